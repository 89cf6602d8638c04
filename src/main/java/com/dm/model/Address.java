package com.dm.model;

/**
 * 收货地址
 */
public class Address {

    //地址ID
    private String id;
    //用户Guid
    private String userGuid;
    //收货人
    private String deliverCstName;
    //收货人电话
    private String deliverCstHandTel;
    //省
    private String deliverProvince;
    //市
    private String deliverCity;
    //详细地址
    private String deliverAddress;
    //是否默认
    private String isDefault;
    //备注
    private String orderMemo;

    public void setId(String id) {
        this.id = id;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public void setDeliverCstName(String deliverCstName) {
        this.deliverCstName = deliverCstName;
    }

    public void setDeliverCstHandTel(String deliverCstHandTel) {
        this.deliverCstHandTel = deliverCstHandTel;
    }

    public void setDeliverProvince(String deliverProvince) {
        this.deliverProvince = deliverProvince;
    }

    public void setDeliverCity(String deliverCity) {
        this.deliverCity = deliverCity;
    }

    public void setDeliverAddress(String deliverAddress) {
        this.deliverAddress = deliverAddress;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public void setOrderMemo(String orderMemo) {
        this.orderMemo = orderMemo;
    }
}
