package com.dalmenix.dalnovex.adapter;

import com.dalmenix.dalnovex.beans.WoDeZhuTiBean;

import java.util.List;

/**
 * Forum message rows: the same thread rows as WoDeZhuTiAdapter.
 */
public class MessgeLuntanAdapter extends WoDeZhuTiAdapter {
    public MessgeLuntanAdapter(List<WoDeZhuTiBean.ZhuTiItemBean> dataList) {
        super(dataList);
    }
}
