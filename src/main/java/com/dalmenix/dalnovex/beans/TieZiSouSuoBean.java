package com.dalmenix.dalnovex.beans;

import java.util.List;

/**
 * Threads found by name (BY_ForumThread_query with "name"). A row is the same thread row as
 * WoDeZhuTiBean's.
 */
public class TieZiSouSuoBean {
    int count;
    List<SouSuoItemBean> list;

    public int getCount() {
        return count;
    }

    public List<SouSuoItemBean> getList() {
        return list;
    }

    public static class SouSuoItemBean extends WoDeZhuTiBean.ZhuTiItemBean {
    }
}
