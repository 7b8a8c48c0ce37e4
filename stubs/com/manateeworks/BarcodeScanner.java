package com.manateeworks;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the decoder API of the camera barcode-scanner library (com.manateeworks.BarcodeScanner),
 * with only the members the reader SDK calls. The grey image goes to ZXing core, limited to the
 * code types that are active; the licence calls always refuse. Scanning rectangles are kept for
 * the callers that read them back, but the whole image is searched.
 */
public class BarcodeScanner {

	/** Result list format: the encoded list that c_2 reads. */
	public static final int RESULT_TYPE_LIST = 2;

	private static int activeCodes = 0;
	private static final Map<Integer, Integer> activeSubcodes = new HashMap<>();
	private static final Map<Integer, Integer> flags = new HashMap<>();
	private static final Map<Integer, Integer> minLengths = new HashMap<>();
	private static final Map<Integer, float[]> scanningRects = new HashMap<>();
	private static int level = 2;
	private static int resultType = 1;

	/** A licence answered by a stand-in is refused: -1 is "Invalid Key". */
	public static int MWBregisterSDK(String key, Context context) {
		return -1;
	}

	public static int MWBregisterSDKCustom(String key, String customData, Context context) {
		return -1;
	}

	/** major << 16 | minor << 8 | patch */
	public static int MWBgetLibVersion() {
		return (1 << 16) | (0 << 8) | 0;
	}

	/** Sixteen hex digits taken from the build fingerprint, so the id is stable on one device. */
	public static String MWBgetDeviceID() {
		return String.format("%016X", ((long) Build.FINGERPRINT.hashCode() << 32) | (Build.MODEL.hashCode() & 0xFFFFFFFFL));
	}

	public static void MWBsetActiveCodes(int codes) {
		activeCodes = codes;
	}

	public static int MWBgetActiveCodes() {
		return activeCodes;
	}

	public static void MWBenableCode(int code) {
		activeCodes |= code;
	}

	public static void MWBdisableCode(int code) {
		activeCodes &= ~code;
	}

	public static void MWBsetActiveSubcodes(int code, int subcodes) {
		activeSubcodes.put(code, subcodes);
	}

	public static int MWBgetActiveSubcodes(int code) {
		Integer subcodes = activeSubcodes.get(code);
		return subcodes != null ? subcodes : 0;
	}

	public static void MWBenableSubcode(int code, int subcode) {
		activeSubcodes.put(code, MWBgetActiveSubcodes(code) | subcode);
	}

	public static void MWBdisableSubcode(int code, int subcode) {
		activeSubcodes.put(code, MWBgetActiveSubcodes(code) & ~subcode);
	}

	public static void MWBsetFlags(int code, int value) {
		flags.put(code, value);
	}

	public static int MWBgetFlags(int code) {
		Integer value = flags.get(code);
		return value != null ? value : 0;
	}

	public static void MWBenableFlag(int code, int flag) {
		flags.put(code, MWBgetFlags(code) | flag);
	}

	public static void MWBdisableFlag(int code, int flag) {
		flags.put(code, MWBgetFlags(code) & ~flag);
	}

	/** A 1D read shorter than this is not reported; 0 lifts the limit. */
	public static void MWBsetMinLength(int code, int length) {
		minLengths.put(code, length);
	}

	/** Levels 3 and up search harder (rotations, more thresholds). */
	public static void MWBsetLevel(int value) {
		level = value;
	}

	/** Scan directions: ZXing searches both axes when trying harder, so this is not kept. */
	public static void MWBsetDirection(int direction) {
	}

	/** Decoder tuning parameters have no ZXing counterpart. */
	public static void MWBsetParam(int code, int param, int value) {
	}

	/** Duplicate suppression is left to the caller, who stops scanning after a result. */
	public static void MWBsetDuplicate(byte[] bytes, int length) {
	}

	public static void MWBsetResultType(int type) {
		resultType = type;
	}

	public static int MWBgetResultType() {
		return resultType;
	}

	/** Enables the code type and sets its scanning rectangle (left, top, width, height in percent). */
	public static void a(int code, Rect rect) {
		MWBenableCode(code);
		MWBsetScanningRect(code, rect.left, rect.top, rect.right, rect.bottom);
	}

	/** The scanning rectangle of a code type as left, top, width, height in percent. */
	public static RectF a(int code) {
		float[] r = MWBgetScanningRectArray(code);
		return new RectF(r[0], r[1], r[2], r[3]);
	}

	public static void MWBsetScanningRect(int code, float left, float top, float width, float height) {
		scanningRects.put(code, new float[] { left, top, width, height });
	}

	public static float[] MWBgetScanningRectArray(int code) {
		float[] r = scanningRects.get(code);
		return r != null ? r.clone() : new float[] { 0, 0, 100, 100 };
	}

	/**
	 * Decodes an 8-bit grey image (one byte a pixel, rows top-down without padding). Returns null
	 * when nothing is read; otherwise the result list (result type 2) or the raw bytes of the read.
	 */
	public static byte[] MWBscanGrayscaleImage(byte[] gray, int width, int height) {
		EnumSet<BarcodeFormat> formats = activeFormats();
		if (gray == null || formats.isEmpty() || gray.length < width * height) {
			return null;
		}
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		if (level >= 3) {
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		}
		Result read;
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(gray, width, height, 0, 0, width, height, false);
			read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
		} catch (ReaderException | IllegalArgumentException e) {
			return null;
		}
		b_2 result = toResult(read, width, height);
		Integer minLength = minLengths.get(codeOf(read.getBarcodeFormat()));
		if (minLength != null && result.a.length() < minLength && !is2D(read.getBarcodeFormat())) {
			return null;
		}
		if (resultType != RESULT_TYPE_LIST) {
			return result.b;
		}
		List<b_2> list = new ArrayList<>();
		list.add(result);
		return c_2.encode(list);
	}

	private static EnumSet<BarcodeFormat> activeFormats() {
		EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
		if ((activeCodes & 1) != 0) formats.add(BarcodeFormat.QR_CODE);
		if ((activeCodes & 2) != 0) formats.add(BarcodeFormat.DATA_MATRIX);
		if ((activeCodes & 4) != 0) {
			formats.add(BarcodeFormat.RSS_14);
			formats.add(BarcodeFormat.RSS_EXPANDED);
		}
		if ((activeCodes & 8) != 0) formats.add(BarcodeFormat.CODE_39);
		if ((activeCodes & 16) != 0) {
			int sub = MWBgetActiveSubcodes(16);
			if ((sub & 1) != 0) formats.add(BarcodeFormat.EAN_13);
			if ((sub & 2) != 0) formats.add(BarcodeFormat.EAN_8);
			if ((sub & 4) != 0) formats.add(BarcodeFormat.UPC_A);
			if ((sub & 8) != 0) formats.add(BarcodeFormat.UPC_E);
		}
		if ((activeCodes & 32) != 0) formats.add(BarcodeFormat.CODE_128);
		if ((activeCodes & 64) != 0) formats.add(BarcodeFormat.PDF_417);
		if ((activeCodes & 128) != 0) formats.add(BarcodeFormat.AZTEC);
		// Code 25: ZXing reads the interleaved kind (I2o5, ITF-14) only
		if ((activeCodes & 256) != 0 && (MWBgetActiveSubcodes(256) & (1 | 4)) != 0) formats.add(BarcodeFormat.ITF);
		if ((activeCodes & 512) != 0) formats.add(BarcodeFormat.CODE_93);
		if ((activeCodes & 1024) != 0) formats.add(BarcodeFormat.CODABAR);
		if ((activeCodes & 16384) != 0) formats.add(BarcodeFormat.MAXICODE);
		return formats;
	}

	private static int codeOf(BarcodeFormat format) {
		switch (format) {
			case QR_CODE: return 1;
			case DATA_MATRIX: return 2;
			case RSS_14: case RSS_EXPANDED: return 4;
			case CODE_39: return 8;
			case EAN_13: case EAN_8: case UPC_A: case UPC_E: return 16;
			case CODE_128: return 32;
			case PDF_417: return 64;
			case AZTEC: return 128;
			case ITF: return 256;
			case CODE_93: return 512;
			case CODABAR: return 1024;
			case MAXICODE: return 16384;
			default: return 0;
		}
	}

	private static boolean is2D(BarcodeFormat format) {
		return format == BarcodeFormat.QR_CODE || format == BarcodeFormat.DATA_MATRIX || format == BarcodeFormat.PDF_417
				|| format == BarcodeFormat.AZTEC || format == BarcodeFormat.MAXICODE;
	}

	/** The symbology number the scanner reports for each type (1 Data Matrix, 13 QR, ...). */
	private static int typeOf(BarcodeFormat format) {
		switch (format) {
			case DATA_MATRIX: return 1;
			case CODE_39: return 2;
			case RSS_14: return 3;
			case RSS_EXPANDED: return 5;
			case EAN_13: return 7;
			case EAN_8: return 8;
			case UPC_A: return 9;
			case UPC_E: return 10;
			case CODE_128: return 11;
			case PDF_417: return 12;
			case QR_CODE: return 13;
			case AZTEC: return 14;
			case ITF: return 15;
			case CODE_93: return 17;
			case CODABAR: return 18;
			case MAXICODE: return 29;
			default: return 0;
		}
	}

	private static b_2 toResult(Result read, int width, int height) {
		b_2 result = new b_2();
		result.a = read.getText();
		result.b = read.getText().getBytes(StandardCharsets.UTF_8);
		result.c = read.getText();
		result.d = result.b.length;
		result.e = typeOf(read.getBarcodeFormat());
		result.f = width;
		result.g = height;
		Object symbologyId = read.getResultMetadata() != null ? read.getResultMetadata().get(ResultMetadataType.SYMBOLOGY_IDENTIFIER) : null;
		// GS1 data is announced by these symbology identifiers
		result.h = "]C1".equals(symbologyId) || "]e0".equals(symbologyId) || "]Q3".equals(symbologyId) || "]d2".equals(symbologyId);
		ResultPoint[] points = read.getResultPoints();
		if (points != null && points.length > 0) {
			float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
			for (ResultPoint point : points) {
				if (point == null) {
					continue;
				}
				minX = Math.min(minX, point.getX());
				minY = Math.min(minY, point.getY());
				maxX = Math.max(maxX, point.getX());
				maxY = Math.max(maxY, point.getY());
			}
			if (minX <= maxX) {
				result.i = new Location(new PointF(minX, minY), new PointF(maxX, minY), new PointF(maxX, maxY), new PointF(minX, maxY));
			}
		}
		return result;
	}

	/** The corners of a read in image pixels, clockwise from top left; e holds them in order. */
	public static class Location {
		public PointF a;
		public PointF b;
		public PointF c;
		public PointF d;
		public PointF[] e;

		public Location(PointF a, PointF b, PointF c, PointF d) {
			this.a = a;
			this.b = b;
			this.c = c;
			this.d = d;
			this.e = new PointF[] { a, b, c, d };
		}
	}

	/**
	 * One read: a text, b bytes, c text for the data parsers, d byte count, e symbology number, f
	 * and g image width and height, h GS1 data, i location, j/k/l pixels per module (0: not
	 * measured).
	 */
	public static class b_2 {
		public String a;
		public byte[] b;
		public String c;
		public int d;
		public int e;
		public int f;
		public int g;
		public boolean h;
		public Location i;
		public float j;
		public float k;
		public float l;
	}

	/** A result list as the scanner hands it out with result type 2: b reads, a(n) the n-th. */
	public static class c_2 {
		public int b;
		private final List<b_2> results = new ArrayList<>();

		public c_2(byte[] buffer) {
			try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer))) {
				int count = in.readInt();
				for (int n = 0; n < count; n++) {
					b_2 result = new b_2();
					result.e = in.readInt();
					result.b = new byte[in.readInt()];
					in.readFully(result.b);
					result.a = new String(result.b, StandardCharsets.UTF_8);
					result.c = result.a;
					result.d = result.b.length;
					result.f = in.readInt();
					result.g = in.readInt();
					result.h = in.readBoolean();
					if (in.readBoolean()) {
						PointF[] corners = new PointF[4];
						for (int p = 0; p < 4; p++) {
							corners[p] = new PointF(in.readFloat(), in.readFloat());
						}
						result.i = new Location(corners[0], corners[1], corners[2], corners[3]);
					}
					results.add(result);
				}
			} catch (IOException e) {
				// a buffer that is not a result list holds no reads
			}
			b = results.size();
		}

		public b_2 a(int index) {
			return results.get(index);
		}

		static byte[] encode(List<b_2> list) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (DataOutputStream out = new DataOutputStream(bytes)) {
				out.writeInt(list.size());
				for (b_2 result : list) {
					out.writeInt(result.e);
					out.writeInt(result.b.length);
					out.write(result.b);
					out.writeInt(result.f);
					out.writeInt(result.g);
					out.writeBoolean(result.h);
					out.writeBoolean(result.i != null);
					if (result.i != null) {
						for (PointF corner : result.i.e) {
							out.writeFloat(corner.x);
							out.writeFloat(corner.y);
						}
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return bytes.toByteArray();
		}
	}
}
