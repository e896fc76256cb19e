/*
 * Shows the subcategories under one parent category as a grid. onCreate reads the title and
 * parentid extras, shows a progress dialog and calls pullDown, which queues a request on the
 * shared request queue. On a non-empty response the grid gets a ProductCenterAdapter and a click
 * handler that opens ProductCenterMyKefuActivity with the chosen category's name, id and notes. An
 * empty list or an error hides the grid and shows the ll_product layout instead, and an error also
 * raises an alert with the message. Both callbacks close the progress dialog.
 */
package com.dalmenix.dalnovex.product.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenix.homesensen.alert.ByAlert;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.person.ui.HomeBean;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;

import java.util.ArrayList;

import butterknife.Bind;

/**
 * onClick below would finish on close_icon, but onCreate gives close_icon an anonymous listener
 * instead, and that listener is the one that runs.
 */
public class ProducenterGridviewActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.close_icon)ImageView close_icon;
    @Bind(R.id.add_shap_title_tv)TextView add_shap_title_tv;
    @Bind(R.id.gridview_producenter)GridView gridviewProducenter;
    protected @Bind(R.id.ll_product)LinearLayout produceterLiner;
    String title;
    String parentid;
    BaseAdapter adapter;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiivty_producenter_gridview);
        // The dialog opened here is closed in both the success and the error callbacks of
        // pullDown.
        showProgressDialog("", true);
        title = getIntent().getStringExtra("title");
        // parentid is sent as the request parameter, so it selects which subcategories come back.
        parentid = getIntent().getStringExtra("parentid");
        add_shap_title_tv.setText(title);
        close_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setStatusBarColor(R.color.home_blue);
        pullDown();
    }
    /**
     * 请求二级分类列表
     */
    private void pullDown() {
        // The builder gathers the version, parameter and type key; the listeners attached here
        // decide what the screen shows once the response or error arrives.
        MyJsonRequest.Builder<ArrayList<HomeBean.HomeListBean>> builder = new MyJsonRequest.Builder<ArrayList<HomeBean.HomeListBean>>()
                .apiVer("100")
                .param("parentid", parentid)
                .typeKey("BY_ProductCenter_twocate")
                .requestListener(
                        new XRequestListener<ArrayList<HomeBean.HomeListBean>>() {

                            @Override
                            public void onResponse(
                                    final ArrayList<HomeBean.HomeListBean> categories) {
                                if (categories.size() > 0) {
                                    Log.d("namenaeanerwe", ""+categories.get(0).getNotes());
                                    // Swaps visibility so only the grid shows; the else branch and
                                    // the error listener do the reverse.
                                    produceterLiner.setVisibility(View.GONE);
                                    gridviewProducenter.setVisibility(View.VISIBLE);
                                    adapter = new ProductCenterAdapter(ProducenterGridviewActivity.this,categories);
                                    gridviewProducenter.setAdapter(adapter);
                                    gridviewProducenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> parent, View view,
                                                int position, long id) {
                                            // position is used directly as the index, e.g. tapping
                                            // the third cell (position 2) sends the name, id and
                                            // notes of categories.get(2).
                                            Intent intent = new Intent(ProducenterGridviewActivity.this, ProductCenterMyKefuActivity.class);
                                            intent.putExtra("title", categories.get(
                                                    position).getName());
                                            intent.putExtra("", categories.get(
                                                    position).getId());
                                            intent.putExtra("notes", categories.get(position).getNotes());
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    gridviewProducenter.setVisibility(View.GONE);
                                    produceterLiner.setVisibility(View.VISIBLE);
                                }
                                // Any exception from closing the dialog is caught and ignored, so
                                // the callback still returns normally.
                                try {
                                    closeProgressDialog();
                                } catch (Exception e) {
                                }


                            }
                        }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e, int errorCode, String message) {
                        gridviewProducenter.setVisibility(View.GONE);
                        produceterLiner.setVisibility(View.VISIBLE);
                        System.out.println(message + ">>>>product---------");
                        // Shows the message given by the error listener to the user through
                        // ByAlert.
                        ByAlert.alert(message);
                        try {
                            closeProgressDialog();

                        } catch (Exception ex) {

                        }
                    }
                });
        // Adding the built request to the default queue sends it; the callbacks run later, after
        // onCreate has returned.
        MyJsonRequest<ArrayList<HomeBean.HomeListBean>> request = builder.build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        // Only close_icon is handled; any other id falls to default and does nothing.
        switch (v.getId()) {
            case R.id.close_icon:
                finish();
                break;

            default:
                break;
        }

    }
}
