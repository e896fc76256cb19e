package com.dalmenix.dalnovex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.dalmenix.dalnovex.application.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shrinks a photo before upload and reads its EXIF rotation. */
public class ImageCompress {

	private static final int MAX_SIDE = 1280;

	/** Scales the image to at most MAX_SIDE pixels a side, turns it upright, and writes it as a JPEG into the cache directory. Returns the new file's path. */
	public static String compress(String path) throws IOException {
		Bitmap bitmap = decode(path);
		int degree = readPictureDegree(path);
		if (degree > 0) {
			Matrix m = new Matrix();
			m.postRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		}
		File out = new File(App.ctx.getCacheDir(), "compress_" + new File(path).getName() + ".jpg");
		FileOutputStream fos = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		fos.close();
		return out.getAbsolutePath();
	}

	/** The image decoded with at most MAX_SIDE pixels a side, or null when it can't be decoded. */
	public static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	/** The rotation in degrees stored in the image's EXIF data (0 if none). */
	public static int readPictureDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
