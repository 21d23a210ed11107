/*
 * Static entry points for setting up and using the payment SDK. initSDK and jsPay record context
 * and parameters, load the native library, and start a thread that initialises the shared
 * UpgradeController; if a core module is registered, that thread runs the CheckAndDownload
 * dispatcher. Its UpgradeCallback then calls initCore, which runs the InitSdk or JsPay dispatcher
 * and starts SDKService on success. pay and exitSDK only look up dispatchers already in the
 * DispatcherRegistry singleton, so they depend on an earlier successful init; without one, pay
 * reports 4097.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.module.DispatcherRegistry;
import cn.uc.paysdk.upgrade.UpgradeController;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.SharePreferenceCustom;
import cn.uc.paysdk.util.NativeLoader;
import cn.uc.paysdk.util.SdkEnv;
import cn.uc.paysdk.util.SdkLog;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.service.SDKService;

/**
 * SDK核心类，提供支付、查询、退出等入口函数
 * 
 */
public class SDKCore {
	private static final String TAG = "SDKCore_ugpsdk";

	private SDKCore()
	{

	}

	/**
	 * Created by the first checkAndUpgrade or jsPay thread, reused afterwards and re-initialised
	 * on each run; UpgradeCallback's reload relies on it being set already.
	 */
	private static UpgradeController sUpgradeCtrl = null;

	/**
	 * Only hands the Application to SdkListener; initCore repeats the same call with the
	 * activity's Application.
	 */
	public static void registerEnvironment(final Application app) {
		SdkListener.getSdkListener().init(app);
	}

	/**
	 * Unlike reportError, this neither checks for a null listener nor catches what the listener
	 * throws.
	 */
	private static void notifyError(SDKCallbackListener listener, SDKError error)
	{
		listener.onErrorResponse(error);
	}

	/**
	 * 初始化SDK
	 * 
	 * @param context
	 * @param intent
	 * @param listener
	 * @throws SDKError
	 */
	public static void initSDK(final Activity context, final Intent intent,
			final SDKCallbackListener listener) throws SDKError {
		Log.d(TAG, "ugpsdk init");

		// A positive logType with a message makes the finally block write one InitLog failure;
		// later assignments overwrite earlier ones (2 null context, 1 no listener, 3 no extras, 5
		// native load, 9 any exception).
		int logType = 0;
		String logInfo = "";
		try
		{
			// 校验context是否为null
			if (context == null) {
				logType = 2;
				logInfo = "context is null";
				Log.d(TAG, logInfo);
				// Caught below, which turns logType into 9 and reports -258 to the listener, or
				// rethrows when there is none.
				throw new SDKError("context为空!");
			}
			
			// Runs before the listener check, so context and game id are stored even when the call
			// then fails.
			CommonVars.setContext(context);

			if (intent != null && intent.hasExtra("game_id")) {
				CommonVars.GAME_ID = intent.getStringExtra("game_id");
			}

			Logger.init("shell_logs");

			// 纪录日志
			InitLog.start(SharePreferenceCustom
					.getUserdata(context, CommonVars.SDK_VERSION), intent);

			SdkEnv.init(context.getApplicationContext());

			// 监听判空
			if (listener == null) {
				logType = 1;
				logInfo = "listen is null";
				// Goes to the catch block, which rethrows it because listener is null; the finally
				// block then logs type 9.
				throw new SDKError("初始化回调监听为空!");
			}

			// 取Intent中的参数
			final Bundle data = intent.getExtras();
			if (null != data) {
				int ret = NativeLoader.load(
						context.getApplicationContext(), data);

				// A non-zero result is only logged; initVars and the upgrade thread still run.
				if (ret != 0) {
					// 加载失败
					logType = 5;
					logInfo = "Native So 加载失败";
					Log.d(TAG, logInfo + ":" + ret);
				}
				CommonVars.initVars(context, data);
			} else {
				// Init continues with a null bundle, which is passed on to the upgrade thread and
				// initCore.
				logType = 3;
				logInfo = "Intent is null";
			}

			// Upgrade check and core init run off the calling thread, so the listener may be
			// called from this or a dispatcher thread.
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					// 先进行升级查询与更新
					checkAndUpgrade(context, data, false, listener);
				}
			});
			t.setName("InitSdkThread");
			t.start();
		} catch (Exception e) {
			logType = 9;
			String msg = "初始化准备参数过程出错:";
			if (!TextUtils.isEmpty(e.getMessage())) {
				msg += e.getMessage();
			}
			logInfo = msg;
			Log.d(TAG, logInfo + ":" + e.getMessage());
			// Every exception thrown while preparing parameters is reported with code -258; without
			// a listener the caller gets the error itself.
			if (listener == null) {
				throw e;
			}
			listener.onErrorResponse(new SDKError(msg, -258));
		} finally {
			// Runs after the rethrow too, so a failure is logged exactly once with the last
			// logType.
			if (logType > 0 && !TextUtils.isEmpty(logInfo)) {
				// 纪录日志
				InitLog.fail(SharePreferenceCustom
						.getUserdata(context, CommonVars.SDK_VERSION),
						logType, logInfo);
			}
		}
	}

	/**
	 * Carries the original activity, bundle, JS flag and listener through the upgrade step so that
	 * initCore can run with them afterwards.
	 */
	static class UpgradeCallback implements SDKCallbackListener {
		private final Activity activity;
		private final Bundle data;
		private final SDKCallbackListener listener;
		private final boolean isJsInvoke;

		public UpgradeCallback(Activity activity, Bundle data,
				boolean isJsInvoke, SDKCallbackListener listener) {
			this.activity = activity;
			this.data = data;
			this.listener = listener;
			this.isJsInvoke = isJsInvoke;
		}

		@Override
		public void onSuccessful(int code, Response response) {
			SdkLog.log(TAG, "检查升级成功!");

			// Any successful check counts as an upgrade success, whatever the code; only code 1
			// forces a reload.
			Logger.markSuccess("upgrade", CommonVars.GAME_ID);
			// 升级后需要重新初始化
			if (code == 1) {
				// 重新初始化一下
				sUpgradeCtrl.init();
				// 清空之前的dispatcher
				DispatcherRegistry.reset();

				// 如果还是没有core模块，那么就直接报错吧
				if (DispatcherRegistry.getInstance().isCoreReady()
						&& null != DispatcherRegistry.getInstance().getCoreModule()) {
					// After a reload the core must be both ready and present; otherwise the
					// failure is logged as type 6 and reported.
					initCore(activity, data, isJsInvoke, listener);
				} else {
					Log.w(TAG, "升级后，加载Core模块失败!");
					InitLog.fail(SharePreferenceCustom.getUserdata(activity,
							CommonVars.SDK_VERSION), 6, "升级后加载核心模块失败!");
					notifyError(listener, new SDKError("加载核心模块失败!"));
				}
			} else {
				// Other success codes keep the modules already loaded.
				initCore(activity, data, isJsInvoke, listener);
			}
		}

		@Override
		public void onErrorResponse(SDKError error) {
			Log.w(TAG, "升级模块失败!" + error.getMessage());
			// 走原来Core模块
			initCore(activity, data, isJsInvoke, listener);
		}

	}

	/**
	 * Called from initSDK's thread; without a core module it stops with an error, and without an
	 * upgrade dispatcher it goes straight to initCore.
	 */
	static void checkAndUpgrade(final Activity context, final Bundle data,
			final boolean isJsInvoke,
			final SDKCallbackListener listener) {
		if (sUpgradeCtrl == null) {
			sUpgradeCtrl = new UpgradeController(context);
		}
		sUpgradeCtrl.init();

		// The core module is checked right after sUpgradeCtrl.init(), and this order is kept in
		// jsPay as well.
		if (null != DispatcherRegistry.getInstance().getCoreModule()) {
			// 先进行升级查询与更新(检查并下载模块)
			IDispatcher upgradeDispatcher = DispatcherRegistry.getInstance()
					.getDispatcher(Commands.CheckAndDownload);
			if (null == upgradeDispatcher) {
				SdkLog.logError(TAG, 5007, "获取检查升级模块失败");
				Logger.markFail("upgrade", "upgrade.load_module_error",
						CommonVars.GAME_ID);
				initCore(context, data, isJsInvoke, listener);
			} else {
				SdkLog.log(TAG, "开始调用检查升级接口：CheckAndDownload");
				upgradeDispatcher.invoke(Commands.CheckAndDownload, data,
						context, new UpgradeCallback(context, data, isJsInvoke,
								listener));
			}
		} else {
			SdkLog.logError(TAG, 5008, "加载模块失败!");
			// The listener hears of the failure before InitLog records it.
			notifyError(listener, new SDKError("加载模块失败!"));
			InitLog.fail(SharePreferenceCustom.getUserdata(context, CommonVars.SDK_VERSION), 6, "核心插件加载失败" );
		}
	}

	/**
	 * 是否打开debug模式
	 * 
	 * @param debug
	 *            true, 开:false,关闭
	 */
	public static void setDebugMode(final boolean debug) {
		// Only stored in CommonVars; this class does not read it.
		CommonVars.debugMode = debug;
	}

	/**
	 * 极简支付接口
	 * 
	 * @param context
	 * @param payInfo
	 * @param intent
	 * @param listener
	 * @throws Exception
	 */
	public static void jsPay(final Activity context, final String payInfo,
			final Intent intent, final SDKCallbackListener listener)
			throws Exception {

		if (context != null) {
			// Runs before the listener check, so it happens even when the method then throws.
			SdkEnv.init(context.getApplicationContext());
		}

		if (listener == null) {
			// The only case that throws; all later checks report through the listener and return.
			throw new SDKError("初始化回调监听为空!");
		}

		if (context == null) {
			Log.w(TAG, "初始化上下文对象为空!");
			listener.onErrorResponse(new SDKError("初始化上下文对象为空!"));
			return;
		}

		if (null == intent) {
			Log.w(TAG, "初始化Intent对象为空!");
			// A null Intent and an empty payInfo both use code 4096; a null context carries no
			// code.
			listener.onErrorResponse(new SDKError("初始化Intent对象为空!",
					4096));
			return;
		}
		if (TextUtils.isEmpty(payInfo)) {
			Log.w(TAG, "PayInfo数据为空!");
			listener.onErrorResponse(new SDKError("PayInfo数据为空!",
					4096));
			return;
		}

		SdkEnv.setPayInfo(payInfo, intent);

		final Bundle data = intent.getExtras();
		// getExtras returns a copy, so pay_info is added to the bundle passed on, not to the
		// Intent.
		data.putString("pay_info", payInfo);

		// 初始化so库
		int ret = NativeLoader.load(context, data);
		// Unlike initSDK, a native load failure stops here with code 4114.
		if (ret != 0) {
			Log.w(TAG, "so 初始化失败! code=" + ret);
			listener.onErrorResponse(new SDKError("so 初始化失败! code=" + ret,
					4114));
			return;
		}
		CommonVars.initVars(context, data);
		Logger.init("shell_logs");

		// Follows checkAndUpgrade with isJsInvoke fixed to true, so initCore picks the JsPay
		// command; a missing core is also marked in Logger as an init failure.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// 先进行升级查询与更新
				if (sUpgradeCtrl == null) {
					sUpgradeCtrl = new UpgradeController(context);
				}
				sUpgradeCtrl.init();

				if (null != DispatcherRegistry.getInstance().getCoreModule()) {
					// 先进行升级查询与更新(检查并下载模块)
					IDispatcher upgradeDispatcher = DispatcherRegistry
							.getInstance().getDispatcher(
									Commands.CheckAndDownload);
					if (null == upgradeDispatcher) {
						SdkLog.logError(TAG, 5007,
								"获取检查升级模块失败");
						Logger.markFail("upgrade", "upgrade.load_module_error",
								CommonVars.GAME_ID);
						initCore(context, data, true,
								listener);
					} else {
						SdkLog.log(TAG, "开始调用检查升级接口：CheckAndDownload");
						upgradeDispatcher
								.invoke(Commands.CheckAndDownload,
										data,
										context,
										new UpgradeCallback(context, data, true,
												listener));
					}
				} else {
					Logger.markFail("init", "init.load_module_error",
							CommonVars.GAME_ID);
					SdkLog.logError(TAG, 5008, "加载模块失败!");
					InitLog.fail(SharePreferenceCustom.getUserdata(context, CommonVars.SDK_VERSION), 6, "jspay 加载核心模块失败1!" );
					notifyError(listener, new SDKError("加载模块失败!"));
				}
			}
		});
		t.start();
	}

	/**
	 * 充值入口方法
	 * 
	 * @param context
	 * @param intent
	 * @param payResponse
	 * @throws Exception
	 */
	public static void pay(final Activity context, final Intent intent,
			final SDKCallbackListener payResponse) throws Exception {

		// The finally block calls PayLog.start after every path, so it is logged after any
		// openFail and even when 4100 is thrown.
		try {
			Log.d(TAG, "ugpsdk pay");

			// 1. 校验参数
			if (null == payResponse) {
				PayLog.openFail(1, "callBack is null");
				// Only a missing callback is thrown; the other parameter errors, 4101 to 4103, are
				// delivered through reportError.
				throw new SDKError("callBack is null", 4100);
			}
			if (null == context) {
				PayLog.openFail(2, "context is null");
				reportError(new SDKError("context is null", 4101), payResponse);
				return;
			}
			if (null == intent) {
				PayLog.openFail(3, "intent is null");
				reportError(new SDKError("intent is null", 4102), payResponse);
				return;
			}
			if (null == intent.getExtras()) {
				PayLog.openFail(4, "params is null");
				reportError(new SDKError("params is null", 4103), payResponse);
				return;
			}

			// 初始化上下文对象
			CommonVars.setContext(context);
			final Bundle data = intent.getExtras();

			// 2. 尝试获取Pay方法的实现
			IDispatcher dispatcher = DispatcherRegistry.getInstance()
					.getDispatcher(Commands.Pay);

			// 3. 如果没有获取到Pay方法的实现
			if (null == dispatcher) {
				// The Pay dispatcher is only found after init has registered it, so its absence is
				// reported as 4097.
				PayLog.openFail(6, "plugin load error");
				SdkLog.logWarn(TAG, 5011,
						"SDK未初始化成功，请重新初始化!");
				reportError(new SDKError("SDK未初始化成功，请重新初始化!", 4097),
						payResponse);
				return;
			}

			// 4. 获取到Pay方法的实现
			dispatcher.invoke(Commands.Pay, data, context,
					new SDKCallbackListener() {

						@Override
						public void onSuccessful(final int code,
								final Response response) {
							// Code 4111 is only logged as an open success and not passed on; the
							// caller sees every other code.
							if (code == 4111) {
								PayLog.openSuc();
							} else {
								PayLog.paySuc(response);
								payResponse.onSuccessful(code, response);
							}
						}

						@Override
						public void onErrorResponse(final SDKError error) {
							// Errors with code 4112 are only logged as open failures; others,
							// including a null error, go to the caller.
							if (error != null
									&& error.getCode() == 4112) {
								PayLog.openFail(error.getCode(),
										error.getMessage());
							} else {
								PayLog.payFail(error);
								payResponse.onErrorResponse(error);
							}
						}
					});
		} finally {
			PayLog.start(intent);
		}
	}

	/**
	 * 退出SDK
	 * 
	 * @param context
	 */
	public static void exitSDK(final Activity context) {
		// Returns without doing anything when no context has been recorded.
		if (CommonVars.context == null) {
			return;
		}
		IDispatcher dispatcher = DispatcherRegistry.getInstance().getDispatcher(
				Commands.ExitSdk);
		try {
			if (null != dispatcher) {
				// The exit dispatcher gets no arguments; anything thrown by it or stopService is
				// caught and printed.
				dispatcher.invoke(Commands.ExitSdk, null, null, null);
			}
			Intent intent = new Intent(CommonVars.context, SDKService.class);
			CommonVars.context.stopService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Last step of init for both entry paths; reached from UpgradeCallback, or directly when the
	 * upgrade dispatcher is missing.
	 */
	private static void initCore(final Activity context, final Bundle data,
			final boolean isJsInvoke,
			final SDKCallbackListener listener) {
		try {
			SdkListener.getSdkListener().init(context.getApplication());
			Commands command = Commands.InitSdk;
			// 极简接口方式走不同的插件
			if (isJsInvoke) {
				command = Commands.JsPay;
			}
			IDispatcher dispatcher = DispatcherRegistry.getInstance()
					.getDispatcher(command);
			if (dispatcher == null) {
				SdkLog.logWarn(TAG, 5012,
						"获取不到初始化函数!");
				InitLog.fail(SharePreferenceCustom.getUserdata(context
						.getApplicationContext(), CommonVars.SDK_VERSION), 6,
						"dispatcher is null");
				return;
			}

			dispatcher.invoke(command, data, context,
					new SDKCallbackListener() {

						@Override
						public void onSuccessful(final int code,
								final Response response) {
							// With code 4113 the success is logged and the stored userdata
							// cleared, but the service is not started and the listener is not
							// called.
							if (code != 4113) {
								SdkLog.log(TAG, "初始化成功，启动SDKService!");
								Intent intent = new Intent(context,
										SDKService.class);
								context.startService(intent);
								listener.onSuccessful(code, response);
							}
							InitLog.suc(SharePreferenceCustom.getUserdata(
									context, CommonVars.SDK_VERSION));
							// Overwrites the SDK_VERSION userdata with an empty string after
							// logging success.
							SharePreferenceCustom.saveUserdata(context,
									CommonVars.SDK_VERSION, "");
						}

						@Override
						public void onErrorResponse(final SDKError error) {
							SdkLog.logWarn(TAG, 5013,
									"初始化SDK过程失败!");
							// The listener is called before the failure is logged as type 8.
							listener.onErrorResponse(error);
							InitLog.fail(SharePreferenceCustom.getUserdata(
									context, CommonVars.SDK_VERSION), 8,
									"plugin run error");
						}
					});
		} catch (Exception e) {
			SdkLog.logWarn(TAG, 5013, e.getMessage());
			InitLog.fail(SharePreferenceCustom.getUserdata(context,
					CommonVars.SDK_VERSION), 9, e.getMessage());
			// Anything thrown by the lookup or invoke is logged as type 9 and passed to the
			// listener through reportError.
			reportError(new SDKError(e.getMessage()), listener);
		}
	}

	private static void reportError(final SDKError error,
			final SDKCallbackListener listener) {
		// Throwables from the listener are caught and logged, so a failing callback cannot escape
		// pay or init.
		try {
			if (listener != null) {
				listener.onErrorResponse(error);
			}
		} catch (Throwable e) {
			SdkLog.log(TAG, e.getMessage());
		}
	}

}
