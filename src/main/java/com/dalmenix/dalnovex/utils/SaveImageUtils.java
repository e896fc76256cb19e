package com.dalmenix.dalnovex.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves a bitmap as a file other apps can read. */
public class SaveImageUtils {

	/** Writes the bitmap as a JPEG named fileName into <external storage>/DalnoVex and returns its path. */
	public static String saveBitmap(Bitmap bitmap, String fileName) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "DalnoVex");
		dir.mkdirs();
		File file = new File(dir, fileName);
		FileOutputStream fos = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		fos.close();
		return file.getAbsolutePath();
	}
}
