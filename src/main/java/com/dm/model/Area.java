/*
 * Plain bean that pairs an area identifier with its display name, both Strings that are set and
 * read only through the accessors.
 */
package com.dm.model;

/**
 * 楼盘(地区)
 */
public class Area {

    //地区ID
    private String areaID;
    //地区名称
    private String areaName;

    public String getAreaID() {
        return areaID;
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
