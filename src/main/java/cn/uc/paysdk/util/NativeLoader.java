package cn.uc.paysdk.util;

import android.content.Context;
import android.os.Bundle;

/**
 * 加载SDK的so库
 */
public class NativeLoader {
	private static final String TAG = "NativeLoader";

	/** The SDK's native library, libpaysdk.so. */
	private static final String LIB_NAME = "paysdk";

	private NativeLoader() {
	}

	/**
	 * Returns 0 when the library is loaded, 5001 when it is not.
	 */
	public static int load(Context context, Bundle data) {
		try {
			System.loadLibrary(LIB_NAME);
			return 0;
		} catch (Throwable e) {
			SdkLog.logError(TAG, 5001, "load " + LIB_NAME + " failed: " + e.getMessage());
			return 5001;
		}
	}
}
