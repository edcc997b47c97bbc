/*
 * Keeps one stock's intraday state from three binary packets and draws it as a name line, the
 * latest price with its change from the previous close, and a line chart of the day's prices.
 * setMinuteData sets code, name, decimals and previous close, and drops the old series when the
 * code changes. setTickData sets the latest price, and setKlineData replaces the series.
 * lastUpdateTime records when each packet arrived; it is -1 when there is no data or refresh is
 * stopped, and 0 after resume.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.android.guangda.net.PacketReader2;
import com.android.guangda.util.NumberFormatter;

/**
 * 首页的个股分时小图
 * 
 * @description: 由屏幕交来的2939（代码、名称、小数位、昨收）、2940（最新价）和2942（分时走势）画出名称、
 *               最新价、涨跌和分时线。getLastUpdateTime为-1时屏幕不再刷新它。
 */
public class DzhMinuteView extends View {

	private String stockCode;
	private String stockName;
	private int decimals = 2;
	private int preClose;
	private int latestPrice;
	private int[] prices = new int[0];
	/**
	 * Stays -1 until a packet arrives, and returns to -1 after clearData or stopRefresh.
	 */
	private long lastUpdateTime = -1;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint basePaint = new Paint();

	public DzhMinuteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		linePaint.setColor(0xFF1E88E5);
		linePaint.setStrokeWidth(2);
		basePaint.setColor(Color.GRAY);
	}

	/**
	 * 2939: code, name, type, decimals, a short, then the previous close.
	 */
	public void setMinuteData(byte[] data) {
		PacketReader2 reader = new PacketReader2(data);
		String code = reader.readString();
		// A different code means the held series and price belong to another stock, so they are
		// cleared before the new stock is drawn.
		if (stockCode != null && !stockCode.equals(code)) {
			prices = new int[0];
			latestPrice = 0;
		}
		stockCode = code;
		stockName = reader.readString();
		reader.readByte();
		decimals = reader.readByte();
		reader.readShort();
		preClose = reader.readInt();
		lastUpdateTime = System.currentTimeMillis();
		invalidate();
	}

	/**
	 * 2940: a flag, then the latest price.
	 */
	public void setTickData(byte[] data) {
		PacketReader2 reader = new PacketReader2(data);
		reader.readByte();
		latestPrice = reader.readInt();
		lastUpdateTime = System.currentTimeMillis();
		invalidate();
	}

	/**
	 * 2942: three bytes and a short, a count, then per point time, price and two more ints.
	 */
	public void setKlineData(byte[] data) {
		PacketReader2 reader = new PacketReader2(data);
		reader.readByte();
		reader.readByte();
		reader.readByte();
		reader.readShort();
		// A negative count is clamped to zero, which gives an empty series.
		int count = Math.max(0, reader.readShort());
		int[] series = new int[count];
		for (int i = 0; i < count; i++) {
			reader.readInt();
			series[i] = reader.readInt();
			reader.readInt();
			reader.readInt();
		}
		prices = series;
		// Falls back on the series' last price only when no tick has set one, so a tick price is
		// not overwritten.
		if (count > 0 && latestPrice == 0) {
			latestPrice = series[count - 1];
		}
		lastUpdateTime = System.currentTimeMillis();
		invalidate();
	}

	public void clearData() {
		stockCode = null;
		stockName = null;
		preClose = 0;
		latestPrice = 0;
		prices = new int[0];
		lastUpdateTime = -1;
		invalidate();
	}

	public String getStockCode() {
		return stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	/**
	 * The minute period asked for with 2942: 0, the whole series of the day.
	 */
	public int getPeriod() {
		return 0;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * Stops the screen's periodic refresh until resume.
	 */
	public void stopRefresh() {
		lastUpdateTime = -1;
	}

	/**
	 * Lets the screen refresh again, at its next tick.
	 */
	public void resume() {
		if (stockCode != null) {
			// Without a stock the value is left as it is; with one, 0 marks it as refreshable,
			// unlike -1, without recording a real arrival time.
			lastUpdateTime = 0;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (stockCode == null) {
			return;
		}
		float textHeight = textPaint.getTextSize();
		int color = NumberFormatter.colorOf(latestPrice, preClose);
		textPaint.setColor(Color.BLACK);
		canvas.drawText(stockName + " " + stockCode, 4, textHeight, textPaint);
		textPaint.setColor(color);
		String latest = NumberFormatter.formatPrice(latestPrice, decimals);
		String change = NumberFormatter.formatPrice(latestPrice - preClose, decimals);
		canvas.drawText(latest + "  " + change, 4, textHeight * 2, textPaint);

		float top = textHeight * 2.5f;
		float height = getHeight() - top;
		if (prices.length == 0 || height <= 0) {
			return;
		}
		// The vertical range always includes the previous close, so its baseline stays inside the
		// chart.
		int max = preClose;
		int min = preClose;
		for (int price : prices) {
			max = Math.max(max, price);
			min = Math.min(min, price);
		}
		// A floor of 1 keeps a flat day from dividing by zero.
		float range = Math.max(1, max - min);
		// Higher prices are drawn higher: max maps to the top and min to the bottom. For example,
		// preClose 1000, min 990, max 1020 and height 90 give range 30 and a baseline 20/30*90 =
		// 60 below top.
		float baseY = top + (max - preClose) / range * height;
		canvas.drawLine(0, baseY, getWidth(), baseY, basePaint);
		// A single point gives step 0, and the loop below draws no segment.
		float step = prices.length > 1 ? getWidth() / (float) (prices.length - 1) : 0;
		for (int i = 1; i < prices.length; i++) {
			canvas.drawLine((i - 1) * step, top + (max - prices[i - 1]) / range * height, i * step,
					top + (max - prices[i]) / range * height, linePaint);
		}
	}
}
