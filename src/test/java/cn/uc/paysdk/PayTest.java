/*
 * Robolectric tests of pay, jsPay and exitSDK as they work with CoreModule. Bad arguments are
 * expected to give codes 4100 to 4103 for pay and 4096 for jsPay; a missing listener is thrown
 * instead of answered. A pay or jsPay call starts SDKActivity from the game's activity with the
 * order in the "data" bundle. The test builds that screen and backs out of it, and expects
 * "unpaid" unless CoreModule.setPaid is on. exitSDK is expected to stop SDKService.
 */
package cn.uc.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.uc.paysdk.Game.Answer;
import cn.uc.paysdk.Game.GameActivity;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.service.SDKService;
import cn.uc.paysdk.stub.CoreModule;

/** J2, J3 and J4 after initSDK: pay, jsPay and exitSDK through the core module. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * An order with both an id and an amount; the paid case reads the amount back from the
	 * response.
	 */
	private static final Intent ORDER = new Intent().putExtra("order_id", "o1")
			.putExtra("amount", "6.00");

	@Test
	public void payChecksItsArguments() throws Exception {
		GameActivity game = Game.start();
		try {
			SDKCore.pay(game, ORDER, null);
			fail("no SDKError");
		} catch (SDKError e) {
			assertEquals(4100, e.getCode());
		}
		// Once a listener is given, each bad argument answers through it: a null activity gives
		// 4101, a null intent 4102, an empty intent 4103.
		assertPayError(4101, null, ORDER);
		assertPayError(4102, game, null);
		assertPayError(4103, game, new Intent());
	}

	@Test
	public void payOpensTheScreenAndPassesTheAnswerOn() throws Exception {
		GameActivity game = Game.start();
		Game.init(game, new Intent());
		Answer unpaid = new Answer();
		SDKCore.pay(game, ORDER, unpaid);
		SDKActivity screen = Game.openScreen(game).get();

		Bundle data = screen.getIntent().getBundleExtra("data");
		assertEquals("Pay", data.getString("from"));
		assertEquals("o1", data.getString("order_id"));
		// CoreModule.open puts requestMode 1 on the intent.
		assertEquals(1, screen.getIntent().getIntExtra("requestMode", 0));
		// CoreModule answers 4111 when it binds the screen, and the game is expected not to
		// receive it, so code stays 0.
		assertEquals("4111 passed on", 0, unpaid.code);
		// With sPaid false, closing the screen makes CoreModule answer SDKError("unpaid").
		screen.onBackPressed();
		assertEquals("unpaid", unpaid.await().error.getMessage());

		CoreModule.setPaid(true);
		try {
			Answer paid = new Answer();
			SDKCore.pay(game, ORDER, paid);
			Game.openScreen(game).get().onBackPressed();
			// A paid answer's Response carries the bound data bundle, so the amount from ORDER
			// comes back.
			assertEquals("6.00", paid.await().response.getData().getString("amount"));
		} finally {
			CoreModule.setPaid(false);
		}
		String log = Game.shellLog();
		assertTrue(log, log.contains("pay.open\tsuc"));
		assertTrue(log, log.contains("code=0 unpaid"));
		// Bundle.toString begins with "Bundle", which the paySuc record contains after "pay
		// data=".
		assertTrue(log, log.contains("pay data=Bundle"));
	}

	@Test
	public void jsPayOpensItsScreenWithThePayInfo() throws Exception {
		GameActivity game = Game.start();
		try {
			// A null listener is thrown as SDKError even before init.
			SDKCore.jsPay(game, "{}", ORDER, null);
			fail("no SDKError");
		} catch (SDKError expected) {
		}
		// A null intent and an empty pay-info string both answer 4096.
		assertEquals(4096, jsPay(game, "{}", null).await().error.getCode());
		assertEquals(4096, jsPay(game, "", ORDER).await().error.getCode());

		Answer answer = jsPay(game, "{\"amount\":\"6.00\"}", new Intent());
		SDKActivity screen = Game.openScreen(game).get();
		Bundle data = screen.getIntent().getBundleExtra("data");
		assertEquals("JsPay", data.getString("from"));
		// The pay-info string is expected to reach the screen unchanged under "pay_info".
		assertEquals("{\"amount\":\"6.00\"}", data.getString("pay_info"));
		screen.onBackPressed();
		assertEquals("unpaid", answer.await().error.getMessage());
	}

	@Test
	public void exitStopsTheService() throws Exception {
		GameActivity game = Game.start();
		Game.init(game, new Intent());
		// exitSDK after init is expected to stop the service that init started.
		SDKCore.exitSDK(game);
		assertEquals(SDKService.class.getName(),
				shadowOf(game).getNextStoppedService().getComponent().getClassName());
	}

	/**
	 * Calls pay with a fresh Answer and expects the given error code to arrive through it.
	 */
	private static void assertPayError(int code, GameActivity game, Intent intent)
			throws Exception {
		Answer answer = new Answer();
		SDKCore.pay(game, intent, answer);
		assertEquals(code, answer.await().error.getCode());
	}

	private static Answer jsPay(GameActivity game, String payInfo, Intent intent)
			throws Exception {
		Answer answer = new Answer();
		SDKCore.jsPay(game, payInfo, intent, answer);
		return answer;
	}
}
