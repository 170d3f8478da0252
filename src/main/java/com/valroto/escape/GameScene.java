/*
 * Runs one level of a grid chase. load() sets up the grid and an off-screen buffer, and prepare()
 * is then called with a growing progress value to draw the background, floor and walls into that
 * buffer in stages and finally place the two pieces. handleMove() starts the player piece on a key
 * press, and update() lets the chaser step toward it while a piece is stopping. getStatus()
 * reports whether the level goes on, is finished or the pieces have met, and paint() blits the
 * buffer and draws both pieces.
 */
package com.valroto.escape;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.DirectionSprite;
import unnamed.GameConfig;
import unnamed.GameUtil;
import unnamed.LevelGrid;

public final class GameScene
{

	private LevelGrid grid;

	
	/**
	 * Screen-sized image holding the static background, floor and walls drawn by prepare();
	 * paint() copies it every frame.
	 */
	private Image buffer;

	/**
	 * Member that stores configuration of game.
	 */
	private GameConfig config;
	
	/**
	 * The x origin of the level grid.
	 */
	private int originX;
	
	/**
	 * The y origin of the level grid.
	 */
	private int originY;
	
	/**
	 * The width of a single grid block.
	 */
	private int tileSize;
	
	private DirectionSprite pieceA; // player

	private DirectionSprite pieceB; // chaser
	
	/**
	 * The level belongs to.
	 */
	private int level;

	/**
	 * The status of this level.
	 * 0  - 本关结束
	 * 1  - 两个角色相遇
	 * 2  - 最后一关结束
	 * -1 - 表示继续
	 */
	private byte status;

	/**
	 * The permit of moving for another animal.
	 */
	private int moveBudget;
	
	/**
	 * The time of finish 
	 */
	private int finishTimer;

	/**
	 * Leaves the fields empty. load() must run before prepare(), and the pieces exist only once
	 * prepare() has reached stage 7, so handleMove() and update() depend on that stage having run.
	 */
	public GameScene()
	{
		// Initialize grid.
		grid = null;

		// Initialized buffer.
		buffer = null;
		
		// Get the configuration.
		config = GameConfig.getInstance();
		
		// Initialize proper parmater.
		originX = 0;
		originY = 0;
		
		tileSize = 0;
		
		pieceA = null;
		pieceB = null;
		
		level = 0;
		status = -1;
		moveBudget = -1;
		finishTimer = -1;
	}

	/**
	 * Resets per-level state. The grid origin is fixed at (16,74), and tileSize is half the width
	 * of block0.png because that image holds two tile columns side by side.
	 */
	public final void load( int level )
	{
		this.level = level;
		
		this.originX = 16;
		this.originY = 74;
		
		Image img = GameUtil.loadImage("/block0.png");
		tileSize = img.getWidth() / 2;
		
		grid = new LevelGrid();
		
		grid.setStage(this.level);
		
		buffer = Image.createImage(
				config.getScreenWidth(),
				config.getScreenHeight());
		
		status = -1;
		this.finishTimer = -1;
	}
	

	/**
	 * Spreads level construction over calls: progress / 10 picks the stage, so 20-29 draws the
	 * background, 40-49 the floor, 60-69 the walls and 70-79 creates the pieces, while other
	 * values do nothing. A stage runs again whenever it is called with another value in its range.
	 */
	public final void prepare( int progress )
	{
		
		Graphics g = buffer.getGraphics();
		
		// The frame represent the pattern.
		int frameIndex = progress / 10;

		switch ( frameIndex  ) {
		
		case 0:
		{
			break;
		}
		
		case 1:
		{
			break;
		}
		
		case 2:
		{
			// Draw background.
			Image bj = GameUtil.loadImage( "/bj" + level/5 + ".png" );
			g.drawImage( bj , 0 , 0 , 0 );
			break;
		}
		
		case 3:
			break;
		
		case 4: // Draw floor 
		{
			drawFloor( g , originX , originY, this.level );
			break;
		}
		
		case 5:
		{
				break;
		}
		
		case 6: // Draw wall .
		{
			drawWalls( g , originX , originY, this.level );
			break;
		}
		
		case 7:
		{			
			// Create the pieces.
			pieceA = new DirectionSprite( GameUtil.loadImage("/x_0.png") );
			pieceB = new DirectionSprite( GameUtil.loadImage("/h_0.png") );
				
			// The pattern gives the starting cells as row then column: bytes 0 and 1 belong to
			// pieceA, and bytes 2 and 3 to pieceB.
			byte[] pattern = grid.getPattern();

			pieceA.offsetY = pattern[0];
			pieceA.offsetX = pattern[1];
			pieceB.offsetY = pattern[2];
			pieceB.offsetX = pattern[3];                                 
			
			pieceA.playIdle();
			// Converts the cell to pixels. With tileSize 30, sprite height 50, row 2 and column 1:
			// x = 16+30+5 = 51 and y = 74-20-3+60-10 = 101.
			pieceA.setPosition( 
					originX + pieceA.offsetX * tileSize + 5, 
					originY - ( pieceA.getHeight() - tileSize ) - 3 + pieceA.offsetY * tileSize - 10 );
	
			pieceB.playIdle();
			pieceB.setPosition( 
					originX + pieceB.offsetX * tileSize + 5, 
					originY - ( pieceB.getHeight() - tileSize ) - 3 + pieceB.offsetY * tileSize - 10 );
	
			// Runs in the last build stage, after the buffer and both sprites are set up.
			GameUtil.clearImageCache();
		}
		
		default:
			break;
		}

	}
	
	/**
	 * 绘制地板
	 * 
	 * @param g
	 * @param x
	 * @param y
	 */
	private void drawFloor(Graphics g, int x, int y, int level) {
		// Each five-level stage uses its own row of block0.png.
		int stage = level / 5;

		// 用瓷砖铺满地板.
		for (int r = 0; r < 6; r++) {
			// 判断当前应该从第一个交错的颜色画起.
			int flag = r % 2;
			// Covers a 6 by 6 tile floor.
			for (int c = 0; c < 6; c++) {
				
				// The (c + r) parity picks source column 0 or 1 to make a checkerboard; e.g. r=1,
				// c=0 gives ((0+1)%2)*tileSize = tileSize.
				int i = (((c % 2) + flag) % 2) * tileSize;
				
				GameUtil.drawRegionWithAnchor(g, 
						GameUtil.loadImage("/block0.png"),
						i,
						stage * tileSize,
						tileSize,
						tileSize, 
						Sprite.TRANS_NONE, 
						x + c * tileSize,
						y + r * tileSize, 
						0);
			}
		}
	}

	/**
	 * 绘制墙壁
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param level
	 */
	private void drawWalls(Graphics g, int x, int y,int level) {
		
		int stage = level / 5;
		// 判断要绘制的墙壁是横向还是竖向的.
		for (int i = 0; i < 12; i++) {
			// Layout rows 0-5 hold horizontal wall lines indexed by line then column. Rows 6-11
			// hold vertical lines indexed by column+6 then row. A value of 1 draws a wall and a
			// value of 2 draws the exit.
			for (int j = 0; j < 7; j++) {
				if (grid.getLayout()[i][j] == 1) {
					// panel1 form 0 to 5.
					// panel2 from 6 to 11.
					if (i < 6) { // 横向
						// The horizontal piece is centred on the grid point at column j of line i.
						GameUtil.drawImage(g, GameUtil.loadImage( "/lan" + stage + "_1.png" ),
								x + j * tileSize, 
								y + i * tileSize, 
								Graphics.TOP | Graphics.HCENTER);
					} else { // /竖向
						// The vertical piece is centred vertically on row j of line i-6 and
						// shifted 2 pixels left.
						GameUtil.drawImage(g, GameUtil.loadImage( "/lan" + stage + "_0.png" ), 
								x - 2 + (i - 6) * tileSize,
								y + j * tileSize, 
								 Graphics.VCENTER | Graphics.LEFT );
					}
				} else if (grid.getLayout()[i][j] == 2) {
					// 画出口按钮.
					// 计算用作锚点的对象的原点
					int dstRegionOriginX = j;
					int dstRegionOriginY = i;
					// 划分坐标
					if (i >= 6) {
						dstRegionOriginY = j;
						dstRegionOriginX = i - 6;
					}
					
					// Each stage uses a different anchor corner, and only stages 0-2 (levels 0-14)
					// draw an exit.
					if (stage == 0) {
						GameUtil.drawImage(g, GameUtil.loadImage( "/exit_" + stage + ".png" ), 
								x + dstRegionOriginX * tileSize,
								y + dstRegionOriginY * tileSize, 
								 Graphics.BOTTOM | Graphics.LEFT );
					}else if (stage == 1) {
						GameUtil.drawImage(g, GameUtil.loadImage( "/exit_" + stage + ".png" ), 
								x + dstRegionOriginX * tileSize,
								y + dstRegionOriginY * tileSize, 
								 Graphics.TOP | Graphics.RIGHT );
					}else if (stage == 2) {
						GameUtil.drawImage(g, GameUtil.loadImage( "/exit_" + stage + ".png" ), 
								x + dstRegionOriginX * tileSize,
								y + dstRegionOriginY * tileSize, 
								 Graphics.TOP | Graphics.LEFT );
					}
				}
			}
		}

	}

	/**
	 * Only pieceA answers keys, and the first match in the order left, right, up, down wins. The
	 * piece turns even when blocked, but it only moves if isFree allows it. In this class isFree's
	 * direction argument pairs 0 with up, 1 with down, 2 with left and 3 with right. A successful
	 * move sets moveBudget to 2 for the chaser.
	 */
	public final void handleMove( int keyStates ) 
	{
		// Ignore input while a piece is moving or stopping, or the level is finishing.
		if ( !pieceA.isIdle() || !pieceB.isIdle() || this.finishTimer >= 0 ) {
			return ;
		}

		if ( GameUtil.hasFlag( keyStates , 4112 )) 
		{
			pieceA.faceLeft();
			if ( grid.isFree( pieceA.offsetY , pieceA.offsetX , 2 ) ) {
				pieceA.startMoving( 7 );
				moveBudget = 2;
			}
		} 
		else if ( GameUtil.hasFlag( keyStates , 8256 )) 
		{
			pieceA.faceRight();
			if ( grid.isFree( pieceA.offsetY , pieceA.offsetX , 3 ) ) {
				pieceA.startMoving( 7 );
				moveBudget = 2;
			}
		} 
		else if ( GameUtil.hasFlag( keyStates , 1028 )) 
		{
			pieceA.faceUp();
			if ( grid.isFree( pieceA.offsetY , pieceA.offsetX , 0 ) ) {
				pieceA.startMoving( 7 );
				moveBudget = 2;
			}
		} 
		else if ( GameUtil.hasFlag( keyStates , 2304 )) 
		{
			pieceA.faceDown();
			if ( grid.isFree( pieceA.offsetY , pieceA.offsetX , 1 ) ) {
				pieceA.startMoving( 7 );
				moveBudget = 2;
			}
		}
	}

	public final void paint( Graphics g )
	{
		// Draw background image.
		GameUtil.drawImage( g, buffer , 0 , 0 , 0 );
		
		if ( (level/5) == 0 ) {
			// gdhy.png stacks three frames vertically and hy.png places three side by side. Both
			// images use the same random index i.
			int i = GameUtil.randomInt( 0 , 2 );
			Image gd = GameUtil.loadImage( "/gdhy.png" );
			int w1 = gd.getWidth();
			int h1 = gd.getHeight()/3;
			
			GameUtil.drawRegionWithAnchor(g, gd , 0 , h1*i , w1 , h1 , 
					Sprite.TRANS_NONE , 9, 38, 0 );
			
			Image hy = GameUtil.loadImage( "/hy.png" );
			w1 = hy.getWidth()/3;
			h1 = hy.getHeight();
			
			GameUtil.drawRegionWithAnchor(g, hy , w1*i , 0 , w1 , h1 , 
					Sprite.TRANS_NONE , 88, 8, 0 );
		}
		
		if ( pieceA != null && pieceB != null ) {
			// The piece lower on screen (larger y) is drawn last so it overlaps the other. Frames
			// advance only after both pieces are drawn.
			if ( pieceA.getY() > pieceB.getY() ) {
				pieceB.paint(g);
				pieceA.paint(g);
			} else {
				pieceA.paint(g);
				pieceB.paint(g);
			}
			pieceA.nextFrame();
			pieceB.nextFrame();
		}
	}

	public final void update()
	{
		// Either piece stopping gives the chaser a turn, but the else-if limits this to one call
		// per update.
		if ( pieceA.isStopping() ) {
			moveSecondary();
		} else if (pieceB.isStopping() ) {
			moveSecondary();
		}
	}
	
	private void moveSecondary() {
		// This is a post-decrement, so after a player move sets 2, the first two calls go on and
		// the third returns, leaving -1.
		if ( moveBudget-- == 0 ) {
			return ;
		}
		int targetPieceOffsetY = pieceA.offsetY - pieceB.offsetY;
		int offsetX = pieceA.offsetX - pieceB.offsetX;
		boolean moved = false;	
		// Greedy chase: the chaser tries to close the column gap first and the row gap only if no
		// sideways step started. E.g. with the player two columns right and one row down and the
		// right side blocked, the chaser moves down.
		if ( offsetX != 0) 
		{
			if ( offsetX > 0 && grid.isFree( pieceB.offsetY , pieceB.offsetX , 3 ) ) {
				pieceB.faceRight();
				pieceB.startMoving( 7 );
				moved = true;
			} else if ( offsetX < 0 && grid.isFree( pieceB.offsetY , pieceB.offsetX , 2 ) ) {
				pieceB.faceLeft();
				pieceB.startMoving( 7 );
				moved = true;
			}
		} 
		if ( targetPieceOffsetY != 0 && !moved ) 
		{	
			if ( targetPieceOffsetY > 0 && grid.isFree( pieceB.offsetY , pieceB.offsetX , 1 ) ) {
				pieceB.faceDown();
				pieceB.startMoving( 7 );
				moved = true;
			} else if ( targetPieceOffsetY < 0 && grid.isFree( pieceB.offsetY , pieceB.offsetX , 0 ) ) {
				pieceB.faceUp();
				pieceB.startMoving( 7 );
				moved = true;
			}
		}
		
		// When the chaser is blocked both ways it still turns toward the player, preferring the
		// vertical direction.
		if ( !moved ) 
		{
			if ( targetPieceOffsetY != 0 ) {
				if ( targetPieceOffsetY > 0 ) {
					pieceB.faceDown();
				} else {
					pieceB.faceUp();
				}
			} else if ( offsetX != 0 ) {
				if ( offsetX > 0 ) {
					pieceB.faceRight();
				} else {
					pieceB.faceLeft();
				}
			}
		}
		
		// Check whether the pieces meet.
		targetPieceOffsetY = pieceA.offsetY - pieceB.offsetY;
		offsetX = pieceA.offsetX - pieceB.offsetX;
		
		// Offsets are read again after any move has started, and equal cells set status 1.
		if ( targetPieceOffsetY == 0 && offsetX == 0 ) {
			status = 1;
		}
	}


	/**
	 * Clears the pieces and buffer, so load() and prepare() must run again; finishTimer is reset
	 * by load(), not here.
	 */
	public final void reset()
	{
		pieceA = null;
		pieceB = null;
		buffer = null;
		status = -1;
	}
	
	public final byte getStatus()
	{
		// The meeting result is delayed. finishTimer starts at -1 and rises on each call, so the
		// first six calls return -1 and the seventh returns 1. A timer of 0 or more also blocks
		// input in handleMove().
		if ( status == 1 ) {
			if ( finishTimer++ >= 5 ) {
				return status;
			} else {
				return -1;
			}
		} else if ( status != -1 ) {
			return status;
		}
		
		// A touched grid ends the level with 0, or with 2 on level 14, and the value is then kept
		// by the branch above.
		if ( grid.isTouched() ) {
			if ( level == 14 ) {
				status = 2;
			} else {
				status = 0;
			}
		}
		return status;
	}
	
}
