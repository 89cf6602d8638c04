/*
 * Serializable bean for one order line: item name, quantity, price and unit. All are kept as
 * Strings, so quantity and price get no numeric check or arithmetic here.
 */
package com.dm.model;

import java.io.Serializable;

/**
 * 订单明细
 */
public class OrderDetail implements Serializable {

    //商品名称
    private String itemName;
    //数量
    private String itemNumber;
    //价格
    private String price;
    //单位
    private String unit;

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
