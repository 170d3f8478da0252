package com.valroto.escape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// by name, so that the last level's test, which opens every gate, comes after the first level's
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

	@Test
	public void winningPathWinsTheLevelAndOpensTheNextGateInTheRecordStore() throws Exception {
		Player player = Player.atStoryLevel(true);
		player.walk(Player.path(0, true));
		player.await(21);
		assertEquals(2, SaveData.getInstance().getProgress());
		RecordStore store = RecordStore.openRecordStore("catdogsssss", false);
		assertEquals(2, new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt());
		store.closeRecordStore();
		player.press(Player.RIGHT_SOFT);
		player.await(16);
		assertEquals(1, player.level()); // the next gate, open and selected
	}

	@Test
	public void walkIntoTheWolfLosesAndSelectPlaysTheLevelAgain() throws Exception {
		Player player = Player.atStoryLevel(true);
		int progress = SaveData.getInstance().getProgress();
		player.walk(Player.path(0, false));
		player.await(21);
		assertEquals(progress, SaveData.getInstance().getProgress());
		player.press(Player.FIRE);
		player.await(13);
		assertEquals(0, player.level());
	}

	@Test
	public void stepIntoAFenceLeavesThePigWhereItWas() throws Exception {
		Player player = Player.atStoryLevel(true);
		int[] path = Player.path(0, true);
		player.walk(new int[] { path[0], 0, 0 }); // level 0 starts up, into the top fence
		int[] rest = new int[path.length - 1];
		System.arraycopy(path, 1, rest, 0, rest.length);
		player.walk(rest);
		player.await(21);
		player.press(Player.FIRE);
		player.await(13);
		assertEquals(1, player.level()); // the next level
	}

	@Test
	public void challengeResultGoesOnToAnotherLevelOrBackToTheMenu() throws Exception {
		Player player = Player.atMenu();
		new GameStateListener(player.screen).onStateChanged(true);
		player.press(Player.RIGHT);
		player.press(Player.FIRE);
		player.await(13);
		player.await(14);
		player.press(Player.FIRE); // the challenge's one line
		player.walk(Player.path(player.level(), true));
		player.await(21);
		player.press(Player.FIRE);
		player.await(13);
		player.await(14);
		player.press(Player.FIRE);
		player.walk(Player.path(player.level(), false));
		player.await(21);
		player.press(Player.RIGHT_SOFT);
		player.await(3);
	}

	@Test
	public void winningTheLastLevelEndsTheStoryAtTheMenu() throws Exception {
		SaveData.getInstance().setProgress(15);
		Player player = Player.atStoryLevel(false); // the newest gate is the last level
		player.walk(Player.path(14, true));
		player.await(21);
		player.press(Player.FIRE);
		player.await(3);
	}

	@Test
	public void everyLevelCanBeWon() {
		for (int level = 0; level < 15; level++) {
			assertNotNull("level " + level + " cannot be won", Player.path(level, true));
		}
	}
}
