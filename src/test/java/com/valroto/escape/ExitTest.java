/*
 * Captures the texts that MicroEmulator's message listeners receive, walks the main menu to its
 * exit item, declines and then accepts the quit question, and checks that frames stop, the
 * MIDlet's context is gone and a message carrying the expected address arrives.
 */
package com.valroto.escape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class ExitTest {

	@Test
	public void exitAsksThenMoreGamesAsksTheHostForTheAddressAndQuits() throws Exception {
		// Vector's synchronized methods let the listener's thread and the polling loop below share
		// it.
		final Vector messages = new Vector();
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				messages.addElement(text);
			}
		});
		Player player = Player.atMenu();
		player.press(Player.LEFT); // round to the last item, exit
		player.press(Player.FIRE);
		assertTrue(player.screen.isConfirming());
		player.press(Player.RIGHT_SOFT);
		assertFalse(player.screen.isConfirming());
		assertEquals(-1, player.screen.getDialogType()); // no question left for the game to show
		player.press(Player.FIRE);
		player.press(Player.LEFT_SOFT);
		player.await(18);
		player.press(Player.LEFT_SOFT);

		// frames(3) returns false after five seconds pass with no paint.
		assertFalse("the canvas loop goes on", player.frames(3));
		assertNull(MIDletBridge.getMIDletContext(GameMidlet.getInstance()));
		// Polls at most fifty times, 100 ms apart.
		for (int i = 0; i < 50 && messages.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertTrue(messages.toString(), messages.toString().indexOf("http://portal.example/gamecms/go/jpgd") >= 0);
	}
}
