/*
 * Reports whether a CharSequence is null or zero-length; whitespace counts as content.
 */
package com.mirenor.hqutilslibrary.common;

public final class CheckUtils {

	/**
	 * 判断字符串是否为空
	 * @param str
	 * @return 为空返回true，否则返回false
	 */
	public static boolean stringIsEmpty(CharSequence str) {
		if (str == null || str.length() == 0){
			return true;
		}
		else{
			return false;
		}
	}

}
