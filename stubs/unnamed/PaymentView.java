/*
 * 替身（stand-in）：运营商的短信计费界面在此无法获得。
 * This stands in for the carrier's SMS billing view. It shows the game's name, the price and the
 * text with an OK and a Back command; either command answers the listener unpaid and shows the
 * game canvas again. Nothing in it sends an order or ever answers paid.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public final class PaymentView extends Form implements CommandListener {

	private MIDlet midlet;

	// 计费结束后返回的游戏画布
	private Displayable canvas;

	private StateListener listener = null;

	public PaymentView(MIDlet midlet, Displayable canvas, String orderCode,
			String serviceCode, String feeCode, String channelCode, int price,
			String gameName, String text, String servicePhone) {
		super(gameName);
		this.midlet = midlet;
		this.canvas = canvas;
		append(gameName + "\n");
		append("价格：" + price + "元\n");
		append(text);
		addCommand(new Command("确定", Command.OK, 1));
		addCommand(new Command("返回", Command.BACK, 1));
		setCommandListener(this);
	}

	public final void setListener(StateListener listener) {
		this.listener = listener;
	}

	// 替身无法计费：任何命令都答复未付费，并回到游戏画布
	public final void commandAction(Command command, Displayable displayable) {
		if (listener != null) {
			listener.onStateChanged(false);
		}
		Display.getDisplay(midlet).setCurrent(canvas);
	}
}
