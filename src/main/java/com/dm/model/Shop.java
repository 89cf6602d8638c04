/*
 * Describes one shop: names, category, business hours, online flag, cover image, coordinates,
 * address, phone, region and description, mostly as Strings with plain accessors, and Serializable
 * so it can travel inside a serialized Goods. Hours and coordinates are text, so any time or
 * distance comparison needs parsing by the caller.
 */
package com.dm.model;

import java.io.Serializable;

public class Shop implements Serializable{

    private String ShopGuid;
    private String ShopName;
    private String ShopName2;
    private String ShopSortName;
    private String BeginBusinessTime;
    private String EndBusinessTime;
    /**
     * Primitive boolean, so a new Shop reads as not online until setIsOnline(true).
     */
    private boolean IsOnline;
    private String CoverImg;
    /**
     * Java names are case-sensitive, so lng and Lng are two separate fields; getLng and setLng
     * read and write the capitalised Lng, as getLat and setLat use Lat.
     */
    private String lng;
    /**
     * lnt is reached through getLnt and setLnt, separately from Lng.
     */
    private String lnt;
    /**
     * Accessors are named getyYState and setyYState, following the field's lowercase first letter.
     */
    private String yYState;
    private String Lat;
    private String Lng;

    public String getShopGuid() {
        return ShopGuid;
    }

    public void setShopGuid(String shopGuid) {
        ShopGuid = shopGuid;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getShopSortName() {
        return ShopSortName;
    }

    public void setShopSortName(String shopSortName) {
        ShopSortName = shopSortName;
    }

    public String getBeginBusinessTime() {
        return BeginBusinessTime;
    }

    /**
     * Business hours are stored as given, e.g. "09:00", with no check that the begin time comes
     * before the end time.
     */
    public void setBeginBusinessTime(String beginBusinessTime) {
        BeginBusinessTime = beginBusinessTime;
    }

    public String getEndBusinessTime() {
        return EndBusinessTime;
    }

    public void setEndBusinessTime(String endBusinessTime) {
        EndBusinessTime = endBusinessTime;
    }

    public boolean isIsOnline() {
        return IsOnline;
    }

    public void setIsOnline(boolean isOnline) {
        IsOnline = isOnline;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public void setCoverImg(String coverImg) {
        CoverImg = coverImg;
    }

    /**
     * Declared after the methods; like the other String fields they are null until set.
     */
    private String addr;
    private String tel;

    private String province;
    private String city;
    private String shopDesc;



    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getShopDesc() {
        return shopDesc;
    }

    public void setShopDesc(String shopDesc) {
        this.shopDesc = shopDesc;
    }

    public String getShopName2() {
        return ShopName2;
    }

    public void setShopName2(String shopName2) {
        ShopName2 = shopName2;
    }

    public String getLnt() {
        return lnt;
    }

    public void setLnt(String lnt) {
        this.lnt = lnt;
    }

    public String getyYState() {
        return yYState;
    }

    public void setyYState(String yYState) {
        this.yYState = yYState;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
