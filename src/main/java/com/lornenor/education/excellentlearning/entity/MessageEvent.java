/*
 * Mutable carrier for one homework notification's fields, with no behaviour beyond getters and
 * setters. The fields have package access, so code in this package can also read and write them
 * directly.
 */
package com.lornenor.education.excellentlearning.entity;

public class MessageEvent {
    String homeworkId;//作业id
    String content;//作业标题
    int state;//作业状态
    int like;//点赞情况
    int comment;//批改情况
    /**
     * universal is only stored and returned; nothing here gives it a meaning.
     */
    String universal;
    String userName;//学霸姓名
    String subName;//作业学科名
    int type;//推送类型
    /**
     * A boxed Long, so getLastTime returns null until setLastTime is called. Unboxing it into a
     * long before then throws NullPointerException.
     */
    Long lastTime;//作业发表时间
    public String getHomeworkId() {
        return homeworkId;
    }

    public String getContent() {
        return content;
    }

    public int getState() {
        return state;
    }

    public int getLike() {
        return like;
    }

    public int getComment() {
        return comment;
    }


    public String getUserName() {
        return userName;
    }

    public String getSubName() {
        return subName;
    }

    public int getType() {
        return type;
    }

    public Long getLastTime() {
        return lastTime;
    }


    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }


    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    public void setUniversal(String universal) {
        this.universal = universal;
    }

    public String getUniversal() {
        return universal;
    }
}
