/*
 * Answers the sound question yes and checks that the music player has started, then turns sound
 * off from the menu's sound item and checks that Settings no longer holds a player.
 */
package com.valroto.escape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

import unnamed.GameConfig;
import unnamed.Settings;

public class SoundTest {

	/**
	 * Reads Settings' private player field, which is null when no music is held.
	 */
	private static Player music() throws Exception {
		Field player = Settings.class.getDeclaredField("player");
		player.setAccessible(true);
		return (Player) player.get(GameConfig.getSettings());
	}

	@Test
	public void yesPlaysTheMusicAndNoStopsIt() throws Exception {
		// The emulator's media Player takes the short name in this file, so the helper's name is
		// written in full.
		com.valroto.escape.Player player = com.valroto.escape.Player.start();
		player.await(7);
		player.press(com.valroto.escape.Player.LEFT_SOFT);
		player.await(38); // the first start goes on to the story
		assertEquals(Player.STARTED, music().getState());
		player.press(com.valroto.escape.Player.LEFT_SOFT);
		player.await(2);
		player.press(com.valroto.escape.Player.FIRE);
		player.await(3);
		player.press(com.valroto.escape.Player.RIGHT);
		player.press(com.valroto.escape.Player.RIGHT); // the sound item
		player.press(com.valroto.escape.Player.FIRE);
		player.await(7);
		player.press(com.valroto.escape.Player.RIGHT_SOFT);
		player.await(3); // later, back to the menu
		assertNull(music());
	}
}
