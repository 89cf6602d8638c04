/*
 * Holds one posted topic with author details, title, content, images, time, state, comment and
 * like counts, a report id and the author's labels, exposed through plain getters and setters.
 * Counts and state are ints that start at 0, while images are a String array and labels a List of
 * UserLabel, both held by reference.
 */
package com.dm.model;

import java.util.List;

public class Topic {
    private static final long serialVersionUID = -7060210544600464481L;
    private String userId; // 发表者(发起者)
    private String topicId; // 话题Id
    private String title; // 标题
    private String nickName;
    private String userImage;
    private String userType;
    /**
     * getImg returns this same array, so a caller writing into it changes the topic's images;
     * setImg keeps the caller's array rather than a copy.
     */
    private String[] img; //分享的图片
    private String content; // 发表的内容
    private String date; // 发表的时间
    private int type; // 状态
    private int commentCount; // 评论数量
    private int laudCount; // 点赞数量
    private String reportId; // 评论类型ID
    /**
     * Null until setUserLabels runs; an empty list and null are different states to callers
     * iterating it.
     */
    private List<UserLabel> userLabels;

    public int getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String[] getImg() {
        return img;
    }

    public int getLaudCount() {
        return laudCount;
    }

    public String getNickName() {
        return nickName;
    }

    public String getReportId() {
        return reportId;
    }

    public String getTitle() {
        return title;
    }

    public String getTopicId() {
        return topicId;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserImage() {
        return userImage;
    }

    public List<UserLabel> getUserLabels() {
        return userLabels;
    }

    public String getUserType() {
        return userType;
    }

    /**
     * Counts are set as absolute values, e.g. setCommentCount(5); nothing here increments or
     * bounds them, so negatives are accepted.
     */
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setImg(String[] img) {
        this.img = img;
    }

    public void setLaudCount(int laudCount) {
        this.laudCount = laudCount;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * Any int is stored; no code set for the state is defined in this class.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setUserLabels(List<UserLabel> userLabels) {
        this.userLabels = userLabels;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
