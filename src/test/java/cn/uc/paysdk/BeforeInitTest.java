/*
 * Robolectric tests of SDKCore calls made before initSDK. The first expects exitSDK to stop no
 * service, and pay to answer code 4097 and log a 5011 warning. The second checks that debug mode
 * decides whether the shell's debug lines appear. The third checks that registerEnvironment
 * registers its listener only once and that the SDK screen follows the game's full-screen flag.
 */
package cn.uc.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.view.WindowManager;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import cn.uc.paysdk.Game.Answer;
import cn.uc.paysdk.Game.GameActivity;

/** What the game can call before initSDK: J2, J4, J5 and J6. */
@RunWith(RobolectricTestRunner.class)
public class BeforeInitTest {
	@Test
	public void exitDoesNothingAndPayAnswers4097() throws Exception {
		GameActivity game = Game.start();
		SDKCore.exitSDK(game);
		// No initSDK ran, so no service is expected to be stopped.
		assertNull(shadowOf(game).getNextStoppedService());

		Answer answer = new Answer();
		SDKCore.pay(game, new Intent().putExtra("order_id", "o1"), answer);
		assertEquals(4097, answer.await().error.getCode());
		// Matched as a substring, because SdkLog puts the code and a colon in front of the
		// message.
		assertTrue("warning not logged", logged(Log.WARN, "5011:"));
	}

	@Test
	public void debugModeShowsTheShellsLines() {
		SDKCore.setDebugMode(false);
		// A screen whose "from" names no command has no dispatcher, and its "==finish==" debug
		// line is expected only while debug mode is on.
		Game.screen("Nobody");
		assertFalse(logged(Log.DEBUG, "==finish=="));

		SDKCore.setDebugMode(true);
		Game.screen("Nobody");
		assertTrue(logged(Log.DEBUG, "==finish=="));
		// Restores the static flag so that tests running later in the same process see the
		// default.
		SDKCore.setDebugMode(false);
	}

	@Test
	public void registeredEnvironmentTracksTheGamesScreen() {
		Application app = RuntimeEnvironment.getApplication();
		SDKCore.registerEnvironment(app);
		// The second call must add nothing; SdkListener's registered set makes sure of that.
		SDKCore.registerEnvironment(app);
		// Reads the Application's private callback list by reflection to count how often the
		// listener appears.
		List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
		assertEquals(1, Collections.frequency(callbacks, SdkListener.getSdkListener()));

		Game.start();
		// The activity from Game.start has no full-screen flag, so the screen is expected not to
		// be full screen.
		assertFalse(SDKActivity.isFullScreen(Game.screen("Nobody").get()));
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class)
				.create();
		// The flag is set before start and resume, so when SdkListener records this activity on
		// resume, the next screen is expected to be full screen.
		game.get().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		game.start().resume();
		assertTrue(SDKActivity.isFullScreen(Game.screen("Nobody").get()));
	}

	/**
	 * Scans every log line that Robolectric captured for one of the given level that contains the
	 * text.
	 */
	private static boolean logged(int type, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.type == type && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
