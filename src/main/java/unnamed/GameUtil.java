/*
 * Static helpers: bounded random numbers, image drawing that goes through a clip or through
 * drawRegion depending on GameConfig's compact-screen flag, resource image loading with a cache
 * keyed by path, bit-flag tests and full-screen fills. In debug mode an image file is read whole,
 * its body is XORed with its first four bytes, and the rest is decoded. Otherwise the file is
 * loaded directly by path. fillBackground relies on GameConfig's screen width already being
 * initialized.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// 游戏辅助功能
public final class GameUtil {
	// 随机数生成类
	private static Random random = new Random();

	static {
		// The font returned here is discarded; of these lookups only smallFont is kept.
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	}

	// 小字体
	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	static {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	}
	
	// 取得指定范围内的随机数
	public static int randomInt(int min, int max) {
		
		if (min < 0 || max < 0 || min > max) {
			new IllegalArgumentException();
		}
		
		// Equal bounds return at once without consuming a random value.
		if (min == max) {
			return min;
		}
		
		// nextInt may be negative, so % gives -(range-1) to range-1 and abs folds it to 0 to
		// range-1. For min 3 and max 5 the range is 3, and a draw of -7 gives -1, then 1, so the
		// result is 4.
		return Math.abs(random.nextInt() % (max - min + 1)) + min;
	}

	/**
	 * 图像绘制，适用于紧凑屏的drawRegion，需要Graphics有显示优化时。
	 */
	public static void drawRegionWithAnchor(Graphics graphics, Image image,
			int imageX, int imageY, int imageWidth, int imageHeight, int transform,
			int x, int y, int alignment) {

		if (GameConfig.getInstance().isCompactScreen()) {
			// 由于clip的存在，放射变换是不适用的，这里忽略。不使用Transform，仅处理平移。
			// 临时记录。
			int previousX = 0, previousY = 0, previousClipWidth = 0, previousClipHeight = 0;
			// 存储备份
			previousX = graphics.getClipX();
			previousY = graphics.getClipY();
			previousClipWidth = graphics.getClipWidth();
			previousClipHeight = graphics.getClipHeight();

			// Turns the anchor into the region's top-left corner: HCENTER|BOTTOM with a 40 by 30
			// region at (100,200) gives (80,170). Anchors not listed, TOP|LEFT among them, leave x
			// and y unchanged.
			switch (alignment) {
			case Graphics.HCENTER | Graphics.VCENTER:
				x -= imageWidth / 2;
				y -= imageHeight / 2;
				break;
			case Graphics.VCENTER | Graphics.LEFT:
				y -= imageHeight / 2;
				break;
			case Graphics.VCENTER | Graphics.RIGHT:
				x -= imageWidth;
				y -= imageHeight / 2;
				break;
			case Graphics.HCENTER | Graphics.TOP:
				x -= imageWidth / 2;
				break;
			case Graphics.TOP | Graphics.RIGHT:
				x -= imageWidth;
				break;
			case Graphics.HCENTER | Graphics.BOTTOM:
				x -= imageWidth / 2;
				y -= imageHeight;
				break;
			case Graphics.BOTTOM | Graphics.LEFT:
				y -= imageHeight;
				break;
			case Graphics.BOTTOM | Graphics.RIGHT:
				x -= imageWidth;
				y -= imageHeight;
				break;
			}

			// Shifting the whole image by (imageX, imageY) lines the wanted region up with this
			// clip rectangle.
			graphics.setClip(x, y, imageWidth, imageHeight);
			// 因为是一次性绘制，所以先Clip，然后绘制整图，让Clip截取可显示部分。
			graphics.drawImage(image, x - imageX, y - imageY, Graphics.TOP
					| Graphics.LEFT);

			// 恢复clip。
			graphics.setClip(previousX, previousY, previousClipWidth,
					previousClipHeight);

		} else {
			// This path always draws with TRANS_NONE; the transform argument is not passed on.
			graphics.drawRegion(image, imageX, imageY, imageWidth, imageHeight,
					Sprite.TRANS_NONE, x, y, alignment);
		}

	}

	/**
	 * 图像绘制，适用于紧凑屏的drawImage，需要Graphics有显示优化时。
	 */
	public static void drawImage(Graphics graphics, Image image, int x, int y,
			int alignment) {

		if (GameConfig.getInstance().isCompactScreen()) {
			graphics.drawImage(image, x, y, alignment);
		} else {
			graphics.drawRegion(image, 0, 0, image.getWidth(), image
					.getHeight(), Sprite.TRANS_NONE, x, y, alignment);
		}

	}

	// 读取图片
	private static byte[] readResource(String filename) {
		int count = 0;
		/**
		 * 得到资源流
		 */
		InputStream in = filename.getClass().getResourceAsStream(filename);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while (true) {
			try {
				// Reads one byte per call until read returns -1; an IOException is rethrown as a
				// RuntimeException carrying the file name.
				count = in.read();
			} catch (IOException e) {
				throw new RuntimeException(new StringBuffer().append("[")
						.append(filename).append("]没找到").append(e.getMessage())
						.toString());
			}
			if (count < 0) {
				break;
			}
			out.write(count);
		}
		byte[] by = out.toByteArray();
		return by;
	}
	
	// 图片缓冲
	private final static Hashtable imageCache = new Hashtable(2);

	/**
	 * Scratch slot holding decodeImage's latest result between calls.
	 */
	private static Image currentImage = null;

	// 加载图片
	public static final Image loadImage(String uri) {
		return GameUtil.decodeImage(imageCache, uri, GameConfig.getInstance()
				.isDebugMode());
	}
	
	// 解码图片数据。前4字节为异或密钥
	private static Image decodeImage(Hashtable cache, String filename,
			boolean original) {
		int offset = 4;
		int tail = 0;
		byte[] bytes = null;

		// A cache hit returns the stored image without reading the resource again.
		if (null == (currentImage = (Image) cache.get(filename))) {

			if (original) {
				bytes = readResource(filename);
				byte[] key = new byte[offset];
				System.arraycopy(bytes, 0, key, 0, offset);
				byte[] tempBytes = bytes;
				int pos = offset;
				int length = tempBytes.length - pos;
				// 获取加密字段长度
				int key_size = key.length;
				// 块数
				int block = length / key_size;
				// 剩余部分
				int temp_s = length % key_size;
				// Each body byte at index i is XORed with key[(i-4) % 4]: a 10-byte file has 6
				// body bytes, one full block of 4 and 2 left over, which reuse key[0] and key[1].
				for (int i = 0; i < block; i++) {
					for (int j = 0; j < key_size; j++) {
						tempBytes[i * key_size + j + pos] = (byte) (tempBytes[i
								* key_size + j + pos]
								^ key[j]);
					}
				}
				if (temp_s > 0) {
					for (int j = 0; j < temp_s; j++) {
						tempBytes[block * key_size + j + pos] = (byte) (tempBytes[block
								* key_size + j + pos] ^ key[j]);
					}
				}
				// Decoding starts after the four key bytes, which are not part of the image data.
				currentImage = Image.createImage(bytes, offset,
						bytes.length - offset);
				cache.put(filename, currentImage);
				if (currentImage == null) {
					try {
						currentImage = Image.createImage(filename);
					} catch (IOException e) {
						System.out.println(new StringBuffer().append("找不到文件[")
								.append(filename).append("]").toString());
					}
					cache.put(filename, currentImage);
				}

			} else {
				try {
					// On IOException nothing is cached and currentImage stays null from the failed
					// lookup, so null is returned.
					currentImage = Image.createImage(filename);
					cache.put(filename, currentImage);
				} catch (IOException e) {
					System.out.println(new StringBuffer().append("找不到文件[")
							.append(filename).append("]").toString());
				}
			}

		}

		return (currentImage);
	}

	// 清除图片缓存
	public static final void clearImageCache() {
		// Clearing makes the next loadImage of each path read and decode the resource again.
		Hashtable cache = imageCache;
		if (cache != null) {
			cache.clear();
		}
	}

	// 判断标志位
	public static final boolean hasFlag(int mask, int flag) {
		// True if any bit of flag is also set in mask: mask 0110 and flag 0011 share bit 1, so the
		// result is true.
		return (mask & flag) != 0;
	}

	// 用指定颜色填充整个屏幕背景
	public static final void fillBackground(Graphics g, int color) {
		g.setColor(color);
		// Resets the clip to the whole screen before filling; getScreenWidth throws until the
		// width has been set.
		g.setClip(0, 0, GameConfig.getInstance().getScreenWidth(), GameConfig.getInstance().getScreenHeight());
		g.fillRect(0, 0, GameConfig.getInstance().getScreenWidth(), GameConfig.getInstance().getScreenHeight());
	}
}
