/*
 * Lets the user pick which forum boards appear as tabs. Boards passed in the "list" extra form
 * myList, and the server's board list minus those fids forms otherList. Both lists are drawn as
 * tag rows in the two FlowLayouts. Every tap moves one board between the lists and redraws both
 * rows, so the lists are the state and the rows are always rebuilt from them. changeChannels
 * returns myList to the caller with result code 102.
 */
package com.dalmenix.dalnovex.luntan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalmenix.dalnovex.beans.LuntanForumBean;
import com.dalmenix.dalnovex.controller.LoginController;
import com.dalmenix.dalnovex.custome.FlowLayout;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;

import java.util.ArrayList;

/**
 * 频道管理: the boards the forum home shows as tabs ("list" extra) and the other boards of the
 * forum. A tap moves a board between the two; "完成" hands the new list back to the forum home
 * (result 102), which rebuilds its tabs.
 */
public class LunTanPinDaoActivity extends BaseActivity implements View.OnClickListener {
    FlowLayout myChannels;
    FlowLayout otherChannels;
    View back;
    View finish_pindao;
    ArrayList<LuntanForumBean.LuntanForumItemBean> myList = new ArrayList<LuntanForumBean.LuntanForumItemBean>();
    ArrayList<LuntanForumBean.LuntanForumItemBean> otherList = new ArrayList<LuntanForumBean.LuntanForumItemBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luntan_pindao);
        setStatusBarColor(R.color.home_blue);
        // A missing extra leaves myList empty rather than null, so the tag rows and the fid filter
        // below still work.
        ArrayList<LuntanForumBean.LuntanForumItemBean> list = (ArrayList<LuntanForumBean.LuntanForumItemBean>) getIntent().getSerializableExtra("list");
        if (list != null) {
            myList.addAll(list);
        }
        // Draws the passed boards at once. otherList is still empty here; it is filled when the
        // request below answers, and that answer calls showChannels again.
        showChannels();
        getAllForum();
    }

    /**
     * The boards of the forum (fup 1) as the server gives them to a visitor without favourites.
     */
    private void getAllForum() {
        // Asks for the boards under fup 1 with an empty uid. The reply is filtered against myList
        // as it is when the reply arrives, not when the request was sent.
        MyJsonRequest<LuntanForumBean> request = new MyJsonRequest.Builder<LuntanForumBean>()
                .typeKey("BY_BbsFavorite_query")
                .apiVer("100")
                .param("fup", "1")
                .param("uid", "")
                .requestListener(new XRequestListener<LuntanForumBean>() {
                    @Override
                    public void onResponse(LuntanForumBean bean) {
                        // otherList is rebuilt from scratch in server order, minus whatever myList
                        // holds now. For example, server [A,B,C] with myList [B] gives [A,C].
                        otherList.clear();
                        if (bean.getList() != null) {
                            for (LuntanForumBean.LuntanForumItemBean item : bean.getList()) {
                                // One linear search per server item keeps a board from showing in
                                // both rows.
                                if (indexOf(myList, item.getFid()) < 0) {
                                    otherList.add(item);
                                }
                            }
                        }
                        showChannels();
                    }
                })
                .errorListener(new XErrorListener() {
                    // On failure nothing changes: otherList keeps its previous contents and only
                    // the boards already drawn stay on screen.
                    @Override
                    public void onErrorResponse(Exception error, int code, String msg) {
                    }
                }).build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }

    /**
     * Matches by fid with equals and returns the first position, or -1 when no board in the list
     * has that fid.
     */
    private static int indexOf(ArrayList<LuntanForumBean.LuntanForumItemBean> list, String fid) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getFid().equals(fid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Both rows are redrawn together because each tap changes two lists. The arguments swap
     * between the two calls, so each row's tags move items into the other list.
     */
    private void showChannels() {
        fill(myChannels, myList, otherList);
        fill(otherChannels, otherList, myList);
    }

    /**
     * One tag per board of from; a tap moves that board to the end of to.
     */
    private void fill(FlowLayout container, final ArrayList<LuntanForumBean.LuntanForumItemBean> from,
                      final ArrayList<LuntanForumBean.LuntanForumItemBean> to) {
        // Views are discarded and rebuilt on every call, so no tag outlives its item's move.
        container.removeAllViews();
        for (final LuntanForumBean.LuntanForumItemBean item : from) {
            TextView tag = (TextView) LayoutInflater.from(this).inflate(R.layout.item_luntan_pindao, container, false);
            tag.setText(item.getName());
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the item object itself, then appends it to the end of the other
                    // list. A board that goes out and back therefore lands last: my [A,B,C],
                    // tapping A and then tapping it again in the other row gives [B,C,A].
                    from.remove(item);
                    to.add(item);
                    // Redrawing replaces the tapped tag itself. The loop in fill has already
                    // ended, so changing the lists from here does not disturb it.
                    showChannels();
                }
            });
            container.addView(tag);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.finish_pindao:
                // Completion is routed through LoginController with this activity. Returning
                // myList happens in changeChannels, not here.
                LoginController.onPinDaoCommentclik(this, null);
                break;
        }
    }

    public void changeChannels() {
        Intent intent = new Intent();
        // Uses the same key, "list", that onCreate reads its input from.
        intent.putExtra("list", myList);
        // Code 102 rather than RESULT_OK, so a caller checking only for RESULT_OK would not see
        // this result.
        setResult(102, intent);
        finish();
    }
}
