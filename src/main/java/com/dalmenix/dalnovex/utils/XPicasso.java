package com.dalmenix.dalnovex.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/** Loads an image URL into an ImageView with Picasso. */
public class XPicasso {

	public static void loadImage(Context context, ImageView imageView, String url) {
		Picasso.with(context).load(url).into(imageView);
	}
}
