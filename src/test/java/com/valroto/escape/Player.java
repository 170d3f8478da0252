package com.valroto.escape;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.BaseScreen;
import unnamed.LevelGrid;
import unnamed.MainCanvas;

/**
 * Test helper: starts GameMidlet in MicroEmulator without a window, stands between MainCanvas and
 * the GameScreen it runs to count frames, and presses keys through the emulator's display.
 */
final class Player extends BaseScreen {

	// key codes of GameConfig's first model row
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	final GameScreen screen;

	private int frames = 0;

	private int keysSeen = 0;

	private Player(GameScreen screen) {
		this.screen = screen;
	}

	/** Starts the MIDlet (once a JVM) and plays the GameScreen that it runs. */
	static Player start() throws Exception {
		if (GameMidlet.getGame() == null) {
			Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320",
					"com.valroto.escape.GameMidlet" });
		}
		Field logic = MainCanvas.class.getDeclaredField("logic");
		logic.setAccessible(true);
		// logic is static, hence the null target; a Player left by an earlier test is unwrapped so
		// wrappers never nest.
		BaseScreen running = (BaseScreen) logic.get(null);
		Player player = new Player(running instanceof Player ? ((Player) running).screen : (GameScreen) running);
		MainCanvas.setLogic(player);
		return player;
	}

	/** A new GameScreen on the running canvas, taken to the main menu as a player would. */
	static Player atMenu() throws Exception {
		start();
		Player player = new Player(new GameScreen());
		MainCanvas.setLogic(player);
		player.await(7);
		player.press(RIGHT_SOFT);
		player.await(38);
		player.press(LEFT_SOFT);
		player.await(2);
		player.press(FIRE);
		player.await(3);
		return player;
	}

	/** A story level from the level map, once the purchase is made: the newest gate, or the first. */
	static Player atStoryLevel(boolean first) throws Exception {
		Player player = atMenu();
		// Answers the purchase as paid, as the billing view's listener would.
		new GameStateListener(player.screen).onStateChanged(true);
		player.press(FIRE);
		player.await(16);
		if (first) {
			player.press(UP); // on from the newest gate round to the first
		}
		player.press(FIRE);
		player.await(13);
		player.await(14);
		player.press(FIRE); // the wolf's line, then the pig's
		player.press('5');
		return player;
	}

	/**
	 * Synchronized: a test holding this monitor halts the canvas loop between frames.
	 */
	public synchronized void handleKey(int key) {
		screen.handleKey(key);
		if (key != 0) {
			keysSeen++;
		}
	}

	public synchronized void update() {
		screen.update();
	}

	public synchronized void paint(Graphics g) {
		screen.paint(g);
		frames++;
		notifyAll();
	}

	/** The level that the screen has selected. */
	int level() throws Exception {
		Field gate = GameScreen.class.getDeclaredField("selectedGate");
		gate.setAccessible(true);
		return gate.getInt(screen);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(GameMidlet.getInstance()).getDisplayAccess();
	}

	/** Presses and releases a key, and waits for the frame that handles it. */
	void press(int keyCode) throws InterruptedException {
		int seen;
		synchronized (this) {
			// Counted before pressing, so a key handled before the wait starts is not missed.
			seen = keysSeen;
		}
		display().keyPressed(keyCode);
		display().keyReleased(keyCode);
		synchronized (this) {
			long end = System.currentTimeMillis() + 5000;
			while (keysSeen == seen && System.currentTimeMillis() < end) {
				wait(100);
			}
			Assert.assertTrue("key " + keyCode + " never reached the screen", keysSeen > seen);
		}
		frames(1);
	}

	/** Waits for n more frames; false when they don't come (the loop has ended). */
	synchronized boolean frames(int n) throws InterruptedException {
		int target = frames + n;
		long end = System.currentTimeMillis() + 5000;
		while (frames < target && System.currentTimeMillis() < end) {
			wait(100);
		}
		return frames >= target;
	}

	/** Presses the keys of a path (0 up, 1 down, 2 left, 3 right), letting the pig and the wolf finish each step. */
	void walk(int[] path) throws InterruptedException {
		for (int i = 0; i < path.length; i++) {
			press(new int[] { UP, DOWN, LEFT, RIGHT }[path[i]]);
			frames(25);
		}
	}

	/**
	 * The shortest path on a level that takes the pig out through the exit (win) or into the wolf's
	 * cell (lose), by GameScene's rules: after each pig step the wolf takes up to two steps toward
	 * the pig, across first, then up or down. Null when there is none.
	 */
	static int[] path(int level, boolean win) {
		LevelGrid grid = new LevelGrid();
		grid.setStage(level);
		byte[] p = grid.getPattern();
		// A state is pig row, pig column, wolf row, wolf column in base 6, 1296 in all: pig (1, 3)
		// and wolf (4, 1) give 349.
		int start = ((p[0] * 6 + p[1]) * 6 + p[2]) * 6 + p[3];
		int[] from = new int[1296];
		int[] step = new int[1296];
		// -2 is unseen and -1 the start; each state is queued once at most, so 1296 slots hold the
		// queue.
		java.util.Arrays.fill(from, -2);
		from[start] = -1;
		int[] queue = new int[1296];
		int head = 0, tail = 0;
		queue[tail++] = start;
		while (head < tail) {
			int s = queue[head++];
			int pr = s / 216, pc = s / 36 % 6;
			for (int d = 0; d < 4; d++) {
				if (!grid.isFree(pr, pc, d)) {
					continue;
				}
				int r = pr + (d == 0 ? -1 : d == 1 ? 1 : 0), c = pc + (d == 2 ? -1 : d == 3 ? 1 : 0);
				// The exit is any step off the board; no wolf move is worked out for it, and 0
				// only fills the slot.
				boolean out = r < 0 || r > 5 || c < 0 || c > 5;
				int wolf = out ? 0 : chase(grid, r, c, s / 6 % 6, s % 6);
				// Breadth first, so the first state reaching the goal gives a shortest path.
				if (out ? win : wolf < 0 && !win) {
					int n = 0;
					for (int t = s; from[t] != -1; t = from[t]) {
						n++;
					}
					int[] path = new int[n + 1];
					path[n] = d;
					for (int t = s; from[t] != -1; t = from[t]) {
						path[--n] = step[t];
					}
					return path;
				}
				int next = (r * 6 + c) * 36 + wolf;
				// Exits and catches are never queued, so a winning path never goes through a
				// catch.
				if (!out && wolf >= 0 && from[next] == -2) {
					from[next] = s;
					step[next] = d;
					queue[tail++] = next;
				}
			}
		}
		return null;
	}

	// the wolf's two steps toward the pig at (pr, pc): its new cell as row * 6 + column, or -1 when it catches the pig
	private static int chase(LevelGrid grid, int pr, int pc, int wr, int wc) {
		for (int i = 0; i < 2; i++) {
			// A pig stepping onto the wolf leaves it unmoved, and the check below still counts
			// that as a catch.
			boolean moved = true;
			// Across before up or down: from (4, 1) toward (0, 3) the wolf goes to (4, 2), then
			// (4, 3).
			if (pc > wc && grid.isFree(wr, wc, 3)) {
				wc++;
			} else if (pc < wc && grid.isFree(wr, wc, 2)) {
				wc--;
			} else if (pr > wr && grid.isFree(wr, wc, 1)) {
				wr++;
			} else if (pr < wr && grid.isFree(wr, wc, 0)) {
				wr--;
			} else {
				moved = false;
			}
			if (wr == pr && wc == pc) {
				return -1;
			}
			if (!moved) {
				break;
			}
		}
		return wr * 6 + wc;
	}

	/** Waits until the screen is in the given state. */
	synchronized void await(int state) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (screen.state != state && System.currentTimeMillis() < end) {
			wait(100);
		}
		Assert.assertEquals(state, screen.state);
	}
}
