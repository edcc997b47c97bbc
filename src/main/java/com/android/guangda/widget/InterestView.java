/*
 * Shows trade-by-trade detail next to an InterestTrendChart. Two byte packets are parsed into int
 * rows of time, volume, price and rate, lined up on one time axis, handed to the chart, and one
 * selected row is written into the text fields. setSellData and setBuyData only parse and store,
 * while refreshChart aligns the series, pushes them to the chart and refreshes the detail, so it
 * must follow the setters. setMode picks which series the detail fields read and hides the extra
 * rows outside mode 1. The Context must be a WindowsManager, because the layout is inflated
 * through it.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;

public class InterestView extends LinearLayout {
	private WindowsManager host;
	private Resources resources;
	TextView labelFirst, labelSecond, labelThird;
	private InterestTrendChart trendChart;
	private TextView countView, valueView, nameView, changeView, volumeView,
			titleView, rateView;
	private TableRow rowThree, rowFour;
	/**
	 * Each row is {time, volume, price, rate}; the rate is Integer.MIN_VALUE on the first row,
	 * which has no previous price.
	 */
	private int[][] sellData, buyData;
	/**
	 * -1 means nothing is selected, and showDetail then prints "-" in every field.
	 */
	private int selectedIndex = -1;
	/**
	 * Set after inflation and cleared by the first refreshChart that finds data, so only that
	 * refresh selects the last row.
	 */
	private boolean firstLoad = false;
	/**
	 * maxCount is the longer series length before alignment; displayCount is the packet's count
	 * plus one.
	 */
	private int maxCount, buyDecimals, sellDecimals, displayCount, divisor = 0;
	/**
	 * dataMode is -1 for no data, 0 for sell-only or buy laid onto sell times, and 1 for buy-only
	 * or sell laid onto buy times; mode chooses which series showDetail reads.
	 */
	private int dataMode, mode;

	public InterestView(Context context) {
		this(context, null);
	}

	public InterestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		host = (WindowsManager) context;
		resources = context.getResources();
		initViews();
	}

	public void initViews() {
		LinearLayout layout = (LinearLayout) host
				.inflateView(R.layout.interest_framelayout);
		TableRow rowOne = (TableRow) layout
				.findViewById(R.id.interest_frame_tr1);
		TableRow rowTwo = (TableRow) layout
				.findViewById(R.id.interest_frame_tr2);
		// 隐藏第一第二行
		rowOne.setVisibility(View.INVISIBLE);
		// INVISIBLE keeps these rows' space in the table, unlike the GONE used in setMode.
		rowTwo.setVisibility(View.INVISIBLE);
		rowThree = (TableRow) layout.findViewById(R.id.interest_frame_tr3);
		rowFour = (TableRow) layout.findViewById(R.id.interest_frame_tr4);
		labelFirst = (TextView) layout.findViewById(R.id.interest_frame_tv8);
		labelSecond = (TextView) layout.findViewById(R.id.interest_frame_tv9);
		labelThird = (TextView) layout.findViewById(R.id.interest_frame_tv10);
		// A label gets a colored square only when its text equals one of the three known strings.
		addIconSpan(labelFirst);
		addIconSpan(labelSecond);
		addIconSpan(labelThird);

		countView = (TextView) layout.findViewById(R.id.interest_frame_tv0);
		valueView = (TextView) layout.findViewById(R.id.interest_frame_tv1);
		nameView = (TextView) layout.findViewById(R.id.interest_frame_tv2);
		changeView = (TextView) layout.findViewById(R.id.interest_frame_tv3);
		rateView = (TextView) layout.findViewById(R.id.interest_frame_tv4);
		titleView = (TextView) layout.findViewById(R.id.interest_frame_tv5);
		volumeView = (TextView) layout.findViewById(R.id.interest_frame_tv6);

		trendChart = (InterestTrendChart) layout
				.findViewById(R.id.interest_frame_itc);
		trendChart.setInterestView(this);

		addView(layout);
		// Arms the select-last-row step in refreshChart.
		firstLoad = true;
	}

	public void setMode(int mode) {
		this.mode = mode;
		// Rows are only hidden here and never shown, so a later call with mode 1 leaves them as
		// they are.
		if (mode != 1) {
			rowThree.setVisibility(GONE);
			rowFour.setVisibility(GONE);
			labelFirst.setVisibility(GONE);
			labelSecond.setVisibility(GONE);
		}
		trendChart.setMode(mode);
	}

	public void addIconSpan(TextView label) {
		String text = label.getText().toString();
		// The square's side is the small font dimension truncated to whole pixels.
		int size = (int) resources.getDimension(R.dimen.font_small);
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		if (text.equals(resources.getString(R.string.gujia))) {
			Drawable draw = resources.getDrawable(R.drawable.shape_rect_red);
			draw.setBounds(0, 0, size, size);
			ImageSpan span = new ImageSpan(draw, ImageSpan.ALIGN_BASELINE);
			// The span covers character 0, so the label's first character is drawn as the square;
			// the matched text must be at least one character long.
			builder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		} else if (text.equals(resources.getString(R.string.gegu))) {
			Drawable draw = resources.getDrawable(R.drawable.shape_rect_yellow);
			draw.setBounds(0, 0, size, size);
			ImageSpan span = new ImageSpan(draw, ImageSpan.ALIGN_BASELINE);
			builder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		} else if (text.equals(resources.getString(R.string.bankuai))) {
			Drawable draw = resources.getDrawable(R.drawable.shape_rect_blue);
			draw.setBounds(0, 0, size, size);
			ImageSpan span = new ImageSpan(draw, ImageSpan.ALIGN_BASELINE);
			builder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		// Labels that match none of the three strings are set again with their plain text.
		label.setText(builder);
	}

	public void setBuyData(byte[] data) {
		// Empty or missing packets are ignored, so the previous buy series stays.
		if (data == null || data.length == 0) {
			return;
		}
		PacketReader2 reader2 = new PacketReader2(data);
		buyDecimals = reader2.readByte();
		// Buy packet layout: a decimals byte, a count short, a row-count short, then three ints
		// per row.
		displayCount = reader2.readShort() + 1;
		int num = reader2.readShort();
		buyData = new int[num][4];
		for (int i = 0; i < num; i++) {
			// 成交时间
			buyData[i][0] = reader2.readInt();
			// 成交量
			buyData[i][1] = reader2.readInt();
			// 成交价格
			buyData[i][2] = reader2.readInt();
			// A zero price after the first row is carried over from the row before. Example:
			// prices 1050, 0, 1060 become 1050, 1050, 1060, so the middle rate is computed against
			// an unchanged price.
			if (buyData[i][2] == 0 && i > 0) {
				buyData[i][2] = buyData[i - 1][2];
			}
			if (i == 0) {
				buyData[i][3] = Integer.MIN_VALUE;
			} else {
				int rate = NumberFormatter.calculateRate(buyData[i][2], buyData[i - 1][2]);
				buyData[i][3] = rate;
			}
		}
		countView.setText(String.valueOf(displayCount));
	}

	public void refreshChart() {
		// The one-sided cases are settled here; with both series, maxCount is the longer original
		// length and alignData picks the reference timeline.
		if (sellData == null && buyData == null) {
			dataMode = -1;
			maxCount = 0;
		} else if (sellData == null) {
			dataMode = 1;
			maxCount = buyData.length;
		} else if (buyData == null) {
			dataMode = 0;
			maxCount = sellData.length;
		} else {
			int sellNum = sellData.length;
			int buyNum = buyData.length;
			maxCount = Math.max(sellNum, buyNum);
			// With equal lengths, sell is the reference (alignData(0)) when its first time is at
			// or after buy's; otherwise buy is.
			if (sellNum == buyNum) {
				int sellStartTime = sellData[0][0];
				int buyStartTime = buyData[0][0];
				if (sellStartTime > buyStartTime) {
					alignData(0);
				} else if (sellStartTime == buyStartTime) {
					alignData(0);
				} else {
					alignData(2);
				}
			} else if (sellNum > buyNum) {
				// Example: with 120 sell rows and 80 buy rows, buy is under 100, so alignData(0)
				// maps buy onto the 120 sell times.
				if (buyNum >= 100) {
					int sellStartTime = sellData[0][0];
					int buyStartTime = buyData[0][0];
					if (sellStartTime > buyStartTime) {
						alignData(0);
					} else if (sellStartTime == buyStartTime) {
						alignData(0);
					} else {
						alignData(2);
					}
				} else {
					alignData(0);
				}
			} else {
				// This mirrors the case above with buy longer, but equal start times here choose
				// buy (alignData(2)), and a sell series under 100 rows always aligns onto buy.
				if (sellNum >= 100) {
					int sellStartTime = sellData[0][0];
					int buyStartTime = buyData[0][0];
					if (sellStartTime > buyStartTime) {
						alignData(0);
					} else if (sellStartTime == buyStartTime) {
						alignData(2);
					} else {
						alignData(2);
					}
				} else {
					alignData(2);
				}
			}
		}

		// When both series are present, the chart receives them after alignment, so both have the
		// reference length.
		trendChart.setSellData(sellData, sellDecimals);
		trendChart.setBuyData(buyData, buyDecimals);
		trendChart.setDataMode(dataMode, maxCount);
		AppUtils.logDebug("isCreated = "+firstLoad+";maxnum = "+maxCount);
		// 首次加载时选中最后一笔
		if (firstLoad && maxCount > 0) {
			selectedIndex = maxCount - 1;
			firstLoad = false;
		}
		// selectedIndex is kept across later refreshes even if the new series is shorter; an
		// out-of-range index shows "-".
		showDetail(selectedIndex);
	}

	public void setDivisor(int divisor) {
		// A zero divisor is stored as 1, so the field never holds zero once set.
		if (divisor == 0) {
			divisor = 1;
		}
		this.divisor = divisor;
	}

	public void setSellData(byte[] data) {
		if (data == null || data.length == 0) {
			return;
		}
		PacketReader2 reader2 = new PacketReader2(data);
		// The sell packet differs from the buy one: it has code and name strings, a decimals byte,
		// a row-count short, then the same three ints per row, and no display count.
		String code = reader2.readString();
		String name = reader2.readString();
		sellDecimals = reader2.readByte();
		AppUtils.stripMarketPrefix(code);
		// 买卖盘买入数(卖出数)
		int num = reader2.readShort();
		sellData = new int[num][4];
		for (int i = 0; i < num; i++) {
			sellData[i][0] = reader2.readInt();
			sellData[i][1] = reader2.readInt(); // 成交量
			sellData[i][2] = reader2.readInt();
			if (sellData[i][2] == 0 && i > 0) {
				sellData[i][2] = sellData[i - 1][2];
			}
			if (i == 0) {
				sellData[i][3] = Integer.MIN_VALUE;
			} else {
				int rate = NumberFormatter.calculateRate(sellData[i][2],
						sellData[i - 1][2]);
				sellData[i][3] = rate;
			}
		}
		titleView.setText(name);
	}

	public void reset() {

	}

	/**
	 * Rebuilds the non-reference series so its row i has the reference's row-i time. Each
	 * reference time is searched linearly, the first match's four values are copied, and unmatched
	 * rows stay zero except the price, which is carried from the row before. Example: sell times
	 * {1,2,3} with buy times {1,3} and prices {10,12} give buy prices {10,10,12}, and row 1 keeps
	 * time 0.
	 */
	public void alignData(int mode) {
		switch (mode) {
		case 0:
			dataMode = 0;
			int[][] temp1 = new int[sellData.length][4];
			for (int i = 0; i < sellData.length; i++) {
				for (int j = 0; j < buyData.length; j++) {
					if (buyData[j][0] == sellData[i][0]) {
						temp1[i][0] = buyData[j][0];
						temp1[i][1] = buyData[j][1];
						temp1[i][2] = buyData[j][2];
						temp1[i][3] = buyData[j][3];
						break;
					}
				}
				if (i > 0) {
					if (temp1[i][2] == 0)
						temp1[i][2] = temp1[i - 1][2];
				}
			}
			buyData = new int[temp1.length][4];
			System.arraycopy(temp1, 0, buyData, 0, temp1.length);
			break;
		default:
			dataMode = 1;
			int[][] temp2 = new int[buyData.length][4];
			for (int i = 0; i < buyData.length; i++) {
				for (int j = 0; j < sellData.length; j++) {
					if (sellData[j][0] == buyData[i][0]) {
						temp2[i][0] = sellData[j][0];
						temp2[i][1] = sellData[j][1];
						temp2[i][2] = sellData[j][2];
						temp2[i][3] = sellData[j][3];
						break;
					}
				}
				if (i > 0) {
					if (temp2[i][2] == 0)
						temp2[i][2] = temp2[i - 1][2];
				}
			}
			sellData = new int[temp2.length][4];
			System.arraycopy(temp2, 0, sellData, 0, temp2.length);
			break;
		// Case 1 sits after default but still matches only 1; it sets dataMode 0 and leaves both
		// arrays untouched, and refreshChart never passes 1.
		case 1:
			dataMode = 0;
			break;
		}
	}

	/**
	 * 显示指定分笔的详细信息
	 * 
	 * @param index 分笔序号
	 */
	public void showDetail(int index) {
		AppUtils.logDebug("index = "+index);
		selectedIndex = index;
		String volume, price, rate, time;
		int color;
		// In mode 1 the volume, price, rate and color come from buy. The time comes from buy
		// unless its time is 0 (for example, a row left empty by alignData), and then from sell.
		// volumeView shows sell's volume at the same index. Otherwise every field is read from
		// sell.
		if (mode == 1) {
			volume = buyData == null || index < 0 || index >= buyData.length ? "-"
					: String.valueOf(buyData[index][1]);
			price = buyData == null || index < 0 || index >= buyData.length ? "-"
					: NumberFormatter.formatPrice(buyData[index][2], buyDecimals);
			rate = buyData == null || index < 0 || index >= buyData.length ? "-"
					: NumberFormatter.formatRate(buyData[index][3]);
			time = buyData != null && index >= 0 && index < buyData.length
					&& buyData[index][0] != 0 ? NumberFormatter.formatTime(buyData[index][0])
					: sellData == null || index < 0
							|| index >= sellData.length ? "-"
							: NumberFormatter.formatTime(sellData[index][0]);
			String amount = sellData == null || index < 0 || index >= sellData.length ? "-"
					: String.valueOf(sellData[index][1]);
			// 无效序号时保留当前颜色
			color = buyData == null || index < 0 || index >= buyData.length ? rateView
					.getCurrentTextColor()
					: NumberFormatter.signColor(buyData[index][3]);
			volumeView.setText(amount);// 竞买竞卖额
		} else {
			volume = sellData == null || index < 0 || index >= sellData.length ? "-"
					: String.valueOf(sellData[index][1]);
			price = sellData == null || index < 0 || index >= sellData.length ? "-"
					: NumberFormatter.formatPrice(sellData[index][2], sellDecimals);
			rate = sellData == null || index < 0 || index >= sellData.length ? "-"
					: NumberFormatter.formatRate(sellData[index][3]);
			time = sellData == null || index < 0 || index >= sellData.length ? "-"
					: NumberFormatter.formatTime(sellData[index][0]);
			color = sellData == null || index < 0 || index >= sellData.length ? rateView
					.getCurrentTextColor()
					: NumberFormatter.signColor(sellData[index][3]);
		}

		valueView.setText(volume);
		nameView.setText(time);
		rateView.setText(rate);
		changeView.setText(price);
		// Price and rate share the sign color derived from the row's rate.
		rateView.setTextColor(color);
		changeView.setTextColor(color);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measures the inflated layout again with the parent's unmodified specs after the
		// LinearLayout pass, replacing the size that pass gave it.
		getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
	}
}
