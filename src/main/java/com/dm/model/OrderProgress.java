/*
 * Serializable bean for one entry of an order's history: who acted, when and what kind of action.
 * Each is a String set through its setter, with no validation or ordering of its own.
 */
package com.dm.model;

import java.io.Serializable;

/**
 * 订单进度
 */
public class OrderProgress implements Serializable {

    //操作人
    private String operateMan;
    //操作时间
    private String operateTime;
    //操作类型
    private String operateType;

    public void setOperateMan(String operateMan) {
        this.operateMan = operateMan;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }
}
