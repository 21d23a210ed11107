package cn.uc.paysdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 外壳的公共变量
 */
public class CommonVars {
	/** The SDK version's preference key. */
	public static final String SDK_VERSION = "sdk_version";

	/** The application context; null until initSDK, pay or jsPay set it. */
	public static Context context = null;

	/** The game's current activity. */
	public static WeakReference<Activity> activity = null;

	public static String GAME_ID = "";

	public static boolean debugMode = false;

	private CommonVars() {
	}

	/**
	 * Keeps the application context and the game's activity.
	 */
	public static void setContext(Activity act) {
		context = act.getApplicationContext();
		activity = new WeakReference<Activity>(act);
	}

	/**
	 * Sets the context, and the game id when the data has one.
	 */
	public static void initVars(Activity act, Bundle data) {
		setContext(act);
		if (data.containsKey("game_id")) {
			GAME_ID = data.getString("game_id");
		}
	}
}
