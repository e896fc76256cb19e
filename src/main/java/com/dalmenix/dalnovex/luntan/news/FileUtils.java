package com.dalmenix.dalnovex.luntan.news;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Files of the post editor: the folder its camera photos go to, the path behind a picked image's
 * Uri, and removing the photos again.
 */
public class FileUtils {
	private Context context;

	public FileUtils(Context context) {
		this.context = context;
	}

	public String getStorageDirectory() {
		File dir = context.getExternalFilesDir("richtext");
		return (dir != null ? dir : new File(context.getFilesDir(), "richtext")).getAbsolutePath();
	}

	public String getFilePathFromUri(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	public void deleteRichTextImage() {
		File[] files = new File(getStorageDirectory()).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
