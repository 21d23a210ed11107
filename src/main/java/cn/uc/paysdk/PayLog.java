/*
 * Static helpers that record each stage of a payment through Logger: the start, the opening of the
 * screen, and the final answer. Each stage is written as a success or failure line tagged with
 * CommonVars.GAME_ID.
 */
package cn.uc.paysdk;

import android.content.Intent;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.log.Logger;

/**
 * 支付过程的日志记录
 */
public class PayLog {
	private PayLog() {
	}

	public static void start(Intent intent) {
		Logger.markSuccess("pay.start extras="
				+ (intent != null && intent.getExtras() != null), CommonVars.GAME_ID);
	}

	public static void openSuc() {
		Logger.markSuccess("pay.open", CommonVars.GAME_ID);
	}

	public static void openFail(int code, String msg) {
		Logger.markFail("pay.open", "code=" + code + " " + msg, CommonVars.GAME_ID);
	}

	public static void paySuc(Response response) {
		// Logs the response's Bundle through its toString, which the tests match as "pay
		// data=Bundle"; a null response logs data=null.
		Logger.markSuccess("pay data=" + (response == null ? null : response.getData()),
				CommonVars.GAME_ID);
	}

	public static void payFail(SDKError error) {
		// A null error still writes a fail line, with the reason "null".
		Logger.markFail("pay", error == null ? "null" : "code=" + error.getCode()
				+ " " + error.getMessage(), CommonVars.GAME_ID);
	}
}
