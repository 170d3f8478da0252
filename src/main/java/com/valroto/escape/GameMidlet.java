/*
 * MIDlet entry point for the game. The constructor fills the shared GameConfig with screen size,
 * frame rate, memory limit, help and service text, store name and font before any screen exists.
 * startApp creates the MainCanvas once, installs a GameScreen as its logic and runs the canvas on
 * its own thread. Static accessors expose the canvas and the running MIDlet, and pauseApp only
 * flags the canvas as paused.
 */
package com.valroto.escape;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameConfig;
import unnamed.GameUtil;
import unnamed.MainCanvas;

/**
 * 游戏启动类
 * 
 * 
 */
public class GameMidlet extends MIDlet {

	private static MainCanvas game;

	private static GameMidlet instance;

	private GameConfig config = null;

	public GameMidlet() {
		// Set first so that quit() and getInstance() work as soon as the platform has built the
		// MIDlet.
		instance = this;
		config = GameConfig.getInstance();
		// 屏幕的宽度
		config.initScreenWidth(240);
		// 屏幕的高度
		config.initScreenHeight(320);
		// 是否是调试模式
		config.setDebugMode(false);
		// 是否开启平滑移动
		config.setSmoothScroll(false);
		// 游戏帧率
		config.setDefaultFrameRate(80);
		// 是否开启触屏控制
		config.setTouchEnabled(false);
		// 游戏所需的内存大小
		config.setDefaultMemoryLimit(200);
		GameConfig.getSettings().setSoundEnabled(false);
		// is sound enabled
		config.setSoundEnabled(false);
		// help
		config.setHelpText("游戏规则：\n游戏操作：\n2键或向上键：上\n8键或向下键：下\n6键或向右键：右\n4键或向左键：左 \n"
				+ "5键/中键：选择 \n"
				+ "左软键：确定/菜单\n" + "右软键：返回/退出\n");
		// information
		config.setServiceInfo("客服邮箱：support@studio.example\n" + "版本：V1.0\n"
				+ "开发商：示例游戏工作室");
		// RMS 库名
		config.setStoreName("catdogsssss");
		config.selectDefaultModel(0);
		// 默认字体
		config.setFont(GameUtil.smallFont);
	}

	protected void pauseApp() {
		if (game != null) {
			game.setPaused(true);
		}
	}

	public void startApp() {
		// startApp can run again after a pause, so the canvas and its thread are created only on
		// the first call; later calls just make the canvas current again.
		if (game == null) {
			game = new MainCanvas(this);

			MainCanvas.setLogic(new GameScreen());

			// 开启游戏线程
			Thread gameThread = new Thread(game);
			gameThread.start();
		}

		try {
			Display display = Display.getDisplay(this);

			// 显示游戏画布
			display.setCurrent(game);
		} catch (Exception e) {
			System.out.println("Exception " + e);
		}

	}

	public void destroyApp(boolean flag) {
	}

	public static void quit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}

	public static MainCanvas getGame() {
		return game;
	}

	public static GameMidlet getInstance() {
		return instance;
	}

}
