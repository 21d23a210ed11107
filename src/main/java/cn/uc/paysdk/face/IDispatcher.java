package cn.uc.paysdk.face;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.face.commons.SDKCallbackListener;

/**
 * 模块的入口，每个命令都经由它执行
 */
public interface IDispatcher {
	/**
	 * Runs one command. The data, activity and listener may be null, as for ExitSdk.
	 */
	void invoke(Commands command, Bundle data, Activity activity,
			SDKCallbackListener listener);
}
