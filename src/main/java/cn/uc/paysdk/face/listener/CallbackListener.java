/*
 * Generic callback that takes an int code and data and returns a result; screen events use it with
 * Boolean and Bundle.
 */
package cn.uc.paysdk.face.listener;

/**
 * 带返回值的回调
 */
public interface CallbackListener<R, D> {
	R callback(int code, D data);
}
