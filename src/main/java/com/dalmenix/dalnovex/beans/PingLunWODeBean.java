/*
 * Carries a count and a list of comment items, each with post and comment authors, ids, times, the
 * post and comment text and an attached UserBean. Unlike the similar beans in this package, every
 * text field here, postMessage and commentComment included, is a plain String, so no styled text
 * is stored. All classes only store and return values, and count is never computed from the list.
 */
package com.dalmenix.dalnovex.beans;

import java.util.List;

public class PingLunWODeBean {
    /**
     * Set only by setCount or by direct assignment from the same package. Otherwise it stays 0,
     * even when list holds entries.
     */
    int count;
    /**
     * Null until setList runs, and the getter returns this list object itself.
     */
    List<PingLunWoDeItemBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<PingLunWoDeItemBean> getList() {
        return list;
    }

    public void setList(List<PingLunWoDeItemBean> list) {
        this.list = list;
    }

    /**
     * A static nested class with only the implicit no-argument constructor, so every field starts
     * null until its setter is called.
     */
    public static class PingLunWoDeItemBean {
        String postAuthor;
        String postAuthorId;
        String postDateline;
        String postMessage;
        String postStatus;
        /**
         * Stored as text rather than an int, so a position such as "12" orders before "3" unless
         * it is parsed first.
         */
        String postPosition;
        String tid;
        String fid;
        String commentAuthor;
        /**
         * Mixes camel case with an underscore, and the accessors repeat the same spelling:
         * getCommentAuthor_id and setCommentAuthor_id.
         */
        String commentAuthor_id;
        String commentDateline;
        /**
         * A plain String, so any formatting in the comment stays as raw characters for the caller
         * to interpret.
         */
        String commentComment;
        String pid;
        String postDatelineShow;
        /**
         * Held separately from commentDateline, and neither is filled from the other here.
         */
        String commentDatelineShow;
        UserBean userInfo;

        public String getPostAuthor() {
            return postAuthor;
        }

        public void setPostAuthor(String postAuthor) {
            this.postAuthor = postAuthor;
        }

        public String getPostAuthorId() {
            return postAuthorId;
        }

        public void setPostAuthorId(String postAuthorId) {
            this.postAuthorId = postAuthorId;
        }

        public String getPostDateline() {
            return postDateline;
        }

        public void setPostDateline(String postDateline) {
            this.postDateline = postDateline;
        }

        public String getPostMessage() {
            return postMessage;
        }

        public void setPostMessage(String postMessage) {
            this.postMessage = postMessage;
        }

        public String getPostStatus() {
            return postStatus;
        }

        public void setPostStatus(String postStatus) {
            this.postStatus = postStatus;
        }

        public String getPostPosition() {
            return postPosition;
        }

        public void setPostPosition(String postPosition) {
            this.postPosition = postPosition;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getCommentAuthor() {
            return commentAuthor;
        }

        public void setCommentAuthor(String commentAuthor) {
            this.commentAuthor = commentAuthor;
        }

        public String getCommentAuthor_id() {
            return commentAuthor_id;
        }

        public void setCommentAuthor_id(String commentAuthor_id) {
            this.commentAuthor_id = commentAuthor_id;
        }

        public String getCommentDateline() {
            return commentDateline;
        }

        public void setCommentDateline(String commentDateline) {
            this.commentDateline = commentDateline;
        }

        public String getCommentComment() {
            return commentComment;
        }

        public void setCommentComment(String commentComment) {
            this.commentComment = commentComment;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getPostDatelineShow() {
            return postDatelineShow;
        }

        public void setPostDatelineShow(String postDatelineShow) {
            this.postDatelineShow = postDatelineShow;
        }

        public String getCommentDatelineShow() {
            return commentDatelineShow;
        }

        public void setCommentDatelineShow(String commentDatelineShow) {
            this.commentDatelineShow = commentDatelineShow;
        }

        public UserBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserBean userInfo) {
            this.userInfo = userInfo;
        }
    }
}
