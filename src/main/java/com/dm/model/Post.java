/*
 * Serializable bean for a forum post that also carries its category, area and author details, so
 * one object can travel in an Intent extra. PostListActivity puts a Post under "post" both to open
 * a post from the list and to start a new post; in the second case the object from the category
 * list supplies the category ID and name. Counts and image sizes are Strings, so callers must
 * parse them before doing any arithmetic.
 */
package com.dm.model;

import java.io.Serializable;

/**
 * 帖子
 */
public class Post implements Serializable {

    //帖子ID
    private String postID;
    //分类ID
    private String postTypeID;
    //分类名称
    private String postTypeName;
    //标题
    private String title;
    //内容
    private String content;
    //发帖时间
    private String createTime;
    //评论数
    private String commentNum;
    //赞数
    private String goodNum;
    //帖子图片
    private String postImgs;
    //上传的图片
    private String imgs;
    //第一张图片宽
    private String firstImg_width;
    //第一张图片高
    private String firstImg_height;
    //地区ID
    private String areaID;
    //发帖用户ID
    private String userID;
    //发帖用户账号
    private String userAccount;
    //发帖用户姓名
    private String userName;
    //发帖用户头像
    private String headImg;

    public String getPostID() {
        return postID;
    }

    /**
     * PostDetailActivity receives the whole serialized object under "post", not just this ID.
     */
    public void setPostID(String postID) {
        this.postID = postID;
    }

    public String getPostTypeID() {
        return postTypeID;
    }

    /**
     * For category entries in PostListActivity's type list, this ID and the name below are what
     * PostAddActivity gets from the chosen item.
     */
    public void setPostTypeID(String postTypeID) {
        this.postTypeID = postTypeID;
    }

    public String getPostTypeName() {
        return postTypeName;
    }

    public void setPostTypeName(String postTypeName) {
        this.postTypeName = postTypeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    /**
     * goodNum is text. To raise a like count, a caller must parse it, handle null, add one and set
     * it back.
     */
    public String getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(String goodNum) {
        this.goodNum = goodNum;
    }

    /**
     * postImgs and imgs are independent fields, and setting one never changes the other.
     */
    public String getPostImgs() {
        return postImgs;
    }

    public void setPostImgs(String postImgs) {
        this.postImgs = postImgs;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    /**
     * The first image's width and height are text. A layout that sizes a view from them must parse
     * them and cope with null or empty values.
     */
    public String getFirstImg_width() {
        return firstImg_width;
    }

    public void setFirstImg_width(String firstImg_width) {
        this.firstImg_width = firstImg_width;
    }

    public String getFirstImg_height() {
        return firstImg_height;
    }

    public void setFirstImg_height(String firstImg_height) {
        this.firstImg_height = firstImg_height;
    }

    /**
     * The post list request filters by the area saved in userInfo through its query object, not by
     * this field.
     */
    public String getAreaID() {
        return areaID;
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
