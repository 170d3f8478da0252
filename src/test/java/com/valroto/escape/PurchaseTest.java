/*
 * Checks that declining the billing view leaves both story and challenge shut, and that a paid
 * answer given to the view's listener lets story reach state 16.
 */
package com.valroto.escape;

import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import unnamed.MainCanvas;
import unnamed.PaymentView;
import unnamed.StateListener;

public class PurchaseTest {

	/**
	 * Polls at most fifty times, 100 ms apart, for a displayable of the type. It returns whatever
	 * is current, so a timeout shows up in the caller's cast or assertion.
	 */
	private static Displayable shown(Class type) throws InterruptedException {
		for (int i = 0; i < 50 && !type.isInstance(Player.display().getCurrent()); i++) {
			Thread.sleep(100);
		}
		return Player.display().getCurrent();
	}

	// the billing view shown for a mode, answered with one of its commands
	private static PaymentView answerBilling(Player player, int command) throws Exception {
		player.press(Player.FIRE);
		PaymentView view = (PaymentView) shown(PaymentView.class);
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		// The commands keep the order in which PaymentView adds them, so index 0 is OK and index 1
		// is Back.
		Player.display().commandAction((Command) ((Vector) commands.invoke(view)).elementAt(command), view);
		assertSame(GameMidlet.getGame(), shown(MainCanvas.class));
		player.await(3);
		return view;
	}

	@Test
	public void unpaidKeepsBothModesShutAndPaidOpensStory() throws Exception {
		Player player = Player.atMenu();
		answerBilling(player, 0); // story, OK
		player.press(Player.RIGHT);
		PaymentView view = answerBilling(player, 1); // challenge, Back

		// the carrier's paid answer, as the view would give it to its listener
		Field listener = PaymentView.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((StateListener) listener.get(view)).onStateChanged(true);
		player.press(Player.LEFT);
		player.press(Player.FIRE);
		player.await(16);
	}
}
