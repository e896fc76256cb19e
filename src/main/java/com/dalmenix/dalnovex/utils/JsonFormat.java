/*
 * Holds JSON text helpers: format returns its input as given, and private helpers test backslash
 * escaping and build indentation.
 */
package com.dalmenix.dalnovex.utils;

public class JsonFormat {
	private static final String empty = "  ";

	public static String format(String str) {
		return str;
	}

	/**
	 * 判断从位置i向前连续的反斜杠个数是否为偶数
	 * 
	 * @param chs
	 * @param i
	 *            判断的开始位置，一般为需要判断字符的前一个位置，如\",判断
	 *            "字符时，应把i的值传入为\的位置。
	 */
	private static boolean isDoubleSerialBackslash(char[] chs, int i) {
		boolean flage = true;
		int count = 0;
		// Counts backslashes walking back from i; an even count means the next character is
		// unescaped, e.g. two backslashes before a quote give count 2, so true.
		for(int j = i; j > -1; j--) {
			if(chs[j] == '\\') {
				count++;
			}else {
				if(count % 2 == 0)
					flage = true;
				else 
					flage = false;

				return flage;
			}
		}

		if(count % 2 == 0)
			flage = true;
		else 
			flage = false;

		return flage;
	}

	/**
	 * Returns two spaces per level, so level 3 gives six spaces.
	 */
	private static String getEmpty(int level) {
		final StringBuilder sb = new StringBuilder();
		for(int i = 0;i < level;i++) {
			sb.append(empty);
		}
		return sb.toString();

	}
}
