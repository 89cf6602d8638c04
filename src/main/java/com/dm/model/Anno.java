/*
 * Serializable bean for one notice, with every field held as a String, the comment count included,
 * so callers format or parse the values themselves. AnnoListAdapter reads the title, creation time
 * and comment count through these getters to fill each row.
 */
package com.dm.model;

import java.io.Serializable;

/**
 * 公告
 */
public class Anno implements Serializable {

    //公告ID
    private String noticeID;
    //标题
    private String title;
    //级别
    private String level;
    //发布时间
    private String createTime;
    //内容
    private String content;
    //评论数
    private String commentNum;

    public String getNoticeID() {
        return noticeID;
    }

    public void setNoticeID(String noticeID) {
        this.noticeID = noticeID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The count is text, not a number, and the adapter shows it as is; a count that was never set
     * leaves the row's TextView empty.
     */
    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }
}
