/*
 * Robolectric tests of SDKActivity as CoreModule drives it. The first opens a pay screen, checks
 * that the module asked for a permission, and replaces the screen's listener with its own. It then
 * fires pause and resume, two activity results, a permission result, back, finish and destroy, and
 * checks the exact codes and bundles the listener got. The second expects the screen to finish at
 * once when its data names no command or when it is recreated from saved state.
 */
package cn.uc.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.uc.paysdk.Game.GameActivity;
import cn.uc.paysdk.face.listener.CallbackListener;

/** J7: the SDK screen that the core module opens. */
@RunWith(RobolectricTestRunner.class)
public class SDKActivityTest {
	/**
	 * Filled by the test's listener in the order the codes arrive.
	 */
	private final List<Integer> codes = new ArrayList<Integer>();
	private Bundle last = null;

	@Test
	public void screenPassesItsEventsToTheModule() throws Exception {
		GameActivity game = Game.start();
		Game.init(game, new Intent());
		SDKCore.pay(game, new Intent().putExtra("order_id", "o1"), new Game.Answer());
		ActivityController<SDKActivity> controller = Game.openScreen(game);
		SDKActivity screen = controller.get();
		// CoreModule.attach requests a permission, so a recorded request shows that the bridge was
		// attached.
		assertNotNull("bridge not attached", shadowOf(screen).getLastRequestedPermission());
		screen.setListener(new CallbackListener<Boolean, Bundle>() {

			@Override
			public Boolean callback(int code, Bundle data) {
				codes.add(code);
				last = data;
				return true;
			}
		});

		controller.pause().resume();
		screen.onActivityResult(7, Activity.RESULT_CANCELED, null);
		// A cancelled result with a null intent is expected to carry no "data" entry.
		assertFalse(last.containsKey("data"));
		screen.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("k", "v"));
		assertEquals(Activity.RESULT_OK, last.getInt("resultCode"));
		assertEquals("v", last.getBundle("data").getString("k"));
		screen.onRequestPermissionsResult(1, new String[] { "p" }, new int[] { 0 });
		assertEquals(1, last.getInt("requestCode"));
		screen.onBackPressed();
		screen.finish();
		controller.destroy();
		// Compares the whole sequence, so any change in the order or count of events fails the
		// test.
		assertEquals("[10, 9, 13, 13, 15, 14, 6, 2]", codes.toString());
	}

	@Test
	public void screenFinishesWithoutADispatcherOrWhenRecreated() {
		assertTrue(Game.screen("Nobody").get().isFinishing());
		// Passing a saved-state Bundle to create simulates the screen being recreated.
		assertTrue(Robolectric.buildActivity(SDKActivity.class).create(new Bundle()).get()
				.isFinishing());
	}
}
