/*
 * Lets a module attach itself to an activity that is handed to it.
 */
package cn.uc.paysdk.face.bridge;

import android.app.Activity;

/**
 * 挂到外壳界面上的桥
 */
public interface IProxyBridge {
	void attach(Activity activity);
}
