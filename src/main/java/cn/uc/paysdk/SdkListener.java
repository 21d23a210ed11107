/*
 * Singleton lifecycle callback that keeps CommonVars.activity pointing at the game's most recently
 * resumed activity. SDKActivity is skipped, so the SDK's own screen never replaces the game's
 * activity. init registers the callback once per application, and the set of registered
 * applications holds them only weakly.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import cn.uc.paysdk.common.CommonVars;

/**
 * 跟踪游戏当前的Activity
 */
public class SdkListener implements Application.ActivityLifecycleCallbacks {
	private static final SdkListener INSTANCE = new SdkListener();

	/**
	 * A set view of a WeakHashMap: add returns false for an application already present, and an
	 * entry disappears once its application is collected.
	 */
	private final Set<Application> registered = Collections
			.newSetFromMap(new WeakHashMap<Application, Boolean>());

	private SdkListener() {
	}

	public static SdkListener getSdkListener() {
		return INSTANCE;
	}

	/**
	 * Registers once per application.
	 */
	public synchronized void init(Application app) {
		// Without this check, a second call would add the same callback to the application's list
		// again; BeforeInitTest counts exactly one entry.
		if (registered.add(app)) {
			app.registerActivityLifecycleCallbacks(this);
		}
	}

	/**
	 * Any resumed activity but the SDK's own screen is the game's.
	 */
	@Override
	public void onActivityResumed(Activity activity) {
		if (!(activity instanceof SDKActivity)) {
			// A weak reference, so the tracked activity can still be collected after it is
			// destroyed.
			CommonVars.activity = new WeakReference<Activity>(activity);
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
