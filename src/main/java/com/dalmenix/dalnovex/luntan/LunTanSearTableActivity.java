/*
 * Searches forum posts and keeps a local search history. The text in et_search is sent as a paged
 * request whose ttype is num, which is 1 or 2 and is chosen from a drop-down popup. Results are
 * appended to list and shown in the pull-to-refresh listViewdb. Search terms go into the SQLite
 * "records" table, and the rows are filtered into listView as the user types. A hot-recommendation
 * request fills wordQueryModels, which feeds both a grid and a row of tags; picking either returns
 * the item's fid with result code 104 and closes the screen. The search button, refresh and
 * load-more all share page_num for paging.
 */
package com.dalmenix.dalnovex.luntan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dalmenix.homesensen.alert.ByAlert;
import com.dalmenix.luntan.web.FlowLayout;
import com.dalmenix.dalnovex.adapter.LunTanSouSuoSearAdapter;
import com.dalmenix.dalnovex.adapter.LunTanSouSuoSearTieziAdapter;
import com.dalmenix.dalnovex.beans.LuntanTieziSouBeans;
import com.dalmenix.dalnovex.beans.WeChatBean;
import com.dalmenix.dalnovex.custome.LunTanEdittext;
import com.dalmenix.dalnovex.custome.MyListView;
import com.dalmenix.dalnovex.custome.XListView;
import com.dalmenix.dalnovex.db.RecordSQLiteOpenHelper;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * onClick routes clicks by view id; this covers the two popup rows, which register this activity
 * in PuPoWindow. The XListView callbacks drive paging through onRefresh and onLoadMore.
 */
public class LunTanSearTableActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private ImageView back;
    private ImageView spanner_icon;
    private TextView spinner;
    private LinearLayout linLuntan;
    private RelativeLayout realyouttitl;
    private LunTanEdittext et_search;
    /**
     * Holds post results from every loaded page. Each result adapter wraps this same instance, so
     * it is cleared and refilled in place, never replaced.
     */
    List<LuntanTieziSouBeans.LunTanTieziSearBean> list  = new ArrayList<>();
    private TextView delete;
    private ImageView tv_clear;
    RelativeLayout realyoutTop;
    private TextView tvLutanSize;
    /**
     * Adapter for listViewdb. A new one is created on each search, and num decides which of the
     * two result adapter classes is used.
     */
    private BaseAdapter adapter;
    /**
     * Cursor adapter over the history rows, rebuilt on every queryData call.
     */
    private BaseAdapter dbadapter;
    /**
     * Search mode sent as ttype. It starts at 1, the first popup row sets 1 and the second sets 2.
     */
    private int num = 1;
    XListView listViewdb;
    //PopupWindowd出来的Items
    PopupWindow popupWindow;
    //搜索History
    MyListView listView;
    private LinearLayout linLutanListview;
    private RelativeLayout re_nodate;
    private int isnum;
    /**
     * Created at field initialisation with this activity as its context.
     */
    private RecordSQLiteOpenHelper helper = new RecordSQLiteOpenHelper(this);
    /**
     * Writable handle that insertData and deleteData each open and close around one statement.
     */
    private SQLiteDatabase db;
    List<WeChatBean.WeChaReMenBean> channelList = new ArrayList<>();
    MyGridView otherGridView;
    LuntanSearAdapter searAdapter;
    /**
     * 1-based page sent as page_no. A new search and a refresh reset it to 1, and load more adds
     * one.
     */
    private int page_num = 1;
    FlowLayout tagGroup;
    /**
     * Indexed the same way as wordQueryModels; entry n is the text view of tag n.
     */
    TextView[] childView;
    /**
     * Loop counter for showHotTags. The tag listeners read the index from the view tag instead,
     * because this field has already reached wordQueryModels.size() by the time any tag is
     * clicked.
     */
    private int i;

    /**
     * Hot recommendations shared by searAdapter and showHotTags. Each successful response clears
     * it before refilling.
     */
    List<WeChatBean.WeChaReMenBean> wordQueryModels = new ArrayList<>();

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luntan_search);
        setStatusBarColor(R.color.home_blue);
        re_nodate = (RelativeLayout) findViewById(R.id.re_nodate);
        re_nodate.setVisibility(View.GONE);
        // Enables both pull gestures, which call onRefresh and onLoadMore below.
        listViewdb.setXListViewListener(this);
        listViewdb.setPullLoadEnable(true);
        listViewdb.setPullRefreshEnable(true);
        // A pull before the first search fills the default (by title) results.
        adapter = new LunTanSouSuoSearTieziAdapter(list, this);
        listViewdb.setAdapter(adapter);
        // Every edit of the search box re-filters the history list through textWatcher and
        // queryData.
        et_search.addTextChangedListener(textWatcher);
        otherGridView = (MyGridView) findViewById(R.id.otherGridView);
        searAdapter = new LuntanSearAdapter(this, wordQueryModels);
        otherGridView.setAdapter(searAdapter);
        // Here position indexes wordQueryModels directly, because the grid has no header row.
        otherGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("fid", wordQueryModels.get(position).getFid());
                // Hands the chosen fid back to the caller with result code 104 instead of opening
                // a screen itself.
                setResult(104, intent);
                finish();
            }
        });
        PublicReMen();
        popupWindow = new PopupWindow();
        // Deletes every history row, then queries with an empty pattern so listView shows the
        // now-empty table.
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteData();
                queryData("");
            }
        });
        // Copies the tapped history name into the search box. The text watcher then narrows the
        // history to that name, but no network search starts until the delete view is clicked.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final TextView textView = (TextView) view.findViewById(R.id.luntanName);
                String name = textView.getText().toString();
                et_search.setText(name);
            }
        });
        listViewdb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Intent intent = new Intent(LunTanSearTableActivity.this, TieZiDetailActivity.class);
                // position - 1 skips the XListView header row, so position 1 maps to list index 0.
                LuntanTieziSouBeans.LunTanTieziSearBean bean  =  list.get(position - 1);
                intent.putExtra("fid", bean.getFid());
                intent.putExtra("tid", bean.getTid());
                startActivity(intent);
                // Closes the search screen once the detail screen has started.
                finish();
            }
        });
        Date date = new Date();
        date.getTime();
        // A non-empty starting text is saved to history. Otherwise the whole history is listed,
        // because an empty keyword becomes the pattern "%%".
        if (!et_search.getText().toString().equals("") && et_search.getText().toString() != null) {
            insertData(et_search.getText().toString());
        } else {
            // A failure while querying history is swallowed so the screen still opens.
            try {
                queryData("");
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The delete view acts as the search trigger. The trimmed term is stored only when no
            // row has exactly that name, so repeating a search adds no duplicate.
            case R.id.delete:
                boolean hasData = hasData(et_search.getText().toString().trim());
                if (!hasData) {
                    // With an empty box nothing is stored and the full history is reloaded.
                    if (!et_search.getText().toString().equals("") && et_search.getText().toString() != null) {
                        insertData(et_search.getText().toString().trim());
                    } else {
                        try {
                            queryData("");
                        } catch (Exception e) {
                        }
                    }
                }
                // A new search starts at page 1; the list is emptied and a request sent before the
                // adapter is swapped.
                page_num = 1;
                // num 1 uses LunTanSouSuoSearTieziAdapter and any other value uses
                // LunTanSouSuoSearAdapter. The response reads the adapter field when it arrives,
                // so it notifies whichever adapter was set here.
                if (num == 1) {
                    list.clear();
                    pullUp();
                    adapter = new LunTanSouSuoSearTieziAdapter(list, this);
                    listViewdb.setAdapter(adapter);
                } else {
                    list.clear();
                    pullUp();
                    adapter = new LunTanSouSuoSearAdapter(list, this);
                    listViewdb.setAdapter(adapter);
                }
                break;
            case R.id.realyouttitl:
                PuPoWindow(v);
                break;
            // The two popup rows only change the label and num and then close the popup. The new
            // mode applies from the next search.
            case R.id.re_shuizu_search:
                spinner.setText("\u6309\u6807\u9898");
                num = 1;
                popupWindow.dismiss();
                break;
            case R.id.re_shuizu_message:
                spinner.setText("\u6309\u4f5c\u8005");
                num = 2;
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Builds a new popup on each call, replacing the empty one made in onCreate. The
     * BitmapDrawable background, together with setOutsideTouchable, lets a touch outside dismiss
     * it.
     */
    public void PuPoWindow(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_luntan_sousuo, null);
        RelativeLayout re_shuizu_search = (RelativeLayout) view.findViewById(R.id.re_shuizu_search);
        RelativeLayout re_shuizu_message = (RelativeLayout) view.findViewById(R.id.re_shuizu_message);
        re_shuizu_search.setOnClickListener(this);      // RelativeLayout 按标题搜索
        re_shuizu_message.setOnClickListener(this);     // RelativeLayout 按作者搜索
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);
    }

    /**
     * 帖子的搜索
     */
    private void pullUp() {
        // Requests one page: ttype is num, name is the untrimmed box text, page_no is page_num and
        // page_size is fixed at 8. For example, a search followed by two load-mores asks for page
        // 3.
        showProgressDialog("\u641c\u7d22\u4e2d\uff0c\u8bf7\u7a0d\u540e", true);
        MyJsonRequest.Builder<LuntanTieziSouBeans> builder = new MyJsonRequest.Builder<LuntanTieziSouBeans>()
                .apiVer("100")
                .typeKey("BY_BbsFavorite_searchcard")
                .param("ttype", "" + num)
                .param("name", et_search.getText().toString())
                .param("page_no", page_num)
                .param("page_size", 8)
                .requestListener(new XRequestListener<LuntanTieziSouBeans>() {
                    @Override
                    public void onResponse(LuntanTieziSouBeans bean) {
                        // A first-page response replaces the list and later pages append to it.
                        // page_num is read when the response arrives, not when the request was
                        // sent.
                        if (page_num == 1) {
                            list.clear();
                        }
                        // If the box is empty when the response arrives, the code warns, hides the
                        // count header and adds nothing.
                        if (et_search.getText().toString().isEmpty()) {
                            ByAlert.alert("\u8f93\u5165\u4e0d\u80fd\u4e3a\u7a7a");
                            realyoutTop.setVisibility(View.GONE);
                            closeProgressDialog();
                        } else {
                            // Rows are added only when getCount() is positive and a list is
                            // present. The header text is built from getCount(), not from
                            // list.size().
                            if (bean.getCount() > 0 && bean.getList() != null) {
                                realyoutTop.setVisibility(View.VISIBLE);
                                tvLutanSize.setText("\u5171\u641c\u7d22\u5230" + bean.getCount() + "\u6761\u6570\u636e");
                                re_nodate.setVisibility(View.GONE);
                                linLuntan.setVisibility(View.GONE);
                                linLutanListview.setVisibility(View.VISIBLE);
                                list.addAll(bean.getList());
                                adapter.notifyDataSetChanged();
                            } else if (list == null) {
                                linLuntan.setVisibility(View.GONE);
                                re_nodate.setVisibility(View.VISIBLE);
                                ByAlert.alert("\u6ca1\u6709\u627e\u5230\u7406\u60f3\u7684\u6570\u636e....");
                            } else if (list.size() <= 0) {
                                linLuntan.setVisibility(View.GONE);
                                re_nodate.setVisibility(View.VISIBLE);
                                ByAlert.alert("\u6ca1\u6709\u627e\u5230\u7406\u60f3\u7684\u6570\u636e....");
                            }
                            try {
                                closeProgressDialog();
                            } catch (Exception e) {

                            }
                        }
                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception exception, int code, String msg) {
                        // On failure, the load-more indicator and the progress dialog are both
                        // closed so the screen does not stay busy.
                        listViewdb.stopLoadMore();
                        System.out.println("" + msg);
                        try {
                            closeProgressDialog();
                        } catch (Exception e) {

                        }
                    }
                });
        MyJsonRequest<LuntanTieziSouBeans> request = builder.build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }

    /**
     * 获取公共的热门推荐
     */
    private void PublicReMen() {
        // Called once from onCreate. On a positive count it fills wordQueryModels and builds the
        // tags; the grid is refreshed in every case, so a zero count leaves an empty grid.
        MyJsonRequest.Builder<WeChatBean> builder = new MyJsonRequest.Builder<WeChatBean>()
                .typeKey("BY_BbsUserCenter_hotRecommend")
                .apiVer("100")
                .requestListener(new XRequestListener<WeChatBean>() {
                    @Override
                    public void onResponse(WeChatBean bean) {
                        wordQueryModels.clear();
                        if (bean.getCount() > 0) {
                            wordQueryModels.addAll(bean.getList());
                            showHotTags();
                        }
                        searAdapter.notifyDataSetChanged();
                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception exception, int code, String msg) {
                        listViewdb.stopLoadMore();
                        System.out.println("" + msg);
                    }
                });
        MyJsonRequest<WeChatBean> request = builder.build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }

    /**
     * Inflates one tag per recommendation into tagGroup. Each call appends to whatever children
     * tagGroup already holds.
     */
    public void showHotTags() {
        childView = new TextView[wordQueryModels.size()];
        for (i = 0; i < wordQueryModels.size(); i++) {
            tagGroup = (FlowLayout) findViewById(R.id.tagGroup);
            View view = LayoutInflater.from(this).inflate(R.layout.textview, null);
            TextView textView = (TextView) view.findViewById(com.sylarix.uilibs.R.id.text);
            ImageView img_del = (ImageView) view.findViewById(R.id.img_del);
            img_del.setVisibility(View.GONE);
            tagGroup = (FlowLayout) findViewById(R.id.tagGroup);
            textView.setText("" + wordQueryModels.get(i).getName());
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.black));
            // Stores the position as the view tag, which the click listener parses back into an
            // index.
            textView.setTag(i);
            childView[i] = textView;
            childView[i].setTag(i);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the gap is 10 px whatever the screen density.
            params.setMargins(10, 10, 10, 10);
            tagGroup.addView(view, params);
            childView[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the tag holds the index of the clicked tag
                    int index = Integer.parseInt("" + v.getTag());
                    // The intent is only passed to setResult, never started, so only its fid extra
                    // reaches the caller.
                    Intent intent = new Intent(LunTanSearTableActivity.this, LunTanDetailActivity.class);
                    // The forum home that started this search (request 103) turns to the board on result 104.
                    intent.putExtra("fid", wordQueryModels.get(index).getFid());
                    setResult(104, intent);
                    System.out.println("IIIIIIIIIIIIIIIIII" + wordQueryModels.get(index).getFid());
                    finish();
                }
            });
        }
    }
    /**
     * 帖子的刷新
     */
    @Override
    public void onRefresh() {
        // Going back to page 1 makes onResponse clear the list first. stopload runs right after
        // the request is queued, so the pull indicator closes before the response arrives, while
        // the progress dialog follows the request.
        page_num = 1;
        pullUp();
        stopload();
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page. After a search on page 1, two load-mores request page 3.
        page_num++;
        pullUp();
        stopload();
    }

    public void stopload() {
        listViewdb.stopLoadMore();
        listViewdb.stopRefresh();
    }

    /**
     * 插入数据
     */
    private void insertData(String keyword) {
        // Parameter binding stores the keyword exactly as given. Duplicates are filtered only by
        // the hasData check in onClick.
        db = helper.getWritableDatabase();
        db.execSQL("insert into records(name) values(?)", new Object[]{keyword});
        db.close();
    }

    /**
     * 查询数据
     */
    private void queryData(String keyword) {
        // Matches names that contain keyword anywhere, newest id first. id is renamed _id because
        // CursorAdapter needs that column, and an empty keyword lists all of history.
        Cursor cursor = helper.getReadableDatabase().
                rawQuery("select id as _id,name from records where name like ? order by id desc ", new String[]{"%" + keyword + "%"});
        // Binds the name column of each row to the luntanName text view.
        dbadapter = new SimpleCursorAdapter(this, R.layout.item_luntan_saeer, cursor, new String[]{"name"}, new int[]{R.id.luntanName}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        listView.setAdapter(dbadapter);
        dbadapter.notifyDataSetChanged();
    }

    /**
     * 判断是否有数据
     */
    private boolean hasData(String keyword) {
        // Exact-name lookup that returns true if at least one row matches.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from records where name =?", new String[]{keyword});
        return cursor.moveToNext();
    }

    /**
     * 删除数据
     */
    private void deleteData() {
        // Deletes every row in records.
        db = helper.getWritableDatabase();
        db.execSQL("delete from records");
        db.close();
    }

    /**
     * 搜索框的文本变化事件
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            System.out.println("<><><><<<<<<<<>>>>>>>>>>>>>>>>>>onTextChanged" + et_search.getText().toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            System.out.println("<><><><<<<<<<<>>>>>>>>>>>>>>>>>>beforeTextChanged" + et_search.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            System.out.println("<><><><<<<<<<<>>>>>>>>>>>>>>>>>>afterTextChanged" + et_search.getText().toString());
            // Re-filters the history with the full current text after each change.
            queryData(et_search.getText().toString());
        }
    };

    /**
     * Grid adapter that holds wordQueryModels by reference, so notifyDataSetChanged after a refill
     * is enough to update it. getItem returns the position, not the bean.
     */
    class LuntanSearAdapter extends BaseAdapter {
        List<WeChatBean.WeChaReMenBean> list;
        Context context;

        public LuntanSearAdapter(Context context, List<WeChatBean.WeChaReMenBean> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHouder houder;
            // A new row is inflated only when there is no recycled view. A recycled view reuses
            // the holder stored in its tag.
            if (convertView == null) {
                houder = new ViewHouder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mygridview_item, null);
                houder.textView = (TextView) convertView.findViewById(R.id.text_item);
                convertView.setTag(houder);
            } else {
                houder = (ViewHouder) convertView.getTag();
            }
            houder.textView.setText(list.get(position).getName());
            return convertView;
        }

        class ViewHouder {
            TextView textView;
        }
    }

}
