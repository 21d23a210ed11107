/*
 * Robolectric tests of initSDK through CoreModule, which the test class path provides. They cover
 * a normal init with its service start, its log lines and the cleared version preference. They
 * also cover a missing activity or listener, a reload when CheckAndDownload reports an upgrade, a
 * module that throws, and an intent without extras. CoreModule's static switches are set inside
 * try and reset in finally, so they don't leak into later tests.
 */
package cn.uc.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.uc.paysdk.Game.Answer;
import cn.uc.paysdk.Game.GameActivity;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.SharePreferenceCustom;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.module.DispatcherRegistry;
import cn.uc.paysdk.service.SDKService;
import cn.uc.paysdk.stub.CoreModule;

/** J1: initSDK as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class InitSDKTest {
	@Test
	public void initSucceedsThroughTheCoreModule() throws Exception {
		GameActivity game = Game.start();
		// Stores a version so that the log lines carry it; init is then expected to clear it to
		// "".
		SharePreferenceCustom.saveUserdata(game, CommonVars.SDK_VERSION, "7.6.5.11");

		Answer answer = Game.init(game, new Intent().putExtra("game_id", "g1"));

		assertNull(answer.error);
		assertEquals("g1", answer.response.getData().getString("game_id"));
		assertEquals(SDKService.class.getName(),
				shadowOf(game).getNextStartedService().getComponent().getClassName());
		String log = Game.shellLog();
		assertTrue(log, log.contains("init.start version=7.6.5.11 extras=true\tsuc\tg1"));
		assertTrue(log, log.contains("init version=7.6.5.11\tsuc\tg1"));
		assertEquals("", SharePreferenceCustom.getUserdata(game, CommonVars.SDK_VERSION));
	}

	@Test
	public void initReportsAMissingContextOrListener() throws Exception {
		Answer answer = new Answer();
		SDKCore.initSDK(null, new Intent(), answer);
		// With a null activity, the error is expected to come back through the listener with code
		// -258.
		assertEquals(-258, answer.await().error.getCode());

		// With a null listener nothing can receive the answer, so initSDK is expected to throw
		// SDKError and log a type=9 failure.
		try {
			SDKCore.initSDK(Game.start(), new Intent(), null);
			fail("no SDKError");
		} catch (SDKError expected) {
			assertTrue(Game.shellLog().contains("type=9"));
		}
	}

	@Test
	public void initLoadsTheModuleAgainAfterAnUpgrade() throws Exception {
		GameActivity game = Game.start();
		Game.init(game, new Intent());
		// Keeps the module served after the first init so its identity can be compared after the
		// upgrade.
		IDispatcher before = DispatcherRegistry.getInstance().getCoreModule();

		// While this is set, CoreModule answers CheckAndDownload with 1, which the test expects to
		// cause a fresh load of the module.
		CoreModule.setUpgrade(true);
		try {
			assertNull(Game.init(game, new Intent()).error);
		} finally {
			CoreModule.setUpgrade(false);
		}
		// A different instance shows that the registry now serves a newly loaded module instead of
		// the one it kept.
		assertNotSame(before, DispatcherRegistry.getInstance().getCoreModule());
	}

	@Test
	public void initAnswersWhenTheCoreModuleThrows() throws Exception {
		// Every command except CheckAndDownload throws IllegalStateException; its message is
		// expected to reach the listener as an error.
		CoreModule.setFailing(true);
		try {
			Answer answer = Game.init(Game.start(), new Intent());
			assertEquals("core module failed", answer.error.getMessage());
		} finally {
			CoreModule.setFailing(false);
		}
	}

	@Test
	public void initGoesOnWithoutExtras() throws Exception {
		Answer answer = Game.init(Game.start(), new Intent());

		assertNull(answer.error);
		// Init still succeeds, and the missing extras are expected to be logged as a type=3
		// failure.
		assertTrue(Game.shellLog().contains("type=3 Intent is null"));
	}
}
