/*
 * Carries a count and a list of comment entries, each holding the commented post's author, id,
 * status, position and text, the comment's author, time and text, identifiers and an attached
 * UserBean. Post and comment bodies are stored as Android Spanned styled text, while the other
 * fields are plain Strings. All classes only store and return what they are given and derive no
 * field from another, so count and the list size can differ.
 */
package com.dalmenix.dalnovex.beans;

import android.text.Spanned;

import java.util.List;

public class WoDePingLunBean {
//"list": [
//"postAuthor": 贴子作者
//"commentAuthor": 评论者
//"comment_authorId": 评论作者id
//"commentDateline": 评论时间
//"commentDatelineShow": 评论时间显示
//"commentComment": 评论内容

    int count;
    /**
     * Null until setList is called. The getter returns the same list, so changes made through it
     * show up here, and count is not tied to this list.
     */
    List<CommentItemBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<CommentItemBean> getList() {
        return list;
    }

    public void setList(List<CommentItemBean> list) {
        this.list = list;
    }

    /**
     * A static nested class, so entries can be created without a WoDePingLunBean instance, and
     * each field starts null.
     */
    public static class CommentItemBean{
        String postAuthor;
        String postAuthorId;
        String commentAuthor;
        String commentDateline;
        String commentDatelineShow;
        /**
         * Spanned is read-only styled text. The setter stores the given object as is, so any
         * conversion from markup to spans has to happen before setCommentComment is called.
         */
        Spanned commentComment;
        String pid;
        String tid;
        String fid;
        String postDateline;
        /**
         * The same Spanned type as commentComment, so both bodies are held as styled text, unlike
         * the String message fields in PingLunWODeBean.
         */
        Spanned postMessage;
        String postStatus;
        /**
         * A String, so "10" orders before "9" when compared as text. Parse it before any numeric
         * comparison.
         */
        String postPosition;
        String postDatelineShow;
        /**
         * Spelled with an underscore, unlike the other camel-case fields, and the accessors keep
         * that spelling: getComment_authorId and setComment_authorId.
         */
        String comment_authorId;
        UserBean userInfo;

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getPostAuthor() {
            return postAuthor;
        }

        public void setPostAuthor(String postAuthor) {
            this.postAuthor = postAuthor;
        }

        public String getComment_authorId() {
            return comment_authorId;
        }

        public void setComment_authorId(String comment_authorId) {
            this.comment_authorId = comment_authorId;
        }

        public String getCommentDatelineShow() {
            return commentDatelineShow;
        }

        public void setCommentDatelineShow(String commentDatelineShow) {
            this.commentDatelineShow = commentDatelineShow;
        }

        public String getPostDateline() {
            return postDateline;
        }

        public void setPostDateline(String postDateline) {
            this.postDateline = postDateline;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getPostAuthorId() {
            return postAuthorId;
        }

        public void setPostAuthorId(String postAuthorId) {
            this.postAuthorId = postAuthorId;
        }

        public Spanned getCommentComment() {
            return commentComment;
        }

        public void setCommentComment(Spanned commentComment) {
            this.commentComment = commentComment;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getCommentDateline() {
            return commentDateline;
        }

        public void setCommentDateline(String commentDateline) {
            this.commentDateline = commentDateline;
        }

        public Spanned getPostMessage() {
            return postMessage;
        }

        public void setPostMessage(Spanned postMessage) {
            this.postMessage = postMessage;
        }

        public String getCommentAuthor() {
            return commentAuthor;
        }

        public void setCommentAuthor(String commentAuthor) {
            this.commentAuthor = commentAuthor;
        }

        public UserBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserBean userInfo) {
            this.userInfo = userInfo;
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

        public String getPostDatelineShow() {
            return postDatelineShow;
        }

        public void setPostDatelineShow(String postDatelineShow) {
            this.postDatelineShow = postDatelineShow;
        }
    }
}
