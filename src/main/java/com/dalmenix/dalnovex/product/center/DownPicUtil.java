/*
 * Downloads a URL on a fresh background thread into a new .png file named by the current
 * millisecond, under a DalnoVex folder on external storage. It then posts the file path to the
 * listener on the main looper. Failures are only printed, and the listener is not called.
 */
package com.dalmenix.dalnovex.product.center;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a picture into <external storage>/DalnoVex and hands its path to the listener on the
 * main thread.
 */
public class DownPicUtil {

	public interface DownFinishListener {
		void getDownPath(String path);
	}

	public static void downPic(final String url, final DownFinishListener listener) {
		// Created on the caller's thread but bound to the main looper, so the callback runs on the
		// UI thread whichever thread calls downPic.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					File dir = new File(Environment.getExternalStorageDirectory(), "DalnoVex");
					// The result is ignored; a folder that already exists is fine.
					dir.mkdirs();
					final File file = new File(dir, System.currentTimeMillis() + ".png");
					InputStream in = new URL(url).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1; ) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.getDownPath(file.getAbsolutePath());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
