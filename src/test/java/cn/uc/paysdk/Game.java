package cn.uc.paysdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

/**
 * The game's side of the shell under Robolectric: its activity, the answers it waits for, and the
 * host's part of opening the screen that the shell starts.
 */
public class Game {
	/** The game's activity; it tells each time a screen is started from it. */
	public static class GameActivity extends Activity {
		private final Semaphore started = new Semaphore(0);

		@Override
		public void startActivity(Intent intent) {
			super.startActivity(intent);
			started.release();
		}
	}

	/** One answer of the shell, waited for with a latch. */
	public static class Answer implements SDKCallbackListener {
		private final CountDownLatch done = new CountDownLatch(1);
		public int code;
		public Response response;
		public SDKError error;

		@Override
		public void onSuccessful(int code, Response response) {
			this.code = code;
			this.response = response;
			done.countDown();
		}

		@Override
		public void onErrorResponse(SDKError error) {
			this.error = error;
			done.countDown();
		}

		public Answer await() throws InterruptedException {
			assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
			return this;
		}
	}

	public static GameActivity start() {
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/**
	 * Calls initSDK and waits for its answer and for its worker thread to end.
	 */
	public static Answer init(Activity game, Intent intent) throws Exception {
		Answer answer = new Answer();
		SDKCore.initSDK(game, intent, answer);
		answer.await();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if ("InitSdkThread".equals(thread.getName())) {
				thread.join(10000);
			}
		}
		return answer;
	}

	/**
	 * The host's part: builds the screen that the shell started from the game's activity.
	 */
	public static ActivityController<SDKActivity> openScreen(GameActivity game)
			throws InterruptedException {
		assertTrue("no screen started", game.started.tryAcquire(10, TimeUnit.SECONDS));
		Intent intent = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(SDKActivity.class, intent).setup();
	}

	/** A screen started with data that names a dispatcher, as a module starts it. */
	public static ActivityController<SDKActivity> screen(String from) {
		Bundle data = new Bundle();
		data.putString("from", from);
		return Robolectric.buildActivity(SDKActivity.class, new Intent().putExtra("data", data))
				.setup();
	}

	/** The shell's log file. */
	public static String shellLog() throws Exception {
		File file = new File(CommonVars.context.getFilesDir(), "shell_logs");
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
