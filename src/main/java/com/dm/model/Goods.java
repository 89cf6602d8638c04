/*
 * Models one item of a shop with an int num that starts at 0, an availability flag and an optional
 * reference to its Shop, all through plain accessors. Identity is the item id alone: equals and
 * hashCode both use itemGuid, so sets, maps and list lookups treat two Goods with the same id as
 * one entry whatever their price, num or shop.
 */
package com.dm.model;

import java.io.Serializable;

public class Goods implements Serializable{
    private String shopGuid;
    private String itemGuid;
    private String itemSortID;
    private String itemName;
    private String unit;
    private String price;
    private String itemDetail;
    private String is_recommended;
    private String itemSortName;
    private String img;
    private String detailImgs;
    private int num = 0;

    /**
     * Stored by reference; since Shop is also Serializable, serializing a Goods writes its Shop
     * along with it.
     */
    private Shop shop;

    public String getShopGuid() {
        return shopGuid;
    }

    public void setShopGuid(String shopGuid) {
        this.shopGuid = shopGuid;
    }

    public String getItemGuid() {
        return itemGuid;
    }

    public void setItemGuid(String itemGuid) {
        this.itemGuid = itemGuid;
    }

    public String getItemSortID() {
        return itemSortID;
    }

    public void setItemSortID(String itemSortID) {
        this.itemSortID = itemSortID;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getItemDetail() {
        return itemDetail;
    }

    public void setItemDetail(String itemDetail) {
        this.itemDetail = itemDetail;
    }

    public String getIs_recommended() {
        return is_recommended;
    }

    public void setIs_recommended(String is_recommended) {
        this.is_recommended = is_recommended;
    }

    public String getItemSortName() {
        return itemSortName;
    }

    public void setItemSortName(String itemSortName) {
        this.itemSortName = itemSortName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDetailImgs() {
        return detailImgs;
    }

    public void setDetailImgs(String detailImgs) {
        this.detailImgs = detailImgs;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    /**
     * A non-Goods argument, including null, falls to Object.equals and so yields false; two Goods
     * that both lack an itemGuid count as equal.
     */
    @Override
    public boolean equals(Object o) {

        if(o instanceof Goods){
            Goods st = (Goods)o;
            return itemGuid == null ? st.itemGuid == null : itemGuid.equals(st.itemGuid);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal itemGuids give equal hashes and a null id gives 0, so changing
        // itemGuid while the object sits in a HashSet or as a HashMap key leaves it unfindable.
        return itemGuid == null ? 0 : itemGuid.hashCode();
    }

    /**
     * Declared after the methods as a primitive, so it reads false until setIs_available(true) is
     * called.
     */
    private boolean is_available;
    public boolean isIs_available() {
        return is_available;
    }

    public void setIs_available(boolean is_available) {
        this.is_available = is_available;
    }

}
