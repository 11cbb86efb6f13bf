/*
 * Plain data holder for a pushed message, stored one per row of MSG_INFO by MsgInfoDao. Every
 * field is a String and may be null, including the times, which are kept as text without parsing.
 */
package com.bi.mobile.models;

/**
 * 推送消息
 */
public class MsgInfo {
    /**
     * Primary key of MSG_INFO, set by the caller before insert; the DAO never generates it, so a
     * null id leaves hasKey false.
     */
    private String id;
    private String createTime;
    private String showBeginTime;
    private String showEndTime;
    private String title;
    private String content;

    /**
     * MsgInfoDao calls this with six nulls and then fills every field through the setters.
     */
    public MsgInfo(String id, String createTime, String showBeginTime, String showEndTime, String title,
            String content) {
        this.id = id;
        this.createTime = createTime;
        this.showBeginTime = showBeginTime;
        this.showEndTime = showEndTime;
        this.title = title;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getShowBeginTime() {
        return showBeginTime;
    }

    public void setShowBeginTime(String showBeginTime) {
        this.showBeginTime = showBeginTime;
    }

    public String getShowEndTime() {
        return showEndTime;
    }

    public void setShowEndTime(String showEndTime) {
        this.showEndTime = showEndTime;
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
}
