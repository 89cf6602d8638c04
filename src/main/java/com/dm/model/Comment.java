/*
 * Bean for one comment entry. It holds the commenter and the user being replied to as separate ID,
 * account and name groups, plus an avatar, a time and the text, all as Strings.
 */
package com.dm.model;

/**
 * 评论
 */
public class Comment {

    //评论ID
    private String id;
    //评论人ID
    private String userID;
    //评论人账号
    private String userAccount;
    //评论人姓名
    private String userName;
    //评论人头像
    private String headImg;
    //被回复人ID
    private String preUserID;
    //被回复人账号
    private String preUserAccount;
    //被回复人姓名
    private String preUserName;
    //评论时间
    private String createTime;
    //评论内容
    private String content;

    public void setId(String id) {
        this.id = id;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Account and name are exposed for display. Both stay null until set, since no constructor or
     * default fills them.
     */
    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    /**
     * The preUser fields describe the user being replied to and are set apart from the commenter's
     * own fields. Nothing here requires them, so they can remain null.
     */
    public void setPreUserID(String preUserID) {
        this.preUserID = preUserID;
    }

    public void setPreUserAccount(String preUserAccount) {
        this.preUserAccount = preUserAccount;
    }

    public void setPreUserName(String preUserName) {
        this.preUserName = preUserName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
