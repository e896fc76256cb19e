package com.dalmenix.dalnovex.adapter;

import com.dalmenix.dalnovex.beans.MyTieZiMeBean;

import java.util.List;

/**
 * "我的帖子" rows: a MyTieZiMeBean row is a WoDeZhuTiBean thread row, shown by WoDeZhuTiAdapter.
 * The list is shared, not copied, so the caller's changes show after notifyDataSetChanged.
 */
public class MeMyTieziAdaptyer extends WoDeZhuTiAdapter {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public MeMyTieziAdaptyer(List<MyTieZiMeBean.TieZibean> dataList) {
        super((List) dataList);
    }
}
