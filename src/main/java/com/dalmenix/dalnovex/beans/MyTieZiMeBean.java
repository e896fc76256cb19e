package com.dalmenix.dalnovex.beans;

import java.util.List;

/**
 * A page of the user's own threads (BY_BbsUserCenter_trueQueryThread). A row is the same thread
 * row as WoDeZhuTiBean's, read here through getAuthor_id as well.
 */
public class MyTieZiMeBean {
    int count;
    List<TieZibean> list;

    public int getCount() {
        return count;
    }

    public List<TieZibean> getList() {
        return list;
    }

    public static class TieZibean extends WoDeZhuTiBean.ZhuTiItemBean {
        public String getAuthor_id() {
            return getAuthorId();
        }
    }
}
