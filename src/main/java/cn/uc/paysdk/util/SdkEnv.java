package cn.uc.paysdk.util;

import android.content.Context;
import android.content.Intent;

/**
 * 外壳的运行环境
 */
public class SdkEnv {
	private static Context sContext = null;

	private SdkEnv() {
	}

	/**
	 * Keeps the application context.
	 */
	public static void init(Context context) {
		sContext = context;
	}

	/**
	 * Puts the pay info into the intent's extras under "pay_info".
	 */
	public static void setPayInfo(String payInfo, Intent intent) {
		intent.putExtra("pay_info", payInfo);
	}
}
