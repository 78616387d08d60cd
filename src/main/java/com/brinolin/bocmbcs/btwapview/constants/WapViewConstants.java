package com.brinolin.bocmbcs.btwapview.constants;

/**
 * 接入方式常量
 */
public final class WapViewConstants {

	public static final String VALUE_WAP = "wap";
	public static final String VALUE_NET = "net";

	private WapViewConstants() {
	}
}
