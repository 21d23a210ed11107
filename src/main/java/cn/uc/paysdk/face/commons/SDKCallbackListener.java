/*
 * Receives a command's result: onSuccessful with a code and a response, or onErrorResponse with an
 * SDKError.
 */
package cn.uc.paysdk.face.commons;

/**
 * 游戏与外壳收到模块结果的回调
 */
public interface SDKCallbackListener {
	void onSuccessful(int code, Response response);

	void onErrorResponse(SDKError error);
}
