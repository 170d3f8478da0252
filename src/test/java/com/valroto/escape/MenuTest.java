/*
 * Drives the main menu and the in-game pause menu through Player, reads the pager's private text
 * to check which configured text is shown, and checks that leaving a level asks first.
 */
package com.valroto.escape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import unnamed.GameConfig;
import unnamed.TextPager;

public class MenuTest {

	/**
	 * Reads TextPager's private text field from the screen's pager, so each test can compare the
	 * exact string on show.
	 */
	private static String shownText(Player player) throws Exception {
		Field text = TextPager.class.getDeclaredField("text");
		text.setAccessible(true);
		return (String) text.get(player.screen.pager);
	}

	@Test
	public void helpShowsTheHelpTextAndAboutTheServiceInfoEachBackToTheMenu() throws Exception {
		Player player = Player.atMenu();
		// From the first item, three steps right land on the fourth item, help.
		for (int i = 0; i < 3; i++) {
			player.press(Player.RIGHT);
		}
		player.press(Player.FIRE);
		player.await(4);
		assertEquals(GameConfig.getInstance().getHelpText(), shownText(player));
		player.press(Player.RIGHT_SOFT);
		player.await(3);
		// One more step right reaches about.
		player.press(Player.RIGHT);
		player.press(Player.FIRE);
		player.await(5);
		assertEquals(GameConfig.getInstance().getServiceInfo(), shownText(player));
		player.press(Player.RIGHT_SOFT);
		player.await(3);
	}

	@Test
	public void pauseMenuGoesToSoundAndHelpAndBackThenResumesTheGame() throws Exception {
		Player player = Player.atStoryLevel(true);
		player.press(Player.LEFT_SOFT);
		player.press(Player.DOWN);
		player.press(Player.FIRE);
		player.await(7);
		player.press(Player.RIGHT_SOFT);
		player.await(14);
		player.press(Player.DOWN);
		player.press(Player.FIRE);
		player.await(4);
		assertEquals(GameConfig.getInstance().getHelpText(), shownText(player));
		player.press(Player.RIGHT_SOFT);
		player.await(14);
		player.press(Player.UP);
		player.press(Player.UP);
		player.press(Player.FIRE); // resume: the wolf chases again
		// Reaching state 21 on the losing path shows that the level runs again after the resume.
		player.walk(Player.path(0, false));
		player.await(21);
	}

	@Test
	public void returnToTheMainMenuAsksFirstAndNoKeepsThePauseMenu() throws Exception {
		Player player = Player.atStoryLevel(true);
		player.press(Player.LEFT_SOFT);
		player.press(Player.UP); // round to the last item
		player.press(Player.FIRE);
		assertTrue(player.screen.isHintVisible());
		assertEquals(4, player.screen.getDialogType());
		// The right soft key declines, so the hint goes and no dialog type remains.
		player.press(Player.RIGHT_SOFT);
		assertFalse(player.screen.isHintVisible());
		assertEquals(-1, player.screen.getDialogType());
		player.press(Player.FIRE);
		// Asking again and taking the left soft key returns to state 3, the main menu.
		player.press(Player.LEFT_SOFT);
		player.await(3);
	}
}
