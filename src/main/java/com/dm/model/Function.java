/*
 * Holds one activity record, with its publisher or participant details and a reservation id, as
 * String fields that each have a plain getter and setter. Nothing is parsed, checked or defaulted
 * here: times, counts, image sizes and ids are all kept as text, and any field stays null until
 * its setter runs. The class is Serializable, so whole records can be written and read back with
 * Java serialization.
 */
package com.dm.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and records serialized earlier then fail to read back with
 * InvalidClassException.
 */
public class Function implements Serializable{

    //活动ID
    private String actionID ;
    //状态
    private String status ;
    //活动名称
    private String actionName ;
    //活动开始时间
    private String actionBeginTime ;
    //活动报名结束时间
    private String registrationEndTime ;
    //活动结束时间
    private String actionEndTime ;
    //已报名人数
    private String reportedNum ;
    //活动地址
    private String actionAddr ;
    //封面图片
    private String coverImg ;
    //封面图片宽
    private String coverImg_width ;
    //封面图片高
    private String coverImg_height ;
    //发布/参与用户Guid
    private String userID ;
    //发布/参与用户账号
    private String userAccount ;
    //发布/参与用户头像
    private String headImg ;
    //发布/参与用户姓名
    private String userName ;
    //电话
    private String tel ;
    //详细图片链接，以英文逗号(,)分隔
    private String detailImgs ;
    //活动内容
    private String actionContent ;
    //最大参与人数
    private String maxNumPeople ;
    //地区ID
    private String areaID ;
    //预约用户的ID
    private String action2UserID ;


    public String getActionID() {
        return actionID;
    }

    public void setActionID(String actionID) {
        this.actionID = actionID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionBeginTime() {
        return actionBeginTime;
    }

    public void setActionBeginTime(String actionBeginTime) {
        this.actionBeginTime = actionBeginTime;
    }

    public String getActionEndTime() {
        return actionEndTime;
    }

    public void setActionEndTime(String actionEndTime) {
        this.actionEndTime = actionEndTime;
    }

    /**
     * The count comes back as stored text, for example "12"; comparing it with getMaxNumPeople
     * means parsing both, and a null or non-numeric value is returned as is.
     */
    public String getReportedNum() {
        return reportedNum;
    }

    public void setReportedNum(String reportedNum) {
        this.reportedNum = reportedNum;
    }

    public String getActionAddr() {
        return actionAddr;
    }

    public void setActionAddr(String actionAddr) {
        this.actionAddr = actionAddr;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    /**
     * Width and height are separate strings with no link to the cover image or to each other, so a
     * caller wanting an aspect ratio parses both, e.g. "640" and "480" give 4:3.
     */
    public String getCoverImg_width() {
        return coverImg_width;
    }

    public void setCoverImg_width(String coverImg_width) {
        this.coverImg_width = coverImg_width;
    }

    public String getCoverImg_height() {
        return coverImg_height;
    }

    public void setCoverImg_height(String coverImg_height) {
        this.coverImg_height = coverImg_height;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns the joined string unchanged, e.g. "a.jpg,b.jpg"; splitting on the comma is left to
     * the caller, and null stays null.
     */
    public String getDetailImgs() {
        return detailImgs;
    }

    public void setDetailImgs(String detailImgs) {
        this.detailImgs = detailImgs;
    }

    public String getActionContent() {
        return actionContent;
    }

    public void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }

    public String getRegistrationEndTime() {
        return registrationEndTime;
    }

    public void setRegistrationEndTime(String registrationEndTime) {
        this.registrationEndTime = registrationEndTime;
    }

    public String getMaxNumPeople() {
        return maxNumPeople;
    }

    public void setMaxNumPeople(String maxNumPeople) {
        this.maxNumPeople = maxNumPeople;
    }

    public String getAreaID() {
        return areaID;
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    /**
     * Kept apart from userID, so one record can carry both the publisher or participant id and a
     * reservation id.
     */
    public String getAction2UserID() {
        return action2UserID;
    }

    public void setAction2UserID(String action2UserID) {
        this.action2UserID = action2UserID;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }




}
