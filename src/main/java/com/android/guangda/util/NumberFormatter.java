package com.android.guangda.util;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.guangda.AppState;

import java.util.Locale;

/**
 * Number texts, up/down colours and anchored text drawing for the quote screens.
 *
 * Quote values arrive as integers: a price with d decimals is the price times 10^d (1234 with 2
 * decimals is "12.34"), a change rate is in hundredths of a percent, and a packed volume or amount
 * is an unsigned 32-bit number that the decoders widen to long. A rise is red, a fall green and
 * no change grey. Anchors are the bits HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16, BOTTOM 32
 * (e.g. 20 is top left, 40 bottom right); the metrics below are set by updateScale from the
 * screen's base font size.
 */
public class NumberFormatter {
	public static final int RISE_COLOR = 0xFFFF2323;
	public static final int FALL_COLOR = 0xFF38A54C;
	public static final int FLAT_COLOR = 0xFF7E7E7E;

	/** Base text size in px. */
	public static int baseTextSize = 20;
	/** Height of a text line at the base size. */
	public static int textHeight = 24;
	/** Distance from the top of a line to its baseline. */
	public static int baseline = 19;
	public static int charWidth = 11;
	public static int padding = 13;
	public static int textOffset = 2;
	public static int lineGap = 4;
	public static int scale = 1;

	/**
	 * Recomputes the metrics from AppState.mainFontSize and AppState.density once the screen size
	 * is known.
	 */
	public static void updateScale() {
		int size = AppState.mainFontSize > 0 ? AppState.mainFontSize : 20;
		Paint measure = new Paint(Paint.ANTI_ALIAS_FLAG);
		measure.setTextSize(size);
		Paint.FontMetrics metrics = measure.getFontMetrics();
		baseTextSize = size;
		textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
		baseline = (int) Math.ceil(-metrics.ascent);
		charWidth = (int) Math.ceil(measure.measureText("0"));
		padding = textHeight / 2 + 1;
		textOffset = textHeight / 8 + 1;
		lineGap = textHeight / 6 + 1;
		scale = Math.max(1, Math.round(AppState.density));
	}

	// ---- colours ----

	public static int colorOf(long value, long base) {
		return value > base ? RISE_COLOR : value < base ? FALL_COLOR : FLAT_COLOR;
	}

	/**
	 * Texts as the trade server sends them ("12.34"); a text that is no number counts as 0.
	 */
	public static int compareColor(String value, String base) {
		double difference = parse(value) - parse(base);
		return difference > 0 ? RISE_COLOR : difference < 0 ? FALL_COLOR : FLAT_COLOR;
	}

	/** The colour of a value by its sign. */
	public static int signColor(long value) {
		return colorOf(value, 0);
	}

	// ---- fixed-point numbers: value / 10^decimals ----

	private static String fixed(long value, int decimals) {
		if (decimals <= 0) {
			return String.valueOf(value);
		}
		long unit = 1;
		for (int i = 0; i < decimals; i++) {
			unit *= 10;
		}
		long magnitude = Math.abs(value);
		StringBuilder fraction = new StringBuilder(String.valueOf(magnitude % unit));
		while (fraction.length() < decimals) {
			fraction.insert(0, '0');
		}
		return (value < 0 ? "-" : "") + (magnitude / unit) + "." + fraction;
	}

	public static String formatPrice(long value, int decimals) {
		return fixed(value, decimals);
	}

	/** A signed value: "+30", "-1.50". */
	public static String formatDelta(int value, int decimals) {
		return (value > 0 ? "+" : "") + fixed(value, decimals);
	}

	/**
	 * A value with as many decimals as the reference text (a price as shown in the same row).
	 */
	public static String formatByPrice(int value, String reference) {
		return fixed(value, decimalsOf(reference));
	}

	/** A value in hundredths: 1523 is "15.23". */
	public static String formatRate(int value) {
		return fixed(value, 2);
	}

	/** A value in hundredths, "--" for 0 (no value). */
	public static String formatRatio(int value) {
		return value == 0 ? "--" : fixed(value, 2);
	}

	/** A change rate in hundredths of a percent: 123 is "+1.23%". */
	public static String formatPercent(int value) {
		return (value > 0 ? "+" : "") + fixed(value, 2) + "%";
	}

	/** A turnover rate in hundredths of a percent: 123 is "1.23%". */
	public static String formatTurnover(int value) {
		return fixed(value, 2) + "%";
	}

	// ---- decimals of floating values ----

	public static String formatDecimal(double value, int decimals) {
		return String.format(Locale.US, "%." + decimals + "f", value);
	}

	// ---- change against a base ----

	/**
	 * (value - base) / base as "+1.23%"; "--" when either is 0 (no trade or no base).
	 */
	public static String formatChangePercent(long value, long base) {
		String text = formatChangeRate(value, base);
		return "--".equals(text) ? text : text + "%";
	}

	/**
	 * The same rate without "%" ("+1.23"): the table headers carry it ("涨幅%"), and the screens
	 * that want it append it.
	 */
	public static String formatChangeRate(long value, long base) {
		if (value == 0 || base == 0) {
			return "--";
		}
		long hundredths = Math.round((value - base) * 10000.0 / base);
		return (hundredths > 0 ? "+" : "") + fixed(hundredths, 2);
	}

	/** The rate as a number in hundredths of a percent (Long.MAX_VALUE stands for none). */
	public static long getChangeRate(int value, int base) {
		return value == 0 || base == 0 ? Long.MAX_VALUE : Math.round((value - base) * 10000.0 / base);
	}

	/** The rate in hundredths of a percent, 0 without a base. */
	public static int calculateRate(int value, int base) {
		return base == 0 ? 0 : (int) Math.round((value - (long) base) * 10000.0 / base);
	}

	/**
	 * value / base as "12.34%" (an amplitude or a share); "--" without a base.
	 */
	public static String formatAmplitude(long value, long base) {
		if (base == 0) {
			return "--";
		}
		return fixed(Math.round(value * 10000.0 / base), 2) + "%";
	}

	/**
	 * value - base with the given decimals and a sign ("+0.12"); "-" when either is 0.
	 */
	public static String formatChange(int value, int base, int decimals) {
		if (value == 0 || base == 0) {
			return "-";
		}
		long change = (long) value - base;
		return (change > 0 ? "+" : "") + fixed(change, decimals);
	}

	// ---- sort keys: value * 10000 / base, so keys of different scales compare ----

	public static long toSortValue(int value, int base) {
		return base == 0 ? 0 : (long) value * 10000 / base;
	}

	/** Rounds a value kept at ten times its scale back to its scale: 12345 gives 1235. */
	public static int roundValue(long value) {
		return (int) ((value + 5) / 10);
	}

	// ---- packed volumes and amounts ----

	public static long unpackLong(int packed) {
		return packed & 0xFFFFFFFFL;
	}

	// ---- volumes and amounts with 万 / 亿 ----

	/** "--" for 0, as the tables sort it last. */
	public static String formatVolume(long value) {
		return value == 0 ? "--" : AppUtils.formatAmountUnits(String.valueOf(value));
	}

	/** A signed amount: "+1.23万". */
	public static String formatSigned(int value) {
		return (value > 0 ? "+" : value < 0 ? "-" : "") + formatVolume(Math.abs((long) value));
	}

	/** An order volume in lots of unit shares. */
	public static String formatOrderVolume(int volume, int unit) {
		return String.valueOf(unit > 0 ? volume / unit : volume);
	}

	/**
	 * The largest whole quantity both texts allow (e.g. what the funds buy and what the account
	 * holds); a text that is no positive number sets no limit.
	 */
	public static int calcMaxQuantity(String first, String second) {
		double limit = Double.MAX_VALUE;
		for (String text : new String[] { first, second }) {
			double value = parse(text);
			if (value > 0 && value < limit) {
				limit = value;
			}
		}
		return limit == Double.MAX_VALUE ? 0 : (int) limit;
	}

	// ---- times: HHmmss as an int ----

	public static int formatTime(int hours, int minutes, int seconds) {
		return hours * 10000 + minutes * 100 + seconds;
	}

	/** 93015 is "09:30:15". */
	public static String formatTime(int time) {
		return String.format(Locale.US, "%02d:%02d:%02d", time / 10000, time / 100 % 100, time % 100);
	}

	public static String formatDateTime(int year, int month, int day, int hours, int minutes, int seconds) {
		return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hours, minutes, seconds);
	}

	// ---- anchored text ----

	/**
	 * Draws with GraphicsUtil.textPaint at (x, y) as the anchor bits say; size 0 keeps the paint's
	 * text size and color 0 its colour.
	 */
	private static void draw(Canvas canvas, String text, int x, int y, int anchor, float size, int color) {
		Paint paint = GraphicsUtil.textPaint;
		if (size > 0) {
			paint.setTextSize(size);
		}
		if (color != 0) {
			paint.setColor(color);
		}
		if ((anchor & 8) != 0) {
			paint.setTextAlign(Paint.Align.RIGHT);
		} else if ((anchor & 1) != 0) {
			paint.setTextAlign(Paint.Align.CENTER);
		} else {
			paint.setTextAlign(Paint.Align.LEFT);
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float baselineY;
		if ((anchor & 32) != 0) {
			baselineY = y - metrics.descent;
		} else if ((anchor & 2) != 0) {
			baselineY = y - (metrics.ascent + metrics.descent) / 2;
		} else if ((anchor & 64) != 0) {
			baselineY = y;
		} else {
			baselineY = y - metrics.ascent;
		}
		canvas.drawText(text == null ? "--" : text, x, baselineY, paint);
	}

	public static void drawTextWithColor(Canvas canvas, String text, int x, int y, int color, int anchor, int size) {
		draw(canvas, text, x, y, anchor, size, color);
	}

	public static void drawText(Canvas canvas, String text, int x, int y, int anchor, int size) {
		draw(canvas, text, x, y, anchor, size, 0);
	}

	/** size is a factor of the base text size. */
	public static void drawScaledText(Canvas canvas, String text, int x, int y, int anchor, float factor) {
		draw(canvas, text, x, y, anchor, baseTextSize * factor, 0);
	}

	// ---- helpers ----

	private static double parse(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static int decimalsOf(String text) {
		int dot = text == null ? -1 : text.indexOf('.');
		return dot < 0 ? 0 : text.length() - dot - 1;
	}
}
