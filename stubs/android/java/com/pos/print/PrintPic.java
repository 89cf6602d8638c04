// 替身(stand-in): POS printer SDK image rasterizer (com.pos.print), not served by any registry; written from this app's calls.
package com.pos.print;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 打印图片: 在白色画布上画图, 再转成每行 width/8 字节的点阵 (高位在左, 1 为黑点)
 */
public class PrintPic {
	/** 亮度低于此值算黑点 */
	private static final int DARK_LIMIT = 128;

	private int width;
	/** 已用到的行数 */
	private int length;
	private Bitmap bitmap;
	private Canvas canvas;
	private Paint paint;

	/** 白色画布, 宽 width 点, 高度随画图增长 */
	public void initCanvas(int width) {
		this.width = width;
		this.length = 0;
		bitmap = Bitmap.createBitmap(width, Math.max(1, width), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		canvas = new Canvas(bitmap);
	}

	public void initPaint() {
		paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setColor(Color.BLACK);
	}

	/** 读图片文件, 缩放到 w×h 画在 (x, y) */
	public void drawImage(float x, float y, int w, int h, String path) {
		if (canvas == null) {
			throw new IllegalStateException("先调用 initCanvas");
		}
		if (paint == null) {
			initPaint();
		}
		Bitmap img = decode(path);
		if (img == null) {
			throw new IllegalArgumentException("无法读取图片: " + path);
		}
		int bottom = (int) Math.ceil(y + h);
		ensureHeight(bottom);
		canvas.drawBitmap(img, null, new RectF(x, y, x + w, y + h), paint);
		img.recycle();
		length = Math.max(length, Math.min(bottom, bitmap.getHeight()));
	}

	/** 整个文件读入后解码, 读不了或不是图片时返回 null */
	private static Bitmap decode(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		byte[] data = new byte[(int) file.length()];
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			return BitmapFactory.decodeByteArray(data, 0, off);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// 忽略
				}
			}
		}
	}

	/** 画布不够高时加高, 原内容保留 */
	private void ensureHeight(int rows) {
		if (rows <= bitmap.getHeight()) {
			return;
		}
		Bitmap bigger = Bitmap.createBitmap(width, Math.max(rows, bitmap.getHeight() * 2),
				Bitmap.Config.ARGB_8888);
		bigger.eraseColor(Color.WHITE);
		Canvas c = new Canvas(bigger);
		c.drawBitmap(bitmap, 0, 0, null);
		bitmap.recycle();
		bitmap = bigger;
		canvas = c;
	}

	/** 点阵: getLength() 行, 每行 width/8 字节 */
	public byte[] printDraw() {
		int rowBytes = width / 8;
		byte[] data = new byte[rowBytes * length];
		int[] row = new int[width];
		int n = 0;
		for (int yy = 0; yy < length; yy++) {
			bitmap.getPixels(row, 0, width, 0, yy, width, 1);
			for (int b = 0; b < rowBytes; b++) {
				int v = 0;
				for (int bit = 0; bit < 8; bit++) {
					int c = row[b * 8 + bit];
					int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
					if (lum < DARK_LIMIT) {
						v |= 0x80 >> bit;
					}
				}
				data[n++] = (byte) v;
			}
		}
		return data;
	}

	/** 行数 */
	public int getLength() {
		return length;
	}

	/** 宽度 (点) */
	public int getWidth() {
		return width;
	}
}
