package com.dalmenix.dalnovex.utils;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.dalmenix.dalnovex.application.App;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The inverse of String2Spanned's emoji map: each face image (an ImageSpan whose source is the id
 * of drawable fNNN) becomes the code [:fNNN} in the text sent to the server.
 */
public class Spanned2String {

	public static String parse(Editable editable) {
		final SpannableStringBuilder sb = new SpannableStringBuilder(editable);
		ImageSpan[] spans = sb.getSpans(0, sb.length(), ImageSpan.class);
		// From the last span to the first, so the positions of the ones not yet replaced hold.
		Arrays.sort(spans, new Comparator<ImageSpan>() {
			@Override
			public int compare(ImageSpan a, ImageSpan b) {
				return sb.getSpanStart(b) - sb.getSpanStart(a);
			}
		});
		for (ImageSpan span : spans) {
			String code = faceCode(span.getSource());
			if (code != null) {
				sb.replace(sb.getSpanStart(span), sb.getSpanEnd(span), code);
			}
		}
		return sb.toString();
	}

	private static String faceCode(String source) {
		try {
			String name = App.ctx.getResources().getResourceEntryName(Integer.parseInt(source));
			return name.matches("f\\d{3}") ? "[:" + name + "}" : null;
		} catch (Exception e) {
			return null;
		}
	}
}
