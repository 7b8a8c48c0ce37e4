package com.solvilio.eldanex.sdk;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Encodes a bitmap as a Windows BMP file, the uncompressed image format (format 0) of the reader.
 */
class BitmapEncoder {

	private static final int FILE_HEADER_SIZE = 14;
	private static final int INFO_HEADER_SIZE = 40;

	/**
	 * With grayscale, each pixel becomes one luma byte (BT.601 weights) under a 256-grey palette;
	 * otherwise three bytes, blue, green and red. Rows are stored bottom-up, each padded to a
	 * multiple of 4 bytes.
	 */
	static byte[] encodeBitmap(Bitmap bitmap, boolean grayscale) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int bytesPerPixel = grayscale ? 1 : 3;
		// Rounds up to a multiple of 4. For width 5 in color, 15 becomes 16; in grayscale, 5
		// becomes 8.
		int rowSize = (width * bytesPerPixel + 3) & ~3;
		// 256 entries of 4 bytes each (blue, green, red, 0).
		int paletteSize = grayscale ? 256 * 4 : 0;
		// 14 + 40 + 1024 = 1078 in grayscale, 54 in color.
		int dataOffset = FILE_HEADER_SIZE + INFO_HEADER_SIZE + paletteSize;
		// For a 5 x 2 color bitmap: 54 + 16 * 2 = 86.
		int fileSize = dataOffset + rowSize * height;

		ByteArrayOutputStream out = new ByteArrayOutputStream(fileSize);
		// file header
		out.write('B');
		out.write('M');
		writeInt(out, fileSize);
		// The two reserved 16-bit fields, both zero.
		writeInt(out, 0);
		writeInt(out, dataOffset);
		// info header
		writeInt(out, INFO_HEADER_SIZE);
		writeInt(out, width);
		// A positive height means rows stored bottom-up, which is why the loop below starts at the
		// last row.
		writeInt(out, height);
		writeShort(out, 1);
		writeShort(out, bytesPerPixel * 8);
		// Compression 0: uncompressed.
		writeInt(out, 0);
		writeInt(out, rowSize * height);
		writeInt(out, 2835);	// 72 dpi
		writeInt(out, 2835);
		// Number of palette colors: 256 in grayscale, none in color.
		writeInt(out, grayscale ? 256 : 0);
		writeInt(out, 0);
		if (grayscale) {
			for (int grey = 0; grey < 256; grey++) {
				out.write(grey);
				out.write(grey);
				out.write(grey);
				out.write(0);
			}
		}

		int[] pixels = new int[width];
		// Reused for every row. The padding bytes past width * bytesPerPixel are never written, so
		// they stay 0.
		byte[] row = new byte[rowSize];
		for (int y = height - 1; y >= 0; y--) {
			bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
			for (int x = 0; x < width; x++) {
				// Alpha is dropped.
				int r = (pixels[x] >> 16) & 0xff;
				int g = (pixels[x] >> 8) & 0xff;
				int b = pixels[x] & 0xff;
				if (grayscale) {
					// The weights sum to 1, so the value stays in 0..255; the cast drops the
					// fraction.
					row[x] = (byte) (0.299 * r + 0.587 * g + 0.114 * b);
				} else {
					row[x * 3] = (byte) b;
					row[x * 3 + 1] = (byte) g;
					row[x * 3 + 2] = (byte) r;
				}
			}
			out.write(row, 0, rowSize);
		}
		return out.toByteArray();
	}

	/**
	 * Little-endian; write keeps only the low 8 bits of its argument.
	 */
	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write(value);
		out.write(value >> 8);
		out.write(value >> 16);
		out.write(value >> 24);
	}

	private static void writeShort(ByteArrayOutputStream out, int value) {
		out.write(value);
		out.write(value >> 8);
	}
}
