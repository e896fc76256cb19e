package com.dalmenix.dalnovex.application;

import android.os.Environment;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception as a text file into <external storage>/DalnoVexCrash (which
 * SplashActivity uploads on the next start), then hands it on to the previous handler.
 */
public class MyUnCatchExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File dir = new File(Environment.getExternalStorageDirectory().getCanonicalPath()
						+ File.separator + "DalnoVexCrash");
				dir.mkdirs();
				String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
				PrintWriter pw = new PrintWriter(new File(dir, "crash_" + time + ".txt"), "UTF-8");
				pw.println(time + " " + thread.getName());
				ex.printStackTrace(pw);
				pw.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
