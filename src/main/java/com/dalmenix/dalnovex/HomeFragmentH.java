/*
 * Home tab fragment that sends two requests to the default request queue once its activity exists.
 * One checks the server config for a newer app version and offers an update dialog. The other
 * fetches customer and product phone numbers, stores them through SPUtils and broadcasts "phone".
 * A receiver for that broadcast reads the stored value back and relabels tvtel, whose click dials
 * PRODUCER_PHONE. onClick sends the device, product center and forum tiles to their activities,
 * and shows a terms dialog before the device screen until the user opts out.
 */
package com.dalmenix.dalnovex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.ConfigBean;
import com.dalmenix.dalnovex.beans.SttingTelBeans;
import com.dalmenix.dalnovex.dialog.WarnDialog;
import com.dalmenix.dalnovex.luntan.LunTanDetailActivity;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.product.center.ProductCenterHomeActivity;
import com.dalmenix.dalnovex.support.BaseFragment;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.dalnovex.utils.UIAlertView02;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;
import com.dalmenix.sunsunhome.util.Byalert;
import com.dalmenix.sunsunhome.www.aq.DeviceActivity;

import java.util.ArrayList;

public class HomeFragmentH extends BaseFragment implements View.OnClickListener{
    private LinearLayout layoutDevice;
    private LinearLayout layoutLunTan;
    private LinearLayout layoutProcunter;
    private Intent intent;
    private TextView title;
    private TextView tvtel;
    /**
     * Customer phone, refreshed from the shared "value" key by pullDown and again by the phone
     * receiver.
     */
    private String phone;
    private UIAlertView02 updateDialog;
    /**
     * Full config list from the last BY_Config_app response; the update dialog's right button
     * searches it for the download URL. It is set before showUpdateDialog can be called.
     */
    private ArrayList<ConfigBean> arConfig;
    /**
     * Product phone dialled by tvtel; it stays null until pullDown's response has been handled.
     */
    private String PRODUCER_PHONE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false lets the fragment manager attach the view to container itself.
        return inflater.inflate(R.layout.acyivity_collection, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both requests are asynchronous and independent, so their responses may arrive in either
        // order.
        getVersionAvaliable();
        pullDown();
		// Registering after pullDown still catches its broadcast, because the response is
		// delivered later.
		IntentFilter intentFilterPhone = new IntentFilter("phone");
		getActivity().registerReceiver(phoneBroadcastReceiver,intentFilterPhone);
        tvtel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials at once instead of opening the dialer, and needs the
                // CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+PRODUCER_PHONE));
                startActivity(intent);

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in onActivityCreated; unregistering a receiver that isn't
        // registered throws IllegalArgumentException, so the two must stay paired.
        getActivity().unregisterReceiver(phoneBroadcastReceiver);
    }

    BroadcastReceiver phoneBroadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // By the time the broadcast arrives, pullDown has overwritten "value" with the product
            // phone, so phone now holds that number.
            phone = (String)SPUtils.get(App.ctx, null, "value", "");
            // The label is a fixed string resource, not the fetched number.
            tvtel.setText(getString(R.string.product_detail));
        }
    };

    /**
     * Fetches BY_Supplement_config with API version "100". Failures are ignored, so tvtel keeps
     * its current text and PRODUCER_PHONE stays null.
     */
    private void pullDown() {
        MyJsonRequest.Builder<SttingTelBeans> builder = new MyJsonRequest.Builder<SttingTelBeans>();
        MyJsonRequest<SttingTelBeans> request = builder.apiVer("100")
                .typeKey("BY_Supplement_config")
                .requestListener(new XRequestListener<SttingTelBeans>() {

                    @Override
                    public void onResponse( SttingTelBeans bean) {
                        // The single "value" key is reused. The customer phone is written and read
                        // back into phone before the product phone overwrites it. Swapping
                        // these steps changes which number each field gets.
                        System.out.println("<><><><><><>><>>"+bean.getCustomer_phone().getValue());
                        SPUtils.put(App.ctx, null, "value", bean.getCustomer_phone().getValue());
                        phone = (String)SPUtils.get(App.ctx, null, "value", "");
                        SPUtils.put(App.ctx, null, "value", bean.getProduct_phone().getValue());
                        PRODUCER_PHONE = (String)SPUtils.get(App.ctx, null, "value", "");
                        // Tells the receiver registered in onActivityCreated that the stored
                        // numbers changed.
                        Intent intent = new Intent("phone");
                        App.ctx.sendBroadcast(intent);
                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception ex, int errorType, String reqTag) {
                    }
                }).build();

        HttpRequest.getDefaultRequestQueue().add(request);
    }


    /**
     * 获取可用的新版本
     */
    public void getVersionAvaliable() {
        MyJsonRequest.Builder<ArrayList<ConfigBean>> builder = new MyJsonRequest.Builder<ArrayList<ConfigBean>>();
        MyJsonRequest<ArrayList<ConfigBean>> request = builder.apiVer("100")
                .typeKey("BY_Config_app")
                .requestListener(new XRequestListener<ArrayList<ConfigBean>>() {

                    @Override
                    public void onResponse(ArrayList<ConfigBean> bean) {
                        arConfig = bean;
                        // If no entry is named "android_fuwu_version", newVersion stays 0 and
                        // newConfigBean stays null.
                        int newVersion = 0;
                        ConfigBean newConfigBean = null;
                        for (ConfigBean configBean : bean) {
                            if (configBean.getName().equals("android_fuwu_version")) {
                                newConfigBean = configBean;
                                // Dots are stripped and the rest is read as one integer, so
                                // "2.1.3" becomes 213. A value with other non-digit characters
                                // makes parseInt throw inside the listener.
                                newVersion = Integer.parseInt(configBean.getValue().replace(".", ""));
                                break;
                            }
                        }
                        int oldVersion = MyJsonRequest.Builder.getVersionCode();
                        // Only a strictly larger number shows the dialog; equal values count as up
                        // to date.
                        if (newVersion > oldVersion) {
                            showUpdateDialog(newConfigBean);
                        }
                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception ex, int errorType, String reqTag) {
                        // Errors are only printed, so no dialog appears when the request fails.
                        System.out.println(reqTag + "----" + errorType);
                    }
                }).build();

        HttpRequest.getDefaultRequestQueue().add(request);
    }

    /**
     * Shows a two-button dialog whose message is the version value. The left button just dismisses
     * it, and the right one opens the "android_fuwu_url" entry from arConfig with ACTION_VIEW.
     */
    public void showUpdateDialog(ConfigBean appUpdateBean) {

        updateDialog = new UIAlertView02(getActivity(), appUpdateBean.getValue(),
                "有更新啦!", "以后再说", "立即更新");
        updateDialog.show();
        updateDialog.setClicklistener(new UIAlertView02.ClickListenerInterface() {

            @Override
            public void doLeft() {
                updateDialog.dismiss();
            }

            @Override
            public void doRight() {
                updateDialog.dismiss();
                // url starts empty, so a missing "android_fuwu_url" entry falls through to
                // Byalert.alert instead of parsing an empty Uri.
                String url = "";
                for (ConfigBean configBean : arConfig) {
                    if ("android_fuwu_url".equals(configBean.getName())) {
                        url = configBean.getValue();
                        break;
                    }
                }
                if (!url.equals("")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    Byalert.alert("下载地址有误");
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutDevice:
                // The first-use flag is read under the "yubaomu_first_use" name, keyed by the user
                // ID, and defaults to true, so a user with no saved flag sees the terms.
                String uid = (String) SPUtils.get(getContext(), null, "user_ID", "");
                boolean firstUse = (Boolean) SPUtils.get(getContext(), "yubaomu_first_use",
                        uid, true);
                if (!firstUse) {
                    // App.ctx.init() runs before every DeviceActivity launch, on the no-dialog
                    // path and on the agree path alike.
                    App.ctx.init();
                    startActivity(new Intent(getActivity(),
                            DeviceActivity.class));
                } else {

                    new WarnDialog("条款与申明", getString(R.string.yubaomu_warning), new WarnDialog
                            .OnDialogSelectListener() {
                        @Override
                        public void onDialoSelect(boolean isAgree, boolean noTip) {
                            // Agreeing and "don't show again" are handled separately. Declining
                            // with noTip set still saves false, so the next tap opens
                            // DeviceActivity without the dialog.
                            if (isAgree) {
                                App.ctx.init();
                                startActivity(new Intent(getActivity(),
                                        DeviceActivity.class));
                            }
                            if (noTip) {//不再提示
                                SPUtils.put(getContext(), "yubaomu_first_use",
                                        uid, false);
                            }
                        }
                    }).show(getChildFragmentManager(), null);
                }

                break;
            case R.id.layoutProcunter:
                Intent intent = new Intent(getActivity(),ProductCenterHomeActivity.class);
                startActivity(intent);
                break;
            case R.id.layoutLunTan:
                // Opens the forum detail with fixed fid "1" and subforum "4", keeping the intent
                // in the field.
                this.intent = new Intent(getActivity(), LunTanDetailActivity.class);
                this.intent.putExtra("fid", "1");
                this.intent.putExtra("title", "水族论坛");
                this.intent.putExtra("subforum", "4");
                startActivity(this.intent);
                break;
        }
    }
}
