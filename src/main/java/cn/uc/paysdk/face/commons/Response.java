package cn.uc.paysdk.face.commons;

import android.os.Bundle;

/**
 * 模块返回给游戏的数据
 */
public class Response {
	private final Bundle data;

	public Response(Bundle data) {
		this.data = data;
	}

	/**
	 * The module's answer; null when it gave none.
	 */
	public Bundle getData() {
		return data;
	}
}
