package cn.uc.paysdk.face;

import android.os.Bundle;

import cn.uc.paysdk.face.listener.CallbackListener;

/**
 * 模块控制外壳界面的接口
 */
public interface IActivityControl {
	/**
	 * The module's listener for the screen's events.
	 */
	void setListener(CallbackListener<Boolean, Bundle> listener);
}
