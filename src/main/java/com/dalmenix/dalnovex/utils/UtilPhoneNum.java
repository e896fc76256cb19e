package com.dalmenix.dalnovex.utils;

import android.text.Spanned;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the phone numbers in a text.
 */
public class UtilPhoneNum {
    private static final Pattern NUMBER = Pattern.compile("\\d[\\d-]{5,}\\d");

    /** Adds each phone number of text to list and returns the list. */
    public static ArrayList getNumbers(ArrayList list, Spanned text) {
        Matcher m = NUMBER.matcher(text == null ? "" : text.toString());
        while (m.find()) {
            list.add(m.group());
        }
        return list;
    }
}
