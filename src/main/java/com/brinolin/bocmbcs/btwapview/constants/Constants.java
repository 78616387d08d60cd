package com.brinolin.bocmbcs.btwapview.constants;

import android.net.Uri;

/**
 * 常量定义
 */
public final class Constants {

	// APN 表
	public static final Uri APN_URI = Uri.parse("content://telephony/carriers");
	public static final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	public static final Uri PREFER_APN2_URI = Uri.parse("content://telephony/carriers/preferapn2");

	public static boolean canProceed = true;

	// 本地密码连续错误5次后的锁定时间（毫秒）
	public static final long TIMEOUT_MILLIS = 5 * 60 * 1000L;

	// 本地设置
	public static final String CONFIG_NAME = "config";
	public static final String KEY_SCREEN_MODEL = "SCREEN_MODEL";
	public static final String VALUE_AUTO = "auto";
	public static final String VALUE_LAND = "land";
	public static final String VALUE_PORT = "port";
	public static final String KEY_LOGIN_WITH_USERNAME_OR_NOT = "LOGIN_WITH_USERNAME_OR_NO";
	public static final String KEY_USERNAME = "username";
	public static final String KEY_PHONE_NO = "phone";
	public static final String KEY_START_WITH_PASSWORD_OR_NOT = "START_WITH_PASSWORD_OR_NOT";
	public static final String VALUE_OPEN_PASSWORD = "openPassword";
	public static final String VALUE_CLOSE_PASSWORD = "closePassword";

	// 登录类型（Login-Type 头）
	public static final String KEY_USER = "USER";
	public static final String CARRIER_CM = "CM";
	public static final String CARRIER_UN = "UN";
	public static final String CARRIER_CT = "CT";

	// 富文本中的标签信息
	public static final String KEY_START = "start";
	public static final String KEY_LABEL_A_TEXT = "labelText";
	public static final String KEY_LABEL_A_HREF = "labelHref";
	public static final String KEY_LABEL_FLAG = "labelFlag";
	public static final String KEY_A_AND_IMG_MAP_LIST = "aAndImgMapList";
	public static final String SEPARATOR = " ";

	// 菜单组
	public static final String KEY_MENU_GROUP_SRC = "menuGroupSrc";
	public static final String KEY_MENU_GROUP_MENU_ITEMS = "menuGroupMenuItems";
	public static final String VALUE_PICTURE = "picture";
	public static final String VALUE_RADIOBUTTON = "radiobutton";

	// 客服热线
	public static final String SERVICE_TEL_URI = "tel:4000000000";

	// 地图与证券软件
	public static final String MAP_PACKAGE_NAME = "com.brinolin.map";
	public static final String MAP_ACTIVITY_NAME = "com.brinolin.map.MapActivity";
	public static final String MAP_APK_NAME = "map.apk";
	public static final String HEXIN_PACKAGE_NAME = "com.hexin.plat.android";
	public static final String HEXIN_LOGO_ACTIVITY = "com.hexin.plat.android.LogoActivity";
	public static final String HEXIN_APK_NAME = "hexin.apk";

	private Constants() {
	}
}
