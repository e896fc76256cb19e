/*
 * Compresses a local image and uploads it as a multipart form on a background pool, then reports
 * the id the server assigns to a listener on the main thread. A lazily created singleton owns a
 * four-thread pool. Each execute call queues one task, which builds a main-looper Handler, makes
 * the blocking OkHttp POST, and posts message 0 (success, id in the "result" Bundle entry) or
 * message 1 (failure, detail in obj).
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
import com.dalmenix.dalnovex.utils.DebugLog;
import com.dalmenix.dalnovex.utils.ImageCompress;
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

/**
 * 图片压缩处理并上传 调用方法 execute(String path,OnUploadlistener uploadListener)
 */
public class ImageCompressAndUpload {

    /**
     * Created lazily by getInstance and then shared, so every upload runs on the same pool.
     */
    private static ImageCompressAndUpload upload;

    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private ExecutorService executorService;

    private ImageCompressAndUpload() {
        // At most four uploads run at once; further ones wait in the queue.
        executorService = Executors.newFixedThreadPool(4);
    }

    public static synchronized ImageCompressAndUpload getInstance() {
        if (upload == null) {
            upload = new ImageCompressAndUpload();
        }
        return upload;
    }

    /**
     * 外部调用的方法 执行上传图片
     *
     * @param path             图片的本地地址
     * @param uploadListener 回调接口监听器
     */
    public void execute(final String path, final OnUploadlistener uploadListener) {
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                // Bound to the main looper so the listener callbacks run on the UI thread, even
                // though the upload runs on a pool thread.
                Handler handler = new Handler(Looper.getMainLooper()) {

                    @Override
                    public void handleMessage(Message msg) {
                        // what 0 carries the returned id in the "result" Bundle entry. what 1
                        // carries its detail in obj, which is only logged, while the listener gets
                        // a fixed failure text.
                        switch (msg.what) {
                            case 0:
                                // 上传成功
                                String resultData = msg.getData().getString("result");
                                DebugLog.v("imageUpload", "-->Success\n", "localPath:", path, "\nurl:", resultData);
                                uploadListener.OnSuccess(resultData);
                                break;
                            case 1:
                                // 上传失败
                                String errorInfo = "上传失败";
                                System.out.println("-->Error\nlocalPath:" + path + "\n" + msg.obj);
                                DebugLog.v("imageUpload", "-->Error\n", "localPath:", path, "\n", msg.obj);
                                uploadListener.OnError(errorInfo);
                                break;
                        }
                    }

                };

                try {
                    // The compressed copy is uploaded, not the original; a failure while
                    // compressing lands in the catch below.
                    File file = new File(ImageCompress.compress(path));
                    OkHttpClient okHttpClient = new OkHttpClient();
                    okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);// 设置连接超时时间
                    okHttpClient.setReadTimeout(15, TimeUnit.SECONDS);// 设置读取超时时间
                    okHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);

                    // uid falls back to an empty string when no user id is stored; the file part
                    // is always labelled image/png.
                    RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                            .addFormDataPart("uid", (String) SPUtils.get(App.ctx, null, "user_ID", ""))
                            .addFormDataPart("type", "bbs")
                            .addFormDataPart("image", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file))
                            .build();

                    Request request = new Request.Builder().url(NetPublicConstant.URL + "/File/upload?access_token=ACCESS_TOKEN").post(requestBody).build();
                    Response response = okHttpClient.newCall(request).execute();
                    // A non-2xx status reports failure without reading the body.
                    if (!response.isSuccessful()) {//网络请求失败
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = "请求失败";
                        handler.sendMessage(msg);
                    } else {
                        String result = response.body().string();
                        System.out.println("图片上产的数据" + result);
                        DebugLog.v("bytag", result);
                        Gson gson = new Gson();
                        AvatarBeans avatarBeans = gson.fromJson(result, AvatarBeans.class);
                        // Code 0 is success, and the data id goes to OnSuccess. Any other code
                        // puts the raw body into the failure message. Parse errors or missing data
                        // throw into the catch.
                        if (avatarBeans.getCode() == 0) {
                            Message msg = new Message();
                            msg.what = 0;
                            Bundle bundle = new Bundle();
                            bundle.putString("result", avatarBeans.getData().getId());
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = "code！=0 " + result;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every exception, from compression to parsing, becomes a what 1 message, so
                    // the listener hears of each failure.
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = "exception " + e.getMessage();
                    handler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * Both callbacks are invoked on the main thread; OnSuccess receives the id of the uploaded
     * file.
     */
    public interface OnUploadlistener {
        public void OnSuccess(String url);

        public void OnError(String error);
    }

}
