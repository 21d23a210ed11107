/*
 * Runs one whole session the way a game would: register the environment, turn on debug mode, call
 * initSDK, pay with its permission request and back press, then jsPay and exitSDK. It prints each
 * answer and every line of the shell log. Game supplies the host's part by building each screen
 * that a call started. Apart from the checks inside Game's helpers, it shows the behaviour rather
 * than asserting it.
 */
package cn.uc.paysdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import cn.uc.paysdk.Game.Answer;
import cn.uc.paysdk.Game.GameActivity;

/**
 * The start: an example game that calls each entry of SDKCore under Robolectric and prints what it
 * answered. Run it with {@code mvn -B test -Dtest=Example}.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() throws Exception {
		SDKCore.registerEnvironment(RuntimeEnvironment.getApplication());
		SDKCore.setDebugMode(true);
		GameActivity game = Game.start();
		print("initSDK", Game.init(game, new Intent().putExtra("game_id", "example_game")));

		Answer pay = new Answer();
		SDKCore.pay(game, new Intent().putExtra("order_id", "order-1")
				.putExtra("amount", "6.00"), pay);
		// The pay call only starts an intent; the screen exists once openScreen builds it from
		// that intent.
		SDKActivity screen = Game.openScreen(game).get();
		// Reads the permission request made while the screen was set up, and answers it with the
		// same request code and a grant.
		PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
		System.out.println("pay screen asked for " + request.requestedPermissions[0]);
		screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		// The back press comes before await, because the test expects the answer to follow the
		// screen's closing.
		screen.onBackPressed();
		print("pay", pay.await());

		Answer jsPay = new Answer();
		SDKCore.jsPay(game, "{\"order_id\":\"order-2\"}", new Intent(), jsPay);
		Game.openScreen(game).get().onBackPressed();
		print("jsPay", jsPay.await());

		SDKCore.exitSDK(game);
		System.out.println("exitSDK: done, stopped "
				+ shadowOf(game).getNextStoppedService().getComponent().getShortClassName());
		for (String line : Game.shellLog().split("\n")) {
			System.out.println("shell log: " + line);
		}
	}

	/**
	 * An answer with an error prints its code and message; otherwise it prints the success code
	 * and the response's Bundle.
	 */
	private static void print(String call, Answer answer) {
		if (answer.error != null) {
			System.out.println(call + ": onErrorResponse code=" + answer.error.getCode()
					+ " message=" + answer.error.getMessage());
		} else {
			System.out.println(call + ": onSuccessful code=" + answer.code + " data="
					+ answer.response.getData());
		}
	}
}
