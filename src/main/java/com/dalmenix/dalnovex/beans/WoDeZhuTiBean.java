package com.dalmenix.dalnovex.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of threads ("我的主题"): count and the rows. Gson fills it; keys are the snake_case of the
 * field names (author_id, user_info, dateline_show).
 */
public class WoDeZhuTiBean {
    int count;
    List<ZhuTiItemBean> list;

    public int getCount() {
        return count;
    }

    public List<ZhuTiItemBean> getList() {
        return list;
    }

    /**
     * One thread row. img holds image paths relative to IMAGE_URL and is an ArrayList because it
     * is handed on as an Intent extra.
     */
    public static class ZhuTiItemBean {
        String fid;
        String tid;
        ArrayList<String> img;
        String author;
        String authorId;
        UserBean userInfo;
        String datelineShow;
        String subject;
        String likes;
        String replies;

        public String getFid() {
            return fid;
        }

        public String getTid() {
            return tid;
        }

        public ArrayList<String> getImg() {
            return img;
        }

        public String getAuthor() {
            return author;
        }

        public String getAuthorId() {
            return authorId;
        }

        public UserBean getUserInfo() {
            return userInfo;
        }

        public String getDatelineShow() {
            return datelineShow;
        }

        public String getSubject() {
            return subject;
        }

        public String getLikes() {
            return likes;
        }

        public String getReplies() {
            return replies;
        }
    }
}
