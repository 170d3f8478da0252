/*
 * Runs a game loop on its own thread: each frame it takes the keys gathered since the last frame
 * and hands them to the current screen. The screen then updates and draws into an off-screen
 * image, which is copied to the display. Key events from the system thread are merged into a bit
 * mask under the canvas lock, and the loop takes and clears that mask the same way. A screen must
 * be set through setLogic before the loop runs unpaused.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// 游戏画布。独立线程逐帧驱动当前画面：按键、更新、绘制
public final class MainCanvas extends Canvas implements Runnable {
	// 当前画面
	private static BaseScreen logic = null;

	// 游戏循环是否继续
	private static boolean running = true;

	// 是否暂停
	private boolean paused = false;

	// 上一帧以来按下的键。0-9位为数字键，10-16位为机型参数表中的上下左右、中键、左右软键
	private int keys = 0;

	// 画面缓冲
	private Image buffer;

	public MainCanvas(MIDlet midlet) {
		setFullScreenMode(true);
		buffer = Image.createImage(GameConfig.getInstance().getScreenWidth(),
				GameConfig.getInstance().getScreenHeight());
	}

	// 设置当前画面
	public static void setLogic(BaseScreen screen) {
		logic = screen;
	}

	// 结束游戏循环
	public static void quit() {
		running = false;
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	// 画布重新显示时恢复
	protected final void showNotify() {
		setPaused(false);
	}

	protected final void keyPressed(int keyCode) {
		int bit = -1;
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			bit = keyCode - KEY_NUM0;
		} else {
			int[] model = GameConfig.getInstance().getCurrentModel();
			// Checks the first seven entries of the model table; a match at entry i sets bit 10+i,
			// so entry 2 gives bit 12; if several entries match, the last one wins.
			for (int i = 0; i < 7; i++) {
				if (model[i] == keyCode) {
					bit = 10 + i;
				}
			}
		}
		if (bit != -1) {
			// The lock stops this OR from being lost while the loop reads and clears the mask.
			synchronized (this) {
				keys |= 1 << bit;
			}
		}
	}

	protected final void paint(Graphics g) {
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	public final void run() {
		Graphics g = buffer.getGraphics();
		while (running) {
			long start = System.currentTimeMillis();
			// While paused no keys are cleared, so presses made during the pause reach the screen
			// on the first frame after resuming.
			if (!paused) {
				int pressed;
				synchronized (this) {
					pressed = keys;
					keys = 0;
				}
				logic.handleKey(pressed);
				logic.update();
				logic.paint(g);
				repaint();
				// Blocks until paint has copied the buffer, so the next frame does not draw into
				// it mid-copy.
				serviceRepaints();
			}
			// Frame budget minus work time: at 20 fps with 30 ms of work, it sleeps 50-30=20 ms;
			// an overrun frame still sleeps 1 ms.
			long wait = 1000 / GameConfig.getInstance().getFrameRate()
					- (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 1 ? wait : 1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
