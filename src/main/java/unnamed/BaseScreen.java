package unnamed;

import javax.microedition.lcdui.Graphics;

// 游戏画面基类，由MainCanvas逐帧驱动
public abstract class BaseScreen {
	// 处理本帧按键，按键为位掩码
	public abstract void handleKey(int key);

	// 更新游戏逻辑
	public abstract void update();

	// 绘制画面
	public abstract void paint(Graphics g);
}
