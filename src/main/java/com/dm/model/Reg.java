/*
 * Holds the fields of a registration request as Strings with a plain getter and setter each;
 * nothing is validated, and every field is null until set.
 */
package com.dm.model;

public class Reg {
    private String userGuid;
    private String cstHandTel;
    private String handTelCode;
    private String cstName;
    private String password;

    public String getCstID() {
        return cstID;
    }

    public void setCstID(String cstID) {
        this.cstID = cstID;
    }

    /**
     * Declared below its accessors; its place in the class body does not change its default of
     * null.
     */
    private String cstID;

    public String getPassword() {
        return password;
    }

    /**
     * The password is stored exactly as passed, with no transformation in this class.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getCstName() {
        return cstName;
    }

    public void setCstName(String cstName) {
        this.cstName = cstName;
    }

    public String getCstHandTel() {
        return cstHandTel;
    }

    public void setCstHandTel(String cstHandTel) {
        this.cstHandTel = cstHandTel;
    }

    public String getHandTelCode() {
        return handTelCode;
    }

    public void setHandTelCode(String handTelCode) {
        this.handTelCode = handTelCode;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }
}
