/*
 * Uploads a local image file as an avatar and reports the resulting remote URL. A single shared
 * instance runs each call on a four-thread pool. Each task sends a multipart POST and parses the
 * JSON reply into AvatarBeans. It then hands the outcome to the listener on the main thread
 * through a Handler. When the upload succeeds, the new URL is also stored in preferences under
 * "avatarurl".
 */
package com.dalmenix.dalnovex.volley;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.AvatarBeans;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class UploadImage {
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private static UploadImage upload;
    /**
     * Four threads, so at most four uploads run at once; further calls wait in the pool's queue.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(4);
    private OnUploadlistener uploadListener;

    private UploadImage() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized UploadImage getInstance() {
        if (upload == null) {
            upload = new UploadImage();
        }
        return upload;
    }

    /**
     * The url argument is a local file path, not a network address. The call returns at once and
     * the result arrives later through the listener.
     */
    public void execute(final String url, final OnUploadlistener uploadListener) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Bound to the main looper, so OnSuccess and OnError always run on the UI thread,
                // whichever pool thread sent the message. Message what 0 means success; what 1
                // means failure, reported with a fixed error text.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 0:
                                String resultData = msg.getData().getString("result");
                                uploadListener.OnSuccess(resultData);
                                break;
                            case 1:
                                String errorInfo = "上传失败";
                                uploadListener.OnError(errorInfo);
                                break;
                        }
                    }

                };
                try {
                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(10, TimeUnit.SECONDS);
                    client.setReadTimeout(10, TimeUnit.SECONDS);
                    client.setWriteTimeout(10, TimeUnit.SECONDS);
                    File file = new File(url);
                    // The user id comes from preferences and defaults to an empty string. The file
                    // is sent as image/png whatever its real format.
                    RequestBody requestBody = new MultipartBuilder()
                            .type(MultipartBuilder.FORM)
                            .addFormDataPart("uid", (String) SPUtils.get(App.ctx, null, "user_ID", ""))
                            .addFormDataPart("type", "avatar")
                            .addFormDataPart("image", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file))
                            .build();
                    Request request = new Request.Builder()
                            .url(NetPublicConstant.URL + "/File/upload?access_token=" + "ACCESS_TOKEN")
                            .post(requestBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    // A non-2xx HTTP status is reported as failure without the body being read.
                    if (!response.isSuccessful()) {
                        handler.sendEmptyMessage(1);
                    } else {
                        String result = response.body().string();
                        Gson gson = new Gson();
                        AvatarBeans avatarBeans = gson.fromJson(result, AvatarBeans.class);
                        // Only code 0 from the server counts as success. Any other code goes to
                        // OnError.
                        if (avatarBeans.getCode() == 0) {
                            Message msg = new Message();
                            msg.what = 0;
                            Bundle bundle = new Bundle();
                            bundle.putString("result", avatarBeans.getData().getApi_img_url());
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                            // The success message is posted before the URL is stored, so OnSuccess
                            // can run before the new value is in preferences.
                            String avaterUrl = (String) SPUtils.get(App.ctx, null, "avatarurl", "");
                            if (!avaterUrl.equals("")) {
                                SPUtils.remove(App.ctx, null, "avatarurl");
                            }
                            SPUtils.put(App.ctx, null, "avatarurl", avatarBeans.getData().getApi_img_url());
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    public interface OnUploadlistener {
        void OnSuccess(String url);
        void OnError(String errorInfo);
    }
}
