/*
 * Base for menu-style screens. It caches screen size and config and owns one TextPager, which the
 * message dialog, the exit confirmation and the exit screen all share. It also draws the banner
 * dialog and the soft-key buttons. Subclasses supply update, paint and handleKey and drive the
 * flags here: showMessage or setConfirming opens the dialog, closeDialog clears it, and
 * handleIntroKey marks the title done for drawTitle to report.
 */
package com.valroto.escape;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.BaseScreen;
import unnamed.GameConfig;
import unnamed.GameUtil;
import unnamed.TextPager;

public abstract class MenuScreen extends BaseScreen
{

	protected int screenWidth;

	protected int screenHeight;

	protected GameConfig config;
	
	public TextPager pager;

	protected byte state = 0;

	/**
	 * -1 means no dialog is open. showMessage sets 4 and closeDialog sets -1 again.
	 */
	private int dialogType = -1;

	private boolean confirming = false;

	private boolean hintVisible = false;

	private boolean titleDone = false;

	public MenuScreen() 
	{
		screenWidth = GameConfig.getInstance().getScreenWidth();
		screenHeight = GameConfig.getInstance().getScreenHeight();

		config = GameConfig.getInstance();
		
		this.pager = new TextPager();
		
	}
	
	protected final void showMessage( String str , int last )
	{
		// Text wraps inside the banner: screen width minus 20 (220 on a 240-wide screen) by banner
		// height minus 30.
		pager.wrapText( str , config.getFont() , 0, 0, 
				screenWidth - 20 , GameUtil.loadImage( "/banner.png" ).getHeight() - 30 , 0 );
		pager.setCentered( 2 );
		pager.setColor( 0xffffff ); 
		dialogType = 4;
	}

	protected final void drawDialog( Graphics g )
	{
		if (dialogType >= 0) {
			Backdrop.draw(g);
			
			int baseY = screenHeight - GameUtil.loadImage("/banner.png")
					.getHeight();

			GameUtil.drawImage(g, GameUtil.loadImage("/banner.png"), 0, baseY,
					0);
			
			// Text starts 10 pixels from the left and 40 below the top of the banner, which sits
			// flush with the screen bottom.
			pager.setPosition(10, baseY + 40);	
			pager.paint(g);
			
			if (dialogType == 1) {
				this.drawButtons(g, (byte) -1, (byte) 1);
			} else {
				this.drawButtons(g, (byte) 3, (byte) 4);
			}
		}

	}

	public final int getDialogType()
	{
		return dialogType;
	}
	
	public final void closeDialog()
	{
		dialogType = -1;
		pager.reset();
	}

	public final void drawButtons(Graphics g, byte lsk, byte rsk)
	{
		Image bu = GameUtil.loadImage("/bu.png");
		int w = bu.getWidth();
		// bu.png stacks nine labels vertically, so label index n is read from y = n*h. An index of
		// -1 draws no button on that side.
		int h = bu.getHeight() / 9;

		// On high-density configs the left and right labels swap sides.
		if (config.isHighDensity()) 
		{
			byte tmp = lsk;
			lsk = rsk;
			rsk = tmp;
		}

		if (lsk != -1) 
		{
			GameUtil.drawImage(g, GameUtil.loadImage("/bn.png"), 0,
					this.screenHeight, Graphics.BOTTOM | Graphics.LEFT);

			GameUtil.drawRegionWithAnchor(g, bu, 0, h * lsk, w, h,
					Sprite.TRANS_NONE, 5, this.screenHeight - 2 - h, 
					 Graphics.TOP | Graphics.LEFT );
		}

		if (rsk != -1) 
		{
			GameUtil.drawImage(g, GameUtil.loadImage("/bn.png"), screenWidth,
					this.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);

			GameUtil.drawRegionWithAnchor(g, bu, 0, h * rsk, w, h,
					Sprite.TRANS_NONE, screenWidth - w - 5, 
					this.screenHeight - 2 - h,
					Graphics.TOP | Graphics.LEFT);
		}

	}
	

	protected final boolean isConfirming()
	{
		return confirming;
	}

	/**
	 * 退出游戏前的确认
	 */
	protected final void setConfirming( boolean confirming )
	{
		this.confirming = confirming;
		// Confirmation reuses the message dialog, which is why drawConfirm only calls drawDialog.
		// Cancelling also resets the pager.
		if (confirming) {
			// 确定要退出游戏吗？
			showMessage( "\u786e\u5b9a\u8981\u9000\u51fa\u6e38\u620f\u5417\uff1f" , 4 );
		} else {
			closeDialog();
		}
	}

	protected final void drawConfirm( Graphics g )
	{
		drawDialog( g );
	}

	/**
	 * 退出画面的文字
	 */
	protected final void prepareExitScreen()
	{
		// 更多精彩游戏，尽在游戏频道
		pager.wrapText( "\u66f4\u591a\u7cbe\u5f69\u6e38\u620f\uff0c\u5c3d\u5728\u6e38\u620f\u9891\u9053" ,
				config.getFont() , 15 , 120 , screenWidth - 30 , 60 , 0 );
		// The exit text is laid out at (15,120) in a box 30 pixels narrower than the screen and 60
		// high.
		pager.setCentered( 2 );
		pager.setColor( 0xffffff );
	}

	protected final void drawExitScreen( Graphics g )
	{
		Backdrop.draw( g );
		pager.paint( g );
		drawButtons( g , (byte) 5 , (byte) 8 );
	}

	/**
	 * 暂停菜单中的确认框是否显示
	 */
	protected final void setHintVisible( boolean visible )
	{
		hintVisible = visible;
	}

	protected final boolean isHintVisible()
	{
		return hintVisible;
	}

	protected final void handleIntroKey( int key )
	{
		// Any non-zero key ends the title, and nothing in this class sets the flag back.
		if (key != 0) {
			titleDone = true;
		}
	}

	protected final boolean drawTitle( Graphics g , boolean cover )
	{
		if (cover) {
			GameUtil.drawImage( g , GameUtil.loadImage( "/cover.png" ) , 0 , 0 , 0 );
		}
		return titleDone;
	}
	

	public abstract void update();

	public abstract void paint(Graphics g);

	public abstract void handleKey(int key);

}
