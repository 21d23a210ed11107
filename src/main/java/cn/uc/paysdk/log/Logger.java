/*
 * Appends tab-separated records to a single log file in the app's files folder. Each record holds
 * a timestamp, the event, suc or fail, the game id and, for failures, the reason. init needs
 * CommonVars.context to be set; until init runs, append drops every record. Both methods
 * synchronize on the class, so lines written from several threads don't interleave.
 */
package cn.uc.paysdk.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.util.SdkLog;

/**
 * 外壳的日志文件，每条记录一行
 */
public class Logger {
	private static final String TAG = "Logger";

	private static File sFile = null;

	private Logger() {
	}

	/**
	 * Names the log file in the app's files folder. Records before this are dropped.
	 */
	public static synchronized void init(String name) {
		// A null CommonVars.context here throws a NullPointerException.
		sFile = new File(CommonVars.context.getFilesDir(), name);
	}

	public static void markSuccess(String event, String gameId) {
		append(event + "\tsuc\t" + gameId);
	}

	public static void markFail(String event, String reason, String gameId) {
		append(event + "\tfail\t" + gameId + "\t" + reason);
	}

	private static synchronized void append(String record) {
		if (sFile == null) {
			return;
		}
		try {
			// The file is opened in append mode and closed for every record, so no handle stays
			// open between calls.
			FileWriter writer = new FileWriter(sFile, true);
			try {
				writer.write(System.currentTimeMillis() + "\t" + record + "\n");
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			// An I/O failure goes to logcat with code 5020 and the record is lost; callers never
			// see an exception.
			SdkLog.logError(TAG, 5020, e.getMessage());
		}
	}
}
