/*
 * A service that can be started and stopped but not bound, because onBind returns null.
 */
package cn.uc.paysdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 初始化成功后启动、退出时停止的服务
 */
public class SDKService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
