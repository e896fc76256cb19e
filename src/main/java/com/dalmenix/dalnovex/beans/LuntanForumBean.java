package com.dalmenix.dalnovex.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Boards of the forum (BY_BbsFavorite_query): the ones the user follows, one tab each.
 */
public class LuntanForumBean {
    int count;
    ArrayList<LuntanForumItemBean> list;

    public ArrayList<LuntanForumItemBean> getList() {
        return list;
    }

    /**
     * Serializable because the list travels between screens in an Intent extra.
     */
    public static class LuntanForumItemBean implements Serializable {
        String fid;
        String name;

        public String getFid() {
            return fid;
        }

        public String getName() {
            return name;
        }
    }
}
