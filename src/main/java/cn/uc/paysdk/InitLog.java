/*
 * Static helpers that write the initialisation steps to the shell's log file through Logger, each
 * record tagged with CommonVars.GAME_ID as it stands when the call is made.
 */
package cn.uc.paysdk;

import android.content.Intent;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.Logger;

/**
 * 初始化过程的日志记录
 */
public class InitLog {
	private InitLog() {
	}

	public static void start(String version, Intent intent) {
		// Logs only whether the intent carries extras, not what they hold; a null intent logs
		// extras=false.
		Logger.markSuccess("init.start version=" + version + " extras="
				+ (intent != null && intent.getExtras() != null), CommonVars.GAME_ID);
	}

	public static void fail(String version, int type, String info) {
		// The type and info make up the reason column, e.g. "type=3 Intent is null".
		Logger.markFail("init version=" + version, "type=" + type + " " + info,
				CommonVars.GAME_ID);
	}

	public static void suc(String version) {
		Logger.markSuccess("init version=" + version, CommonVars.GAME_ID);
	}
}
