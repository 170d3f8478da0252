/*
 * Animates a four-direction walking character from a sheet cut into 3 columns and 4 rows. Each
 * face method picks a six-frame sequence and records the direction. startMoving rewinds to frame 0
 * and sets a 7-pixel step, and each nextFrame call then shifts the sprite by that step while
 * advancing the frame. The state goes from moving to stopping when the last frame is reached, then
 * to idle on the next call, while offsetX and offsetY count whole steps per axis.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

// 动画角色
public final class DirectionSprite extends Sprite {
	/**
	 * Indices into the 12 cells read row by row, so row 2 (cells 6 to 8) is used here; the
	 * sequence starts and ends on cell 7, the middle of its row.
	 */
	private static int[] leftFrames = new int[] { 7, 6, 8, 6, 8, 7 };

	private static int[] rightFrames = new int[] { 10, 9, 11, 9, 11, 10 };

	private static int[] upFrames = new int[] { 4, 3, 5, 3, 5, 4 };

	private static int[] downFrames = new int[] { 1, 0, 2, 0, 2, 1 };

	private static int[] idleFrames = new int[] { 1 };

	// 当前动画播放状态
	private byte state = 0;

	public int offsetY = 0;

	public int offsetX = 0;

	// 每帧的移动像素
	private int remaining = 0;

	// 移动方向：0:上，1:下，2:左，3:右
	private int direction = 0;

	// 构造。图片按3列4行切分为动作帧
	public DirectionSprite(Image image) {
		// Frame size is an integer division, so a sheet of 96 by 128 gives 32 by 32 cells.
		super(image, image.getWidth() / 3, image.getHeight() / 4);
		setFrameSequence(idleFrames);
	}

	public final void faceLeft() {
		setFrameSequence(leftFrames);
		// Parking on the last frame makes nextFrame treat the sequence as finished, so turning
		// alone does not start a walk cycle.
		setFrame(getFrameSequenceLength() - 1);
		direction = 2;
	}

	public final void faceRight() {
		setFrameSequence(rightFrames);
		setFrame(getFrameSequenceLength() - 1);
		direction = 3;
	}

	public final void faceUp() {
		setFrameSequence(upFrames);
		setFrame(getFrameSequenceLength() - 1);
		direction = 0;
	}

	public final void faceDown() {
		setFrameSequence(downFrames);
		setFrame(getFrameSequenceLength() - 1);
		direction = 1;
	}

	public final void playIdle() {
		setFrameSequence(idleFrames);
	}

	public final void nextFrame() {
		// 正在移动时才推进动画
		if (isMoving()) {
			// 如果还有剩余的移动像素
			if (remaining != 0) {
				switch (direction) {
				case 0:
					move(0, -remaining);
					break;
				case 1:
					move(0, remaining);
					break;
				case 2:
					move(-remaining, 0);
					break;
				case 3:
					move(remaining, 0);
					break;
				}
			}
			super.nextFrame();
		}

		// 如果播放完毕
		if (getFrame() == getFrameSequenceLength() - 1) {
			// Trace with six frames: startMoving sets frame 0, and five calls move 5 × 7 = 35
			// pixels and reach index 5, giving STATE_STOPPING. The sixth call skips movement and
			// sets STATE_IDLE.
			state = state == STATE_MOVING ? STATE_STOPPING : STATE_IDLE;
		}

		else {
			state = STATE_MOVING;
		}
	}

	public final void startMoving(int step) {
		// 从第一帧开始播放
		setFrame(0);
		state = STATE_MOVING;
		// 每帧移动的像素
		remaining = 7;
		// Up and left decrement the counters and down and right increment them, independent of the
		// pixel movement done in nextFrame.
		switch (direction) {
		case 0:
			offsetY--;
			break;
		case 1:
			offsetY++;
			break;
		case 2:
			offsetX--;
			break;
		case 3:
			offsetX++;
			break;
		}
	}

	public final boolean isMoving() {
		return state == STATE_MOVING;
	}

	public final void setFrameSequence(int[] sequence) {
		super.setFrameSequence(sequence);
    // Switching sequences drops the pending step, so no pixels move until startMoving sets it
    // again.
    remaining = 0;
	}

	public final boolean isStopping() {
		return state == STATE_STOPPING;
	}

	public final boolean isIdle() {
		return state == STATE_IDLE;
	}

	// 动作帧的状态值
	private static final byte STATE_MOVING = 1;

	// 结束动作帧的状态值
	private static final byte STATE_STOPPING = 2;

	private static final byte STATE_IDLE = 0;
}
