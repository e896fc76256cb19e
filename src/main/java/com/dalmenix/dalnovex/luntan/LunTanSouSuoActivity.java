/*
 * Searches forum threads when the keyboard's search action fires and shows the results in
 * xlistview. Each search sends one request with no paging, and a successful response replaces the
 * contents of dataList. Tapping a result opens TieZiDetailActivity with that thread's ids, author
 * and image list. A failed request changes nothing, so the previous results stay on screen.
 */
package com.dalmenix.dalnovex.luntan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmenix.dalnovex.adapter.TieZiSouSuoAdapter;
import com.dalmenix.dalnovex.beans.TieZiSouSuoBean;
import com.dalmenix.dalnovex.custome.XListView;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;

import java.util.ArrayList;
import java.util.List;

public class LunTanSouSuoActivity extends BaseActivity {
    EditText input;
    TextView shenhyu;
    XListView xlistview;
    ViewGroup imgContainer;
    List<TieZiSouSuoBean.SouSuoItemBean> dataList = new ArrayList<>();
    BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luntan_sousuo);
        setStatusBarColor(R.color.top_blue);
        initView();
    }

    private void initView() {
        // The adapter wraps dataList itself, so changes to that list only need
        // notifyDataSetChanged.
        adapter = new TieZiSouSuoAdapter(dataList);
        xlistview.setAdapter(adapter);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LunTanSouSuoActivity.this.finish();
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled and consumed by returning true. Other editor
                // actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before sending the search, so the results are not
                    // covered.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    getData();
                    return true;
                }
                return false;
            }
        });
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), TieZiDetailActivity.class);
                // position - 1 skips the XListView header row.
                TieZiSouSuoBean.SouSuoItemBean bean = dataList.get(position - 1);
                intent.putExtra("fid", bean.getFid());
                intent.putExtra("tid", bean.getTid());
                intent.putExtra("author", bean.getAuthor());
                intent.putExtra("author_id", bean.getAuthorId());
                // Passes the thread's image URL list along with its ids and author.
                intent.putStringArrayListExtra("img", bean.getImg());
                startActivity(intent);
            }
        });
    }

    /**
     * Sends the box text exactly as typed, without trimming, as the name parameter.
     */
    protected void getData() {
        MyJsonRequest<TieZiSouSuoBean> request = new MyJsonRequest.Builder<TieZiSouSuoBean>()
                .typeKey("BY_ForumThread_query")
                .apiVer("100")
                .param("name", input.getText().toString())
                .requestListener(new XRequestListener<TieZiSouSuoBean>() {
                    @Override
                    public void onResponse(TieZiSouSuoBean bean) {
                        // The list is cleared even when the count is 0, so a search with no
                        // matches empties the screen.
                        dataList.clear();
                        if (bean.getCount() > 0) {
                            dataList.addAll(bean.getList());
                        }
                        adapter.notifyDataSetChanged();
                    }
                })
                .errorListener(new XErrorListener() {
                    // Errors are ignored, which leaves the earlier results shown.
                    @Override
                    public void onErrorResponse(Exception exception, int code, String msg) {

                    }
                })
                .build();
        HttpRequest.getDefaultRequestQueue().add(request);

    }


}
