package com.dalmenix.dalnovex.luntan.fragment;

import com.dalmenix.dalnovex.me.ui.MyTieziFragment;

/**
 * 我的主题: the user's own threads, the same list as MyTieziFragment ("我的帖子").
 */
public class WoDeZhuTiFragment extends MyTieziFragment {
}
