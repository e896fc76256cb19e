/*
 * Carries a counted list of reply records, each describing a post and a comment under it, with
 * their authors, identifiers, times and an attached UserBean. The outer count and list are stored
 * separately, so count does not come from the list's size and may differ from it. Every class only
 * stores and returns values, and no accessor checks or copies anything. The fields have no access
 * modifier, so classes in the same package can read and write them directly without the setters.
 */
package com.dalmenix.dalnovex.beans;

import android.text.Spanned;

import java.util.List;

public class HuiFuWODeBean {
    /**
     * Starts at 0 and stays there unless setCount is called or code in the same package assigns
     * it.
     */
    int count;
    /**
     * Null until set. getList returns the same list object, so adding to it changes this bean's
     * contents.
     */
    List<HuiFuWoDeItemBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<HuiFuWoDeItemBean> getList() {
        return list;
    }

    public void setList(List<HuiFuWoDeItemBean> list) {
        this.list = list;
    }

    /**
     * A static nested class, so an item can be built with new HuiFuWODeBean.HuiFuWoDeItemBean()
     * without an outer instance.
     */
    public static class HuiFuWoDeItemBean{
        //post_author_id 回复作者Id
        //post_dateline 回复时间
        //post_message 回复内容
        //post_position 贴子楼层
        //pid 回复id
        //fid 回复所在版块ID
        //comment_comment 评论的回复内容
        //comment_author_id 评论作者id
        //comment_author 评论作者
        //comment_dateline 评论时间

        String id;
        String username;
        String nickname;
        String head;
        String name;
        String post_author;
        String post_author_id;
        String post_dateline;
        /**
         * Held as an Android Spanned, which is read-only styled text. The setter takes text that
         * is already styled, not a raw markup string, and leaves building the spans to the caller.
         */
        Spanned post_message;
        String post_status;
        /**
         * Kept as a String, not a number, so sorting or comparing positions needs an explicit
         * parse. As text, "10" sorts before "9".
         */
        String post_position;
        String tid;
        String fid;
        String comment_author;
        String comment_author_id;
        String comment_dateline;
        /**
         * A Spanned, like post_message, while the other text and identifier fields are plain
         * Strings.
         */
        Spanned comment_comment;
        String pid;
        /**
         * Kept independently of post_dateline. Nothing in this class derives one from the other,
         * so setting one leaves the other unchanged.
         */
        String post_dateline_show;
        String comment_dateline_show;
        /**
         * Only the reference is stored, and the setter keeps whatever object it is given, null
         * included.
         */
        UserBean userInfo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPost_author() {
            return post_author;
        }

        public void setPost_author(String post_author) {
            this.post_author = post_author;
        }

        public String getPost_author_id() {
            return post_author_id;
        }

        public void setPost_author_id(String post_author_id) {
            this.post_author_id = post_author_id;
        }

        public String getPost_dateline() {
            return post_dateline;
        }

        public void setPost_dateline(String post_dateline) {
            this.post_dateline = post_dateline;
        }

        public Spanned getPost_message() {
            return post_message;
        }

        public void setPost_message(Spanned post_message) {
            this.post_message = post_message;
        }

        public String getPost_status() {
            return post_status;
        }

        public void setPost_status(String post_status) {
            this.post_status = post_status;
        }

        public String getPost_position() {
            return post_position;
        }

        public void setPost_position(String post_position) {
            this.post_position = post_position;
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

        public String getComment_author() {
            return comment_author;
        }

        public void setComment_author(String comment_author) {
            this.comment_author = comment_author;
        }

        public String getComment_author_id() {
            return comment_author_id;
        }

        public void setComment_author_id(String comment_author_id) {
            this.comment_author_id = comment_author_id;
        }

        public String getComment_dateline() {
            return comment_dateline;
        }

        public void setComment_dateline(String comment_dateline) {
            this.comment_dateline = comment_dateline;
        }

        public Spanned getComment_comment() {
            return comment_comment;
        }

        public void setComment_comment(Spanned comment_comment) {
            this.comment_comment = comment_comment;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getPost_dateline_show() {
            return post_dateline_show;
        }

        public void setPost_dateline_show(String post_dateline_show) {
            this.post_dateline_show = post_dateline_show;
        }

        public String getComment_dateline_show() {
            return comment_dateline_show;
        }

        public void setComment_dateline_show(String comment_dateline_show) {
            this.comment_dateline_show = comment_dateline_show;
        }

        public UserBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserBean userInfo) {
            this.userInfo = userInfo;
        }
    }
}
