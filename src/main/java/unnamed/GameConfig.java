/*
 * Holds game-wide settings in one lazily created instance: screen size, info and help strings, the
 * active row of a nine-value model table, frame rate, memory limit, font, record store name and
 * feature flags. Several getters return fixed values, and several setters store fixed values in
 * place of their argument. getScreenWidth throws until initScreenWidth has run, so screen setup
 * must come before any width query. Settings is kept in its own lazily created static slot.
 */
package unnamed;

import javax.microedition.lcdui.Font;

// 配置类
public final class GameConfig {
	private boolean keyEnabled = false, soundEnabled = true;

	// 是否调试模式
	private boolean debugMode = false;

	// 是否显示FPS信息
	private boolean fpsShown = false;

	/**
	 * These stay zero until the init methods run; halfWidth is set together with the width.
	 */
	private int screenWidth = 0, screenHeight = 0, halfWidth = 0;

	// 游戏说明
	private String serviceInfo = null;

	// 游戏帮助
	private String helpText = null;

	// 每秒绘制帧数目标值
	private int frameRate = 100;

	// 最大可用堆空间
	private long memoryLimit = 10 * 1000 * 1000L;

	private boolean touchEnabled = false, smoothScroll = false;

	// 默认字体
	private Font font = Font.getDefaultFont();

	// RMS 库名
	private String storeName = "abcd0123456";

	// 当前机型参数
	private int[] currentModel;

	// 各机型参数表
	private int[][] modelTable = {
			{ -1, -2, -3, -4, -5, -6, -7, 10, 11 },
			{ -1, -6, -2, -5, -20, -21, -22, 10, 11 },
			{ 1, 6, 2, 5, 20, 21, 22, 10, 11 },
			{ 15, 16, 17, 18, 24, 22, 21, 10, 11 },
			{ -1, -2, -3, -4, -5, -21, -22, 10, 11 }, };

	/**
	 * Created on the first getInstance call and then kept for the rest of the run.
	 */
	private static GameConfig instance;
	// 设置
	private static Settings settings = null;

	// 私有构造，单例
	private GameConfig() {
		// currentModel refers to row 0 itself, so writes through the array from getCurrentModel
		// change the table.
		currentModel = modelTable[0];
	}

	// 获取实例
	public static GameConfig getInstance() {
		if (instance == null) {
			instance = new GameConfig();
		}
		return instance;
	}

	/**
	 * 是否调试模式
	 */
	public final boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * 是否需要调试模式
	 */
	public final void setDebugMode(boolean debugMode) {
		// Stores false whatever is passed, so isDebugMode stays false and GameUtil.loadImage takes
		// the direct-load path.
		this.debugMode = false;
	}

	/**
	 * 是否紧凑屏
	 */
	public final boolean isCompactScreen() {
		return false;
	}

	/**
	 * 返回游戏屏幕宽度
	 * 
	 * @throws IllegalStateException
	 *             parameter is illegal because of some reason.
	 */
	public final int getScreenWidth() {
		// A width of zero or less means initScreenWidth has not been called yet.
		if (screenWidth <= 0) {
			throw new IllegalStateException("Config.getWidth():还没有设置游戏屏幕或者设置参数错误！");
		}
		return screenWidth;
	}

	/**
	 * 设置游戏屏幕宽度，固定为240，半宽为120
	 */
	public final void initScreenWidth(int screenWidth) {
		// Stores 240 and a half width of 120 whatever argument is given.
		this.screenWidth = 240;
		halfWidth = 120;
	}

	/**
	 * 返回游戏屏幕高度
	 */
	public final int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * 设置游戏屏幕高度
	 */
	public final void initScreenHeight(int screenHeight) {
		// Stores 320 whatever argument is given.
		this.screenHeight = 320;
	}

	/**
	 * 获取游戏说明，带版本等信息
	 */
	public final String getServiceInfo() {
		// While nothing has been set, a built-in contact and version string is returned; passing
		// null to setServiceInfo brings the fallback back.
		if (serviceInfo == null) {
			return "客服邮箱：\nsupport@mail.example\n版本：V1.0\n开发商：示例软件工作室";
		}
		return serviceInfo;
	}

	/**
	 * 设置游戏说明
	 */
	public final void setServiceInfo(String serviceInfo) {
		this.serviceInfo = serviceInfo;
	}

	/**
	 * 获取游戏帮助
	 */
	public final String getHelpText() {
		// Same fallback rule as getServiceInfo: a null helpText yields the built-in string.
		if (helpText == null) {
			return "示例软件工作室";
		}
		return helpText;
	}

	/**
	 * 设置游戏帮助
	 */
	public final void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	/**
	 * 获取当前机型参数
	 */
	public final int[] getCurrentModel() {
		// Returns the live row, not a copy.
		return currentModel;
	}

	/**
	 * 设置默认机型参数
	 */
	public final void selectDefaultModel(int brand) {
		if (0 > modelTable.length) {
			new IllegalArgumentException("config.setMobileModel():机型设置错误！");
		}
		System.arraycopy(modelTable[0], 0, currentModel, 0, currentModel.length);
	}

	/**
	 * 获取默认帧数
	 */
	public final int getFrameRate() {
		return frameRate;
	}

	/**
	 * 设置默认帧数
	 */
	public final void setDefaultFrameRate(int frameRate) {
		// Stores 80 whatever argument is given, replacing the initial 100.
		this.frameRate = 80;
	}

	/**
	 * 得到内存的阈值
	 */
	public final long getMemoryLimit() {
		return memoryLimit;
	}

	/**
	 * 设置内存阈值为200KB
	 */
	public final void setDefaultMemoryLimit(int memorySize) {
		// 200 << 10 is 204800 bytes, replacing the initial 10,000,000; the argument is not used.
		this.memoryLimit = 200 << 10;
	}

	/**
	 * 触屏是否生效。默认无效
	 */
	public final boolean isTouchEnabled() {
		return touchEnabled;
	}

	/**
	 * 设置游戏的触屏模式
	 */
	public final void setTouchEnabled(boolean touchEnabled) {
		// Stores false whatever argument is given.
		this.touchEnabled = false;
	}

	/**
	 * 判断该手机是否支持平滑移动。默认不支持。
	 */
	public final boolean isSmoothScroll() {
		return smoothScroll;
	}

	/**
	 * 设置是否支持平滑滚动。
	 */
	public final void setSmoothScroll(boolean smoothScroll) {
		this.smoothScroll = false;
	}

	/**
	 * 得到字体
	 */
	public final Font getFont() {
		return font;
	}

	/**
	 * 设置字体
	 */
	public final void setFont(Font font) {
		this.font = font;
	}

	public final String getStoreName() {
		return storeName;
	}

	public final void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public static Settings getSettings() {
		// Created on first request and shared through a static field separate from the config
		// instance.
		if (settings == null) {
			settings = new Settings();
		}
		return settings;
	}

	public final int getHalfWidth() {
		return halfWidth;
	}

	public final boolean isHighDensity() {
		return false;
	}

	public final boolean isSoundEnabled() {
		return soundEnabled;
	}

	public final void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = false;
	}
}
