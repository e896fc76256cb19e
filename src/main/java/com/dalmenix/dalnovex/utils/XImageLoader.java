/*
 * Sets up the shared Universal Image Loader instance once, in a static block that runs the first
 * time the class is used, and offers load to show an image in an ImageView. The block sizes the
 * memory cache and thread pool from the device, sets the placeholders and caches, and plugs in a
 * downloader that fetches network images through OkHttp. load passes http, https and file URLs
 * through and prefixes anything else with the image server base.
 */
package com.dalmenix.dalnovex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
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
 * 统一封装的图片加载类
 *
 */
public class XImageLoader {
    static {
        // The cache gets an eighth of the heap ceiling; for example, a 256 MB maxMemory gives 32 MB.
        long maxMamory = Runtime.getRuntime().maxMemory();
        maxMamory = maxMamory / 8;
        int processors = Runtime.getRuntime().availableProcessors();
        int poolSize;
        // Fewer than four cores still get three threads; otherwise one core is left free, so eight
        // cores give seven threads.
        if (processors < 4) {
            poolSize = 3;
        } else {
            poolSize = processors - 1;
        }

        // One placeholder covers loading, an empty URI and failure; RGB_565 stores two bytes per
        // pixel instead of four, halving bitmap memory.
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.moren_png)
                .showImageForEmptyUri(R.drawable.moren_png).showImageOnFail(R.drawable.moren_png).cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Bitmaps kept in memory are capped at 480x800, only one size per URI is cached, the disk
        // cache holds 80 MB under MD5 names, and LIFO serves the newest request first; the
        // downloader gets a 5 s connect and a 30 s read timeout.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(App.ctx)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(poolSize)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize((int) maxMamory)
                .diskCacheSize(80 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(imageOptions)
                .imageDownloader(new DownloadImageFromNetWork(App.ctx, 5 * 1000, 30 * 1000))
                .writeDebugLogs()
                .build();
        // App.ctx must already be set when the class is first used, since the configuration above
        // takes it as the context.
        ImageLoader.getInstance().init(configuration);
    }

    public static void load(String url, ImageView imageview) {
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
            ImageLoader.getInstance().displayImage(url, imageview);
        } else {
            ImageLoader.getInstance().displayImage(NetPublicConstant.IMAGE_URL + url, imageview);
        }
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
