/*
 * Serializable bean for a repair request. RepairAddActivity fills it step by step and then
 * serializes it with JSON.toJSONString as the w parameter of AddRepair. Title, content and user ID
 * come from the form and preferences, the hoped visit window comes from the time picker, and the
 * image URL and size come from the upload response. Status and repair number are not set on that
 * path.
 */
package com.dm.model;

import java.io.Serializable;

/**
 * 报修单
 */
public class Repair implements Serializable {

    //报修ID
    private String repairID;
    //报修单号
    private String repairNo;
    //状态
    private String status;
    //标题
    private String title;
    //内容
    private String content;
    //图片
    private String imgs;
    //图片宽
    private String imgs_width;
    //图片高
    private String imgs_height;
    //期待上门开始时间
    private String hopeRepairBeginTime;
    //期待上门结束时间
    private String hopeRepairEndTime;
    //报修用户ID
    private String userID;

    public String getRepairID() {
        return repairID;
    }

    public void setRepairID(String repairID) {
        this.repairID = repairID;
    }

    public String getRepairNo() {
        return repairNo;
    }

    public void setRepairNo(String repairNo) {
        this.repairNo = repairNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * imgs stays null when no picture was uploaded, and fastjson leaves null fields out of the
     * JSON by default.
     */
    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    /**
     * Width and height are copied as text from the upload response's info object with optString,
     * so a missing key gives an empty string rather than null.
     */
    public String getImgs_width() {
        return imgs_width;
    }

    public void setImgs_width(String imgs_width) {
        this.imgs_width = imgs_width;
    }

    public String getImgs_height() {
        return imgs_height;
    }

    public void setImgs_height(String imgs_height) {
        this.imgs_height = imgs_height;
    }

    /**
     * Begin and end come from one picker string split on '~': begin is the text before it and end
     * is the text after it.
     */
    public String getHopeRepairBeginTime() {
        return hopeRepairBeginTime;
    }

    public void setHopeRepairBeginTime(String hopeRepairBeginTime) {
        this.hopeRepairBeginTime = hopeRepairBeginTime;
    }

    public String getHopeRepairEndTime() {
        return hopeRepairEndTime;
    }

    public void setHopeRepairEndTime(String hopeRepairEndTime) {
        this.hopeRepairEndTime = hopeRepairEndTime;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
