package com.valroto.escape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.DirectionSprite;

// by name, so that the last level's test, which opens every gate, comes after the first level's
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

	@Test
	public void winningPathWinsTheLevelAndOpensTheNextGateInTheRecordStore() throws Exception {
		Player player = Player.atStoryLevel(true);
		player.walk(Player.path(0, true));
		player.await(21);
		// Progress counts the open gates: after winning level 0 that is 2, the won gate and the
		// next.
		assertEquals(2, SaveData.getInstance().getProgress());
		RecordStore store = RecordStore.openRecordStore("catdogsssss", false);
		// The store keeps the progress as the first int of record 1.
		assertEquals(2, new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt());
		store.closeRecordStore();
		// From the result, the right soft key goes back to the level map (16).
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
		// Fire on a loss replays the level: state 13 with gate 0 still selected.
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
		// Paid, so the challenge item opens.
		new GameStateListener(player.screen).onStateChanged(true);
		player.press(Player.RIGHT);
		player.press(Player.FIRE);
		player.await(13);
		player.await(14);
		player.press(Player.FIRE); // the challenge's one line
		// The challenge picks its own level, hence the path from level().
		player.walk(Player.path(player.level(), true));
		player.await(21);
		// After a win, fire goes on to another challenge level; after a loss, the right soft key
		// goes back to the menu.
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
		// Progress 15 opens all 15 gates, so the newest is level 14.
		SaveData.getInstance().setProgress(15);
		Player player = Player.atStoryLevel(false); // the newest gate is the last level
		player.walk(Player.path(14, true));
		player.await(21);
		player.press(Player.FIRE);
		player.await(3);
	}

	private static Object field(Class type, String name, Object of) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(of);
	}

	// one frame as MainCanvas runs it: the keys (its bit mask), then update, then paint
	private static void frame(GameScreen screen, int keys, Graphics g) {
		screen.handleKey(keys);
		screen.update();
		screen.paint(g);
	}

	@Test
	public void aStepPressedAsThePigStopsWaitsForTheWolfsTwoSteps() throws Exception {
		Player player = Player.atStoryLevel(true);
		Object scene = field(GameScreen.class, "panel", player.screen);
		DirectionSprite pig = (DirectionSprite) field(GameScene.class, "pieceA", scene);
		DirectionSprite wolf = (DirectionSprite) field(GameScene.class, "pieceB", scene);
		// The size of the headless device.
		Graphics g = Image.createImage(240, 320).getGraphics();
		synchronized (player) { // the canvas's own loop waits meanwhile
			frame(player.screen, 1 << 10, g); // up: level 0's pig from (1, 3) to (0, 3)
			for (int i = 0; i < 4; i++) {
				frame(player.screen, 0, g);
			}
			assertTrue(pig.isStopping());
			frame(player.screen, 1 << 12, g); // left, in the frame the pig stops
			for (int i = 0; i < 30; i++) {
				frame(player.screen, 0, g);
			}
		}
		// offsetX is the column and offsetY the row: the pig is still in column 3.
		assertEquals(3, pig.offsetX); // the left step was not taken
		assertEquals(3, wolf.offsetX); // the wolf went its two steps from (4, 1) to (4, 3)
		assertEquals(4, wolf.offsetY);
	}

	@Test
	public void everyLevelCanBeWon() {
		for (int level = 0; level < 15; level++) {
			assertNotNull("level " + level + " cannot be won", Player.path(level, true));
		}
	}
}
