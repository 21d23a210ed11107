/*
 * Logcat helpers: debug lines appear only while CommonVars.debugMode is true, while warnings and
 * errors always print, prefixed by their code and a colon, e.g. "5011:".
 */
package cn.uc.paysdk.util;

import android.util.Log;

import cn.uc.paysdk.common.CommonVars;

/**
 * 外壳日志，普通日志只在debug模式输出
 */
public class SdkLog {
	private SdkLog() {
	}

	public static void log(String tag, String msg) {
		if (CommonVars.debugMode) {
			Log.d(tag, msg);
		}
	}

	public static void logWarn(String tag, int code, String msg) {
		Log.w(tag, code + ":" + msg);
	}

	public static void logError(String tag, int code, String msg) {
		Log.e(tag, code + ":" + msg);
	}
}
