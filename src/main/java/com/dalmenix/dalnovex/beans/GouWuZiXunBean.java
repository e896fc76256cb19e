/*
 * Holds a decoded response as a three-level tree: the outer object has an int code and a GetData,
 * GetData has a count and an ArrayList of GetList records, and each GetList is one ask-and-reply
 * entry of text, user and time fields. Every class only stores what its setters receive and
 * returns the same references from its getters, with no checks or conversions. The nested types
 * are static, so GetData and GetList can be created without an outer instance.
 */
package com.dalmenix.dalnovex.beans;

import java.util.ArrayList;

public class GouWuZiXunBean {

    /**
     * This is a primitive int, so it reads 0 when never set, not null.
     */
    private int code;
    /**
     * Null until setData is called. getData returns this exact object, so edits made through it
     * change this bean.
     */
    private GetData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public GetData getData() {
        return data;
    }

    public void setData(GetData data) {
        this.data = data;
    }

    public static class GetData{
        /**
         * Stored apart from list, and nothing here keeps it equal to list.size(). A count of 10
         * can sit beside a list of 3 entries.
         */
        private int count;

        /**
         * Declared as ArrayList rather than List, so setList only accepts an ArrayList. getList
         * returns this instance itself, not a copy.
         */
        private ArrayList<GetList> list;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public ArrayList<GetList> getList() {
            return list;
        }

        public void setList(ArrayList<GetList> list) {
            this.list = list;
        }

        public static class GetList{

            private String id;
            private String askContent;
            private String askUid;
            private String askUsername;
            /**
             * Unlike askUid, which is a String, this id is an int and reads 0 when it was never
             * set.
             */
            private int replyUid;
            private String replyUsername;
            private String askTime;
            private String replyTime;
            private String replyContent;
            private String askNickname;


            public String getAskNickname() {
                return askNickname;
            }

            public void setAskNickname(String askNickname) {
                this.askNickname = askNickname;
            }

            public String getReplyContent() {
                return replyContent;
            }

            public void setReplyContent(String replyContent) {
                this.replyContent = replyContent;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getAskContent() {
                return askContent;
            }

            public void setAskContent(String askContent) {
                this.askContent = askContent;
            }

            public String getAskUid() {
                return askUid;
            }

            public void setAskUid(String askUid) {
                this.askUid = askUid;
            }

            /**
             * The accessors use the property name askUserName, with a capital N, while the field
             * is askUsername. Code that binds by field name and code that binds by getter and
             * setter names therefore see different keys.
             */
            public String getAskUserName() {
                return askUsername;
            }

            public void setAskUserName(String askUserName) {
                this.askUsername = askUserName;
            }

            public int getReplyUid() {
                return replyUid;
            }

            public void setReplyUid(int replyUid) {
                this.replyUid = replyUid;
            }

            public String getReplyUserName() {
                return replyUsername;
            }

            public void setReplyUserName(String replyUserName) {
                this.replyUsername = replyUserName;
            }

            public String getAskTime() {
                return askTime;
            }

            public void setAskTime(String askTime) {
                this.askTime = askTime;
            }

            public String getReplyTime() {
                return replyTime;
            }

            public void setReplyTime(String replyTime) {
                this.replyTime = replyTime;
            }
        }


    }

}
