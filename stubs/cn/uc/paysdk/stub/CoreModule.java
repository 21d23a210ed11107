/*
 * Stand-in for the core module, the maker's plug-in with its billing and upgrade server behind
 * it, which can't be had here. It serves each command plainly and answers every payment unpaid,
 * unless a test's own call sets it paid. Test class path only.
 */
package cn.uc.paysdk.stub;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.uc.paysdk.SDKActivity;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.bridge.IProxyBridge;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.face.permission.IPermissionRequest;
import cn.uc.paysdk.face.permission.PermissionProxy;

/**
 * 核心模块的替身
 */
public class CoreModule implements IDispatcher, IPermissionRequest, IProxyBridge {
	private static volatile boolean sUpgrade = false;
	private static volatile boolean sPaid = false;
	private static volatile boolean sFailing = false;

	/** The callers waiting on an open pay screen, by command name. */
	private final Map<String, SDKCallbackListener> callers = new ConcurrentHashMap<String, SDKCallbackListener>();

	public CoreModule() {
		PermissionProxy.getInstance().setRequestImpl(this);
	}

	/**
	 * A test's own call: CheckAndDownload answers 1, a newer module, while this is set.
	 */
	public static void setUpgrade(boolean upgrade) {
		sUpgrade = upgrade;
	}

	/**
	 * A test's own call: a closed pay screen answers paid while this is set.
	 */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	/**
	 * A test's own call: every command but CheckAndDownload throws while this is set.
	 */
	public static void setFailing(boolean failing) {
		sFailing = failing;
	}

	@Override
	public void invoke(Commands command, Bundle data, Activity activity,
			SDKCallbackListener listener) {
		if (sFailing && command != Commands.CheckAndDownload) {
			throw new IllegalStateException("core module failed");
		}
		switch (command) {
		case CheckAndDownload:
			listener.onSuccessful(sUpgrade ? 1 : 0, null);
			break;
		case InitSdk:
			listener.onSuccessful(0, new Response(data));
			break;
		case Pay:
		case JsPay:
			open(command.name(), data, activity, listener);
			break;
		case ActivityCallback:
			bind(activity, data);
			break;
		default:
			// ExitSdk: nothing to release.
			break;
		}
	}

	private void open(String from, Bundle data, Activity activity,
			SDKCallbackListener listener) {
		callers.put(from, listener);
		Bundle screenData = new Bundle(data);
		screenData.putString("from", from);
		Intent intent = new Intent(activity, SDKActivity.class);
		intent.putExtra("data", screenData);
		intent.putExtra("requestMode", 1);
		activity.startActivity(intent);
	}

	private void bind(final Activity screen, final Bundle data) {
		final String from = data.getString("from");
		((IActivityControl) screen).setListener(new CallbackListener<Boolean, Bundle>() {

			@Override
			public Boolean callback(int code, Bundle result) {
				if (code == 14) {
					screen.finish();
				} else if (code == 6) {
					answer(from, data);
				}
				return true;
			}
		});
		callers.get(from).onSuccessful("Pay".equals(from) ? 4111 : 4113, null);
	}

	private void answer(String from, Bundle data) {
		SDKCallbackListener caller = callers.remove(from);
		if (sPaid) {
			caller.onSuccessful(0, new Response(data));
		} else {
			caller.onErrorResponse(new SDKError("unpaid"));
		}
	}

	/**
	 * Asks the screen for one runtime permission.
	 */
	@Override
	public void attach(Activity activity) {
		activity.requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, 1);
	}
}
