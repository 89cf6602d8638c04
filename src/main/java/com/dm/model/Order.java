/*
 * Carries one order: delivery contact and address, shop and user ids, total, time and status as
 * Strings, plus the order's detail lines and progress entries as lists. It is a plain holder with
 * a getter and setter per field and is Serializable; it does no arithmetic, so TotalPrice is not
 * computed from detailList here.
 */
package com.dm.model;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {

    /**
     * Capitalised field behind getTotalPrice and setTotalPrice; the setter's lowercase parameter
     * differs in case, which is why it assigns without this.
     */
    private String TotalPrice;
    private String deliverProvince;
    private String deliverCity;
    private String deliverAddress;
    private String deliverCstName;
    private String deliverCstHandTel;
    private String orderMemo;
    private String orderTime;
    private String shopName;
    private String orderID;
    /**
     * Status and the wait-confirm flag are free text; no set of allowed values is enforced in this
     * class.
     */
    private String orderStatues;
    private String shopGuid;
    private String userGuid;
    private String isWaitConfirm;
    /**
     * Both lists are stored and returned by reference and stay null until set; serializing an
     * Order also serializes every element, so each element must itself be Serializable or
     * writeObject throws NotSerializableException.
     */
    private List<OrderDetail> detailList;
    private List<OrderProgress> progressList;

    public String getShopGuid() {
        return shopGuid;
    }

    public void setShopGuid(String shopGuid) {
        this.shopGuid = shopGuid;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    /**
     * Stores the text unchanged, e.g. "25.50"; any rounding or currency handling is left to
     * callers.
     */
    public void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }

    public String getDeliverProvince() {
        return deliverProvince;
    }

    public void setDeliverProvince(String deliverProvince) {
        this.deliverProvince = deliverProvince;
    }

    public String getDeliverCity() {
        return deliverCity;
    }

    public void setDeliverCity(String deliverCity) {
        this.deliverCity = deliverCity;
    }

    public String getDeliverAddress() {
        return deliverAddress;
    }

    public void setDeliverAddress(String deliverAddress) {
        this.deliverAddress = deliverAddress;
    }

    public String getDeliverCstName() {
        return deliverCstName;
    }

    public void setDeliverCstName(String deliverCstName) {
        this.deliverCstName = deliverCstName;
    }

    public String getDeliverCstHandTel() {
        return deliverCstHandTel;
    }

    public void setDeliverCstHandTel(String deliverCstHandTel) {
        this.deliverCstHandTel = deliverCstHandTel;
    }

    public String getOrderMemo() {
        return orderMemo;
    }

    public void setOrderMemo(String orderMemo) {
        this.orderMemo = orderMemo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderStatues() {
        return orderStatues;
    }

    public void setOrderStatues(String orderStatues) {
        this.orderStatues = orderStatues;
    }

    public String getIsWaitConfirm() {
        return isWaitConfirm;
    }

    public void setIsWaitConfirm(String isWaitConfirm) {
        this.isWaitConfirm = isWaitConfirm;
    }

    public List<OrderDetail> getDetailList() {
        return detailList;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getDetailList.
     */
    public void setDetailList(List<OrderDetail> detailList) {
        this.detailList = detailList;
    }

    public List<OrderProgress> getProgressList() {
        return progressList;
    }

    public void setProgressList(List<OrderProgress> progressList) {
        this.progressList = progressList;
    }
}
