/*
 * Holds one static share setup hook whose body is empty.
 */
package com.dradavan.show.utils;

public class ShareUtils {
	
	public static void initShare() {
	}
}
