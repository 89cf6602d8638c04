/*
 * Gathers request conditions in one object: user, activity, post, notice and reservation ids,
 * reservation details, visitor pass fields, region and paging, all as Strings with a plain getter
 * and setter each. A single instance can serve different requests by setting only the fields each
 * one needs; nothing is validated or defaulted, so every unset field is null.
 */
package com.dm.model;

/**
 * 条件
 */
public class Tiaojian {
    private String userID;//获取活动/话题列表用户ID
    private String searchType;//话题标题 关键字
    private String actionID;//活动ID
    private String postID;//帖子ID
    private String content;//评论内容
    private String noticeID;//通知ID
    private String userName;//预约的用户姓名
    private String userHandTel;//预约的用户手机号
    /**
     * Counts and flags such as joinNum and is_Driving are text, so a value like "2" must be parsed
     * by whoever uses it.
     */
    private String joinNum;//参与人数
    private String action2UserID;//预约ID
    private String delReason;//取消预约原因
    private String visitorPassID;//访客通行证ID
    private String visitorName;//姓名
    private String sex;//性别
    private String visitAddr;//来访地址
    /**
     * Stored as given; nothing here limits the value to the listed codes, so an out-of-range value
     * such as "9" passes through.
     */
    private String visitType;//来访类型（1：装修，2，访友，3：参加活动，4：会议，5：求职,6:，其他）
    private String is_Driving;//是否开车来（1：是，0，否）
    /**
     * Capitalised field behind getAvailableTime and setAvailableTime; the setter assigns without
     * this because the parameter name differs in case.
     */
    private String AvailableTime;//有效时间
    private String areaID;//地区ID
    /**
     * Paging values are text, e.g. pageIndex "2" and pageSize "10"; both must be parsed by the
     * caller, and a null value is returned as is.
     */
    private String pageIndex;//当前页面
    private String pageSize;//每页显示个数

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Returns the stored page text without parsing or bounds checking, so zero or negative pages
     * are not rejected here.
     */
    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getAreaID() {
        return areaID;
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public String getActionID() {
        return actionID;
    }

    public void setActionID(String actionID) {
        this.actionID = actionID;
    }

    public String getPostID() {
        return postID;
    }

    public void setPostID(String postID) {
        this.postID = postID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNoticeID() {
        return noticeID;
    }

    public void setNoticeID(String noticeID) {
        this.noticeID = noticeID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHandTel() {
        return userHandTel;
    }

    public void setUserHandTel(String userHandTel) {
        this.userHandTel = userHandTel;
    }

    public String getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(String joinNum) {
        this.joinNum = joinNum;
    }

    public String getAction2UserID() {
        return action2UserID;
    }

    public void setAction2UserID(String action2UserID) {
        this.action2UserID = action2UserID;
    }

    public String getDelReason() {
        return delReason;
    }

    public void setDelReason(String delReason) {
        this.delReason = delReason;
    }

    /**
     * These visitor fields carry the same kinds of values that GuestCode holds, but nothing here
     * converts between the two classes.
     */
    public String getVisitorPassID() {
        return visitorPassID;
    }

    public void setVisitorPassID(String visitorPassID) {
        this.visitorPassID = visitorPassID;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getVisitAddr() {
        return visitAddr;
    }

    public void setVisitAddr(String visitAddr) {
        this.visitAddr = visitAddr;
    }

    public String getVisitType() {
        return visitType;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }

    public String getIs_Driving() {
        return is_Driving;
    }

    /**
     * Accepts any text; the 1/0 meaning in the field comment is not enforced.
     */
    public void setIs_Driving(String is_Driving) {
        this.is_Driving = is_Driving;
    }

    public String getAvailableTime() {
        return AvailableTime;
    }

    public void setAvailableTime(String availableTime) {
        AvailableTime = availableTime;
    }
}
