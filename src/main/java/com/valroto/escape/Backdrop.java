/*
 * Holds static story data for the chase: fifteen coordinate pairs, three intro paragraphs and five
 * taunt lines each for the wolf and the pig. It also paints a background by tiling one image down
 * the screen.
 */
package com.valroto.escape;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameConfig;
import unnamed.GameUtil;

/**
 * 背景绘制及剧情文本
 * 
 */
public final class Backdrop {

	public static final int[][] points =
	{
			{ 222, 275 }, { 179, 250 }, { 126, 232 },
			{ 85, 220 }, { 65, 198 }, { 87, 174 },
			{ 121, 158 }, { 158, 144 }, { 185, 121 },
			{ 181, 98 }, { 158, 85 }, { 128, 83 },
			{ 110, 66 }, { 149, 62 }, { 201, 60 } };

	public static final String[] introTexts =
	{
			"在一片美丽的森林里，住着一只聪明又可爱的小猪，一天清晨，它告别了妈妈，去朋友松鼠家参加聚会。",
			"但是危险却逐渐降临在它的身上，可恶的大灰狼很早就设下陷阱，打算在它回家的路上抓住它，享受一顿美餐。",
			"聪明的小猪真的能逃出大灰狼的魔爪吗？让我们拭目以待。。。" };
	
	public static final String[] wolfLines = 
	{
		"可爱的小猪，看你往哪里逃？" ,
		"终于等到你了，看招吧！" ,
		"别跑啊！~我不会弄疼你的。" ,
		"今晚又可以美餐一顿了，嘿嘿！" ,
		"好肥的小猪啊，看的人流口水！",
	};
	
	public static final String[] pigLines = 
	{
		"哼！~先抓到我再说！" ,
		"可恶的大灰狼，我和你拼了。" ,
		"我的肉不好吃啊，别追我！" ,
		"啊！~救命啊，我要逃出这里才行。" ,
		"凭你的能耐，肯定抓不到我。",
	};

	public static void draw(Graphics g) {
		Image bg = GameUtil.loadImage("/tmbg.png");
		
		// The image is tiled vertically at the left edge, stepping by its own height until the
		// configured screen height is covered; e.g. a 100-pixel image on a 320-pixel screen draws
		// at 0, 100, 200 and 300.
		for (int y = 0; y < GameConfig.getInstance().getScreenHeight(); y += bg.getHeight()) {
			GameUtil.drawImage(g, bg, 0, y, 0);
		}
	}
	
}
