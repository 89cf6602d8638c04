/*
 * Bean for one step in a repair's handling history: a status, the handler's name and phone, a note
 * and a time, all Strings.
 */
package com.dm.model;

/**
 * 报修进度
 */
public class RepairProgress {

    //进度ID
    private String ID;
    //状态
    private String status;
    //处理人
    private String dealMan;
    //处理人电话
    private String dealManTel;
    //处理说明
    private String content;
    //处理时间
    private String createTime;

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDealMan() {
        return dealMan;
    }

    public void setDealMan(String dealMan) {
        this.dealMan = dealMan;
    }

    /**
     * The handler's phone is kept apart from the name, so it can be shown on its own without
     * splitting text.
     */
    public String getDealManTel() {
        return dealManTel;
    }

    public void setDealManTel(String dealManTel) {
        this.dealManTel = dealManTel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
