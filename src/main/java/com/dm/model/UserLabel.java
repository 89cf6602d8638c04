/*
 * Describes one user label by code, name, type, link and property, with three int constants naming
 * the type values 1, 2 and 3.
 */
package com.dm.model;

public class UserLabel {
    /** WuYe User type */
    public static final int TYPE_WY = 1;
    /** Educational background user type */
    public static final int TYPE_DEGREE = 2;
    /** 自定义 */
    public static final int TYPE_USER_DEFINED = 3;

    private static final long serialVersionUID = 6106186425617990313L;
    /** identification */
    private String labelCode;
    /** 标签名称 */
    private String labelName;
    /** 标签类型 */
    private int labelType;
    /** 标签url */
    private String labelUrl;
    /** 标签属性 */
    private String property;

    /**
     * As the only constructor it forces all five values at creation; declaring it means Java
     * supplies no no-arg constructor.
     */
    public UserLabel(String labelCode, String labelName, int labelType, String labelUrl, String property) {
        this.labelCode = labelCode;
        this.labelName = labelName;
        this.labelType = labelType;
        this.labelUrl = labelUrl;
        this.property = property;
    }

    public String getLabelCode() {
        return labelCode;
    }

    public String getLabelName() {
        return labelName;
    }

    public int getLabelType() {
        return labelType;
    }

    public String getLabelUrl() {
        return labelUrl;
    }

    public String getProperty() {
        return property;
    }

    /**
     * Setters let every field change after construction, so a label built with one type can later
     * be retyped.
     */
    public void setLabelCode(String labelCode) {
        this.labelCode = labelCode;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    /**
     * Any int is accepted, so labelType can hold values other than TYPE_WY, TYPE_DEGREE or
     * TYPE_USER_DEFINED.
     */
    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public void setLabelUrl(String labelUrl) {
        this.labelUrl = labelUrl;
    }

    public void setProperty(String property) {
        this.property = property;
    }

}
