/*
 * Holds one visitor pass record as String fields, each with a plain getter and setter, and is
 * Serializable so passes can be stored or sent with Java serialization. No field is validated or
 * converted, so flags, counts and times arrive and leave as text and stay null until set.
 */
package com.dm.model;

import java.io.Serializable;

public class GuestCode implements Serializable {
    //访客通行证ID
    private String visitorPassID ;
    //访客通行证号
    private String visitorPassNo ;
    //姓名
    private String visitorName ;
    //性别
    private String sex ;
    //有效时间
    private String availableTime ;
    //可使用次数
    private String availableNum ;
    //来访地址
    private String visitAddr ;
    //来访类型
    private String visitType ;
    //是否开车来
    private String is_Driving ;
    //是否有效
    private String is_Valid ;


    public String getVisitorPassID() {
        return visitorPassID;
    }

    public void setVisitorPassID(String visitorPassID) {
        this.visitorPassID = visitorPassID;
    }

    public String getVisitorPassNo() {
        return visitorPassNo;
    }

    public void setVisitorPassNo(String visitorPassNo) {
        this.visitorPassNo = visitorPassNo;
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

    public String getAvailableTime() {
        return availableTime;
    }

    public void setAvailableTime(String availableTime) {
        this.availableTime = availableTime;
    }

    /**
     * The count is text, so a caller changing it parses first and stores the new value back as a
     * string, e.g. "3" to "2".
     */
    public String getAvailableNum() {
        return availableNum;
    }

    public void setAvailableNum(String availableNum) {
        this.availableNum = availableNum;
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

    /**
     * The flag is a string rather than a boolean, so callers compare its text value; no mapping to
     * true or false is applied here.
     */
    public String getIs_Driving() {
        return is_Driving;
    }

    public void setIs_Driving(String is_Driving) {
        this.is_Driving = is_Driving;
    }

    public String getIs_Valid() {
        return is_Valid;
    }

    public void setIs_Valid(String is_Valid) {
        this.is_Valid = is_Valid;
    }
}
