/*
 * Sets up the shared Universal Image Loader instance once, when the class is first loaded, and
 * lets callers show a URL in an ImageView through load. The static block sizes the memory cache
 * and thread pool from the device. It sets default display options and plugs in
 * DownloadImageFromNetWork, so each network fetch goes through OkHttp with 5000 ms connect and
 * 30000 ms read timeouts. The configuration reads MyApplication.context during class
 * initialization, so that field needs a value before the first call to load.
 */
package com.dalmenix.sunsunhome.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dalmenix.sunsunhome.www.aq.R;
import com.dalmenix.sunsunhome.www.aq.base.MyApplication;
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

	public class XImageLoader{

		static {
			long max = Runtime.getRuntime().maxMemory();
			// The memory cache gets an eighth of the maximum heap; for example, a 256 MB heap
			// gives 32 MB.
			max = max / 8;
			int cpus = Runtime.getRuntime().availableProcessors();
			// Pool size is one less than the core count but never below 3: 2 or 4 cores give 3
			// threads, and 8 cores give 7.
			cpus =(cpus<4)?3:(cpus-1);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.moren_png) // resource or drawable
					.showImageForEmptyUri(R.drawable.moren_png) // resource or drawable
					.showImageOnFail(R.drawable.moren_png) // resource or drawable
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// Bitmaps kept in memory are capped at 480x800, and only one size per image is cached.
			// The disk cache holds up to 80 MB under MD5-hashed file names. The newest queued task
			// runs first (LIFO), so the latest request is served before older ones.
			ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(MyApplication.context)
					//缓存到内存的最大数据。
					.memoryCacheExtraOptions(480, 800)
					.threadPoolSize(cpus)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					//这下面的是内存缓存机制
					.denyCacheImageMultipleSizesInMemory()
					.memoryCacheSize((int)max)
					//内存缓存到硬盘的最大控制
					.diskCacheSize(80*1024*1024)
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())//生成缓存文件的文件名字
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.defaultDisplayImageOptions(options)
					.imageDownloader(new DownloadImageFromNetWork(MyApplication.context,5000,30000))
					.writeDebugLogs().build();
			// Running init in the static initializer means load can never reach displayImage on an
			// unconfigured loader.
			ImageLoader.getInstance().init(configuration);
		}
		/**
		 * A null or empty url shows the moren_png placeholder, per showImageForEmptyUri above.
		 */
		public static void load(String url, ImageView img){
			ImageLoader.getInstance().displayImage(url, img);
		}


		/**
		 * Replaces the loader's default network fetch with OkHttp, keeping the timeouts handed to
		 * BaseImageDownloader.
		 */
		public static class DownloadImageFromNetWork extends BaseImageDownloader {

			public DownloadImageFromNetWork(Context context, int connectTimeout,
											int readTimeout) {
				super(context, connectTimeout, readTimeout);
			}


			@Override
			protected InputStream getStreamFromNetwork(String url, Object extra)
					throws IOException {
				InputStream is = null;

				try {
					OkHttpClient client=new OkHttpClient();
					// connectTimeout and readTimeout are the inherited fields, set to 5000 and
					// 30000 ms by the configuration above.
					client.setConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
					client.setReadTimeout(readTimeout, TimeUnit.MILLISECONDS);	//设置读取超时时间

					Request request = new Request.Builder()
							.url(url)
							.build();
					Response response=client.newCall(request).execute();
					// Only a 2xx response hands back its body stream; any other status leaves is
					// null.
					if(response.isSuccessful()) {
						is = response.body().byteStream();
					}
				} catch (Exception e) {
					// Exceptions are printed and not rethrown, so a failed fetch returns null
					// instead of an IOException.
					e.printStackTrace();
				}
				return is;
			}

		}

	}
