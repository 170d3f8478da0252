/*
 * Breaks a string into lines that fit a box and paints them from a movable top line, either all at
 * once or as a reveal that widens a clip on each paint. wrapText must run first: it resets state,
 * stores the box, font and spacing, and builds the lines and the deepest allowed top line. In
 * reveal mode each paint redraws the fully revealed rows, then draws the current row through a
 * clip cursorX wide. It then widens cursorX and moves cursorHeight down a row once the row is
 * complete.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 文本翻页器。不处理拖动，仅处理规则步进。
public final class TextPager {

	// 显示区域
	private int x, y, width, height;

	// 文字。
	private String text;

	// 首显示行
	private int topLine = 0;

	// 总行数
	private int lineCount, lineSpacing, lineHeight;

	// 换行后字符集合。内容为String
	private Vector lines;

	// 可显示的最大首行
	private int maxTopLine = 0;

	// 是否重新绘制
	private boolean dirty = false;

	// 字体
	private Font font;

	// 颜色值
	private int color;

	// 对齐方式。0:左对齐，1:右对齐，2:居中
	private int alignment = 0;

	// 渐变显示效果
	private byte displayMode = SHOW_NORMAL;

	// 渐变显示是否暂停。仅用于渐变显示时。
	private boolean paused = false;

	/**
	 * Width in pixels, from x, of the clip through which the current row is being revealed.
	 */
	private int cursorX = 0;

	// 渐变显示深度，
	private int cursorHeight = 0;

	// 普通显示方式
	public static final byte SHOW_NORMAL = 0;

	// 渐变显示方式
	public static final byte SHOW_FILTER = 1;

	// 逐行渐变显示方式
	public static final byte SHOW_ALL = 2;

	// 向下滚动一行。
	public final void scrollDown() {
		switch (displayMode) {
		case SHOW_FILTER:
		case SHOW_ALL:
			if (!isAtBottom()) {
				++topLine;
				dirty = true;
			}

			// After a scroll, the current row's horizontal reveal restarts from 0 while the
			// revealed depth is kept.
			if (dirty) {
				if (cursorHeight < 0) {
					cursorHeight = 0;
				}
				cursorX = 0;
			}
			break;
		default:
			if (!isAtBottom()) {
				++topLine;
				dirty = true;
			}
			break;
		}
	}

	public final void scrollUp() {
		if (canScrollUp()) {
			--topLine;
			dirty = true;
		}
	}

	/**
	 * 是否可以向上滚动
	 */
	public final boolean canScrollUp() {
		return topLine > 0;
	}

	public final boolean canScrollDown() {
		return !isAtBottom();
	}

	/**
	 * 设置颜色。
	 * 
	 * @param color
	 *            显示颜色
	 */
	public final void setColor(int color) {
		this.color = color;
	}

	public final void reset() {
		// Leaves topLine and the box untouched; paint draws nothing until wrapText supplies new
		// text.
		text = null;
		lines = null;
		displayMode = SHOW_NORMAL;
		cursorX = 0;
		cursorHeight = 0;
	}

	/**
	 * 包装文字。
	 */
	public final Vector wrapText(String content, Font ft, int x0, int y0,
			int w, int h, int intervalY) {
		// 清空。
		reset();

		text = content;
		topLine = 0;
		x = x0;
		y = y0;
		width = w;
		height = h;
		lineSpacing = intervalY;
		font = ft;
		lineHeight = font.getHeight();
		lineCount = 0;
		lines = new Vector(5, 2);

		for (int i = 0, lastBreakPos = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			// Breaks when a newline is seen or the span up to and including this character reaches
			// the width. With width 50 and 12-pixel glyphs, "abcde" saves "abcd" at i = 4 and "e"
			// becomes the final line.
			if (ch == '\n' || ft.stringWidth(text.substring(lastBreakPos, i + 1)) >= width) {
				// 保存当前行。lastBreakPos-->i-1。
				lines.addElement(text.substring(lastBreakPos, i));

				// A newline is consumed, but a width break keeps its character as the first one of
				// the next line.
				lastBreakPos = (ch == '\n' ? i + 1 : i);
				++lineCount;
			}
			// 最后一行。
			if (i == text.length() - 1) {
				lines.addElement(text.substring(lastBreakPos, i + 1));
				++lineCount;
			}
		}

		// lineCount becomes the index of the last line; empty text leaves it at -1 with no lines.
		--lineCount;
		maxTopLine = lineCount - height / (lineHeight + lineSpacing) + 1;
		if (maxTopLine < 0) {
			maxTopLine = 0;
		}
		return lines;
	}

	public final void paint(Graphics g) {
		if (text == null) {
			return;
		}

		// 保存clip。
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();

		switch (displayMode) {
		case SHOW_FILTER:
		case SHOW_ALL:
			// 渐变显示。
			internalFilterDraw(g, topLine);
			break;
		default:
			paintAll(g);
			break;
		}

		// 恢复clip。
		g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
		// Cleared only after drawing, so scroll calls between paints keep it set.
		dirty = false;
	}

	private void internalFilterDraw(Graphics g, int line) {
		// 根据情况重绘。
		if (cursorX == width && cursorHeight == height) {
			paintAll(g);
		} else if (cursorHeight != height && cursorHeight != 0) {
			g.setClip(x, y, width, cursorHeight);
			g.setColor(color);
			g.setFont(font);
			line = topLine;
			while (line < lines.size()
					&& (line - topLine) * (lineHeight + lineSpacing) < cursorHeight) {
				drawLine(g, (String) lines.elementAt(line), line);
				++line;
			}
		}

		// SHOW_FILTER reveals one wide-glyph width per paint; SHOW_ALL reveals the whole row at
		// once.
		int curX = (displayMode == SHOW_FILTER ? font.stringWidth("九")
				: width);

		// 当前行尚未显示完时继续渐变显示。
		if (cursorX != width && line < lines.size()) {
			int newHeight = height - cursorHeight;

			int curY = y + cursorHeight;
			// The clip is at least one line tall, even when little of the box is left below.
			g.setClip(x, curY, cursorX, newHeight < lineHeight ? lineHeight
					: newHeight);
			g.setColor(color);
			g.setFont(font);
			String text = (String) lines.elementAt(line);
			switch (alignment) {
			case 1:
				g.drawString(text, x + width, curY, Graphics.TOP
						| Graphics.RIGHT);
				break;
			case 2:
				g
						.drawString(text, x + (width >> 1), curY, Graphics.TOP
								| Graphics.HCENTER);
				break;
			default:
				g.drawString(text, x, curY, Graphics.TOP | Graphics.LEFT);
				break;
			}

			cursorX += curX;
			// 要换行。
			if (cursorX >= width) {
				// 判断当前行是否是最后一行
				if (line + 1 == lines.size()) {
					cursorX = width;
					cursorHeight = height;
				} else if (cursorHeight + ((lineHeight + lineSpacing) << 1) <= height) {
					cursorHeight += lineHeight + lineSpacing;
					cursorX = 0;
				}
			}
		}
	}

	private void paintAll(Graphics g) {
		g.setClip(x, y, width, height);
		g.setColor(color);
		g.setFont(font);
		for (int i = topLine; i < lines.size(); i++) {
			drawLine(g, (String) lines.elementAt(i), i);
		}
	}

	public final void setPosition(int x, int y) {
		// Moves the box without re-wrapping, so line breaks still match the width given to
		// wrapText.
		this.x = x;
		this.y = y;
	}

	private void drawLine(Graphics g, String text, int i) {
		// Row y is y + (i - topLine) × (lineHeight + lineSpacing): with 16 and 4, the third
		// visible row sits 40 pixels down.
		switch (alignment) {
		case 1:
			g.drawString(text, x + width, y + (i - topLine)
					* (lineHeight + lineSpacing), Graphics.TOP | Graphics.RIGHT);
			break;
		case 2:
			g.drawString(text, x + (width >> 1), y + (i - topLine)
					* (lineHeight + lineSpacing), Graphics.TOP | Graphics.HCENTER);
			break;
		default:
			g.drawString(text, x, y + (i - topLine) * (lineHeight + lineSpacing),
					Graphics.TOP | Graphics.LEFT);
			break;
		}
	}

	public final void startReveal(byte type) {
		// Always selects SHOW_FILTER; the type argument is not read.
		displayMode = SHOW_FILTER;
		cursorX = 0;
		cursorHeight = 0;
	}

	private boolean isAtBottom() {
		// At the bottom once the top line reaches the last line index or maxTopLine.
		return (topLine >= lineCount || topLine >= maxTopLine);
	}

	/**
	 * 所有内容是否完全显示。
	 * 
	 * @return true:完全显示。
	 */
	public final boolean isFinished() {
		// Reveal modes also need both cursors at the full box size before the text counts as
		// finished.
		return displayMode == SHOW_FILTER || displayMode == SHOW_ALL ? (isAtBottom()
				&& cursorX == width && cursorHeight == height)
				: isAtBottom();
	}

	/**
	 * 置中
	 */
	public final void setCentered(int x) {
		// Only switches to centered drawing about x + width/2; the argument is not used.
		alignment = 2;
	}
}
