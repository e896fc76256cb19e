/*
 * Same loader setup as XImageLoader, but with a white placeholder while loading or for an empty
 * URI, and the default drawable kept for failures. Its static block configures the shared
 * Universal Image Loader singleton on first use of the class. load hands the URL to the library
 * unchanged, with no base prefix, and then logs it.
 */
package com.dalmenix.dalnovex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.sunsunhome.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * 统一封装的图片加载类（白色占位图）
 *
 */
public class XImageLoaderWhiteBg {
    static {
        long maxMamory = Runtime.getRuntime().maxMemory();
        maxMamory = maxMamory / 8;
        // Pool size is three threads below four cores, else the core count minus one.
        int processors = Runtime.getRuntime().availableProcessors();
        int poolSize;
        if (processors < 4) {
            poolSize = 3;
        } else {
            poolSize = processors - 1;
        }

        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_white)
                .showImageForEmptyUri(R.drawable.bg_white).showImageOnFail(R.drawable.moren_png).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Same limits as the other loader: 480x800 memory bitmaps, one size per URI, an 80 MB
        // MD5-named disk cache, LIFO order, and 5 s connect and 30 s read timeouts for OkHttp.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(App.ctx)
                .memoryCacheExtraOptions(480, 800).threadPoolSize(poolSize).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory().memoryCacheSize((int) maxMamory).diskCacheSize(80 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(imageOptions)
                .imageDownloader(new DownloadImageFromNetWork(App.ctx, 5 * 1000, 30 * 1000)).writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(configuration);
    }

    public static void load(String url, ImageView imageview) {
        // The URL must already be complete, because a relative path is passed to the library as it
        // is.
        ImageLoader.getInstance().displayImage(url, imageview);
        DebugLog.v("downloadImg", url + "");

    }

    public static class DownloadImageFromNetWork extends BaseImageDownloader {

        public DownloadImageFromNetWork(Context context, int connectTimeout, int readTimeout) {
            super(context, connectTimeout, readTimeout);
        }

        @Override
        protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
            InputStream in = null;
            try {
                OkHttpClient okHttpClient = new OkHttpClient();
                okHttpClient.setConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
                okHttpClient.setReadTimeout(readTimeout, TimeUnit.MILLISECONDS);
                Request request = new Request.Builder().url(imageUri).build();
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    in = response.body().byteStream();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return in;
        }

    }
}
