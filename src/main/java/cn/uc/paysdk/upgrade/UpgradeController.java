package cn.uc.paysdk.upgrade;

import android.content.Context;

import java.util.Iterator;
import java.util.ServiceLoader;

import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.module.DispatcherRegistry;
import cn.uc.paysdk.util.SdkLog;

/**
 * 加载随应用安装的核心模块
 */
public class UpgradeController {
	private static final String TAG = "UpgradeController";

	private final Context context;

	public UpgradeController(Context context) {
		this.context = context;
	}

	/**
	 * Loads a fresh instance of the core module that the class path names in
	 * META-INF/services, and hands it to the registry.
	 */
	public void init() {
		Iterator<IDispatcher> modules = ServiceLoader.load(IDispatcher.class,
				context.getClassLoader()).iterator();
		if (modules.hasNext()) {
			DispatcherRegistry.getInstance().register(modules.next());
		} else {
			SdkLog.logError(TAG, 5006, "no core module installed");
		}
	}
}
