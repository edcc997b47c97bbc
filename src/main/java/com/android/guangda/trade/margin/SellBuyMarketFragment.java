/*
 * Shows a five-level buy and sell order book plus the priceNow, priceBefore, priceRise and
 * priceDrop boxes, and reports taps to an OrderSelectListener. onCreateView binds every TextView
 * and row layout and attaches the click handlers. updatePrices fills those views from row 0 of a
 * TradeResponse and colors each price against the before price; clearPrices blanks them. A tap on
 * a level row builds an OrderItem from that row's current price and quantity text, hands it to the
 * listener and highlights the row. A tap on one of the four price boxes sends only the price.
 * clearPrices and updatePrices need onCreateView to have run first, while getQuoteText checks the
 * loaded flag for that itself.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.util.NumberParser;

/**
 * 委托下单(行情界面的十档)
 */
public class SellBuyMarketFragment extends Fragment{
	private View tradeBuyLayout03;
	private View rootView;
	TextView priceNowText;
	TextView priceBeforeText;
	TextView priceRiseText;
	TextView priceDropText;
	TextView buy1Price;
	TextView sell1Price;
	TextView buy2Price;
	TextView sell2Price;
	TextView buy3Price;
	TextView sell3Price;
	TextView buy4Price;
	TextView sell4Price;
	TextView buy5Price;
	TextView sell5Price;
	TextView buy1Num;
	TextView buy2Num;
	TextView buy3Num;
	TextView buy4Num;
	TextView buy5Num;
	TextView sell1Num;
	TextView sell2Num;
	TextView sell3Num;
	TextView sell4Num;
	TextView sell5Num;
	private LinearLayout buy1Layout = null;
	private LinearLayout buy2Layout = null;
	private LinearLayout buy3Layout = null;
	private LinearLayout buy4Layout = null;
	private LinearLayout buy5Layout = null;
	private LinearLayout sell1Layout = null;
	private LinearLayout sell2Layout = null;
	private LinearLayout sell3Layout = null;
	private LinearLayout sell4Layout = null;
	private LinearLayout sell5Layout = null;
	/**
	 * Holds the ten rows in tap order: indexes 0 to 4 are buy rows 1 to 5, and 5 to 9 are sell
	 * rows 1 to 5. highlightLevel uses the same numbers the click handlers pass.
	 */
	private LinearLayout[] levelLayouts = new LinearLayout[10];

	/**
	 * Null until setListener is called; dispatchOrder drops taps while it is null.
	 */
	private OrderSelectListener listener;
	/**
	 * Shown in the rise and drop boxes when noUpDown is set. OrderItem.setPrice turns it into an
	 * empty price, so a tap never sends "--".
	 */
	final static CharSequence PLACEHOLDER = "--";
	/**
	 * Set at the end of onCreateView; getQuoteText returns an empty string until then.
	 */
	private boolean loaded;

	/**
	 * Carries the price and quantity for one tap. Both start as empty strings, and a null argument
	 * keeps the current value.
	 */
	public class OrderItem {
		private int kind = 0;
		private String price = "";
		private String num = "";
		private int state = 0;

		/**
		 * Goes through the setters, so the null and placeholder rules also apply at construction.
		 */
		public OrderItem(String price, String num) {
			setPrice(price);
			setNum(num);
		}

		public String getPrice() {
			return price;
		}

		/**
		 * A null price keeps the existing value. The placeholder check runs afterwards, so tapping
		 * a rise box that shows "--" sends an empty price.
		 */
		public void setPrice(String price) {
			if (price != null) {
				this.price = price;
			}
			if (this.price.equals(SellBuyMarketFragment.PLACEHOLDER)) {
				this.price = "";
			}
		}

		public void setNum(String num) {
			if (num != null) {
				this.num = num;
			}
		}
	}

	/**
	 * Forwards only when both the listener and the item are non-null. The row handlers call this
	 * before highlightLevel, so the row is highlighted even when nothing is dispatched.
	 */
	private void dispatchOrder(OrderItem item) {
		if (this.listener != null && item != null) {
			this.listener.onSelected(item);
		}
	}

	/**
	 * Resets every non-null row to a transparent background, then paints only the row at index
	 * with ll_click_bk, so at most one row stays highlighted. index must be 0 to 9 and that slot
	 * must be non-null.
	 */
	private void highlightLevel(int index) {
		for (int j = 0; j < this.levelLayouts.length; j++) {
			if (this.levelLayouts[j] != null) {
				this.levelLayouts[j]
						.setBackgroundResource(android.R.color.transparent);
			}
		}
		this.levelLayouts[index]
				.setBackgroundResource(R.color.ll_click_bk);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with no parent. Every view lookup below depends on ids in this layout.
		this.rootView = inflater.inflate(R.layout.sell_buy_market_fragment,
				null);
		this.tradeBuyLayout03 = this.rootView
				.findViewById(R.id.tradebuy_layout03);
		this.priceNowText = ((TextView) this.rootView
				.findViewById(R.id.price_now_text));
		this.priceBeforeText = ((TextView) this.rootView
				.findViewById(R.id.price_before_text));
		this.priceRiseText = ((TextView) this.rootView
				.findViewById(R.id.price_rise_text));
		this.priceDropText = ((TextView) this.rootView
				.findViewById(R.id.price_drop_text));
		this.buy1Price = ((TextView) this.rootView
				.findViewById(R.id.buy01_price_text));
		this.sell1Price = ((TextView) this.rootView
				.findViewById(R.id.sell01_price_text));
		this.buy2Price = ((TextView) this.rootView
				.findViewById(R.id.buy02_price_text));
		this.sell2Price = ((TextView) this.rootView
				.findViewById(R.id.sell02_price_text));
		this.buy3Price = ((TextView) this.rootView
				.findViewById(R.id.buy03_price_text));
		this.sell3Price = ((TextView) this.rootView
				.findViewById(R.id.sell03_price_text));
		this.buy4Price = ((TextView) this.rootView
				.findViewById(R.id.buy04_price_text));
		this.sell4Price = ((TextView) this.rootView
				.findViewById(R.id.sell04_price_text));
		this.buy5Price = ((TextView) this.rootView
				.findViewById(R.id.buy05_price_text));
		this.sell5Price = ((TextView) this.rootView
				.findViewById(R.id.sell05_price_text));
		this.buy1Num = ((TextView) this.rootView
				.findViewById(R.id.buy01_num_text));
		this.buy2Num = ((TextView) this.rootView
				.findViewById(R.id.buy02_num_text));
		this.buy3Num = ((TextView) this.rootView
				.findViewById(R.id.buy03_num_text));
		this.buy4Num = ((TextView) this.rootView
				.findViewById(R.id.buy04_num_text));
		this.buy5Num = ((TextView) this.rootView
				.findViewById(R.id.buy05_num_text));
		this.sell1Num = ((TextView) this.rootView
				.findViewById(R.id.sell01_num_text));
		this.sell2Num = ((TextView) this.rootView
				.findViewById(R.id.sell02_num_text));
		this.sell3Num = ((TextView) this.rootView
				.findViewById(R.id.sell03_num_text));
		this.sell4Num = ((TextView) this.rootView
				.findViewById(R.id.sell04_num_text));
		this.sell5Num = ((TextView) this.rootView
				.findViewById(R.id.sell05_num_text));

		this.priceRiseText.setFocusable(false);
		this.priceDropText.setFocusable(false);

		this.buy1Layout = ((LinearLayout) this.rootView
				.findViewById(R.id.buy_1));
		this.buy2Layout = ((LinearLayout) this.rootView
				.findViewById(R.id.buy_2));
		this.buy3Layout = ((LinearLayout) this.rootView
				.findViewById(R.id.buy_3));
		this.buy4Layout = ((LinearLayout) this.rootView
				.findViewById(R.id.buy_4));
		this.buy5Layout = ((LinearLayout) this.rootView
				.findViewById(R.id.buy_5));
		this.sell1Layout = ((LinearLayout) this.rootView
				.findViewById(R.id.sall_1));
		this.sell2Layout = ((LinearLayout) this.rootView
				.findViewById(R.id.sall_2));
		this.sell3Layout = ((LinearLayout) this.rootView
				.findViewById(R.id.sall_3));
		this.sell4Layout = ((LinearLayout) this.rootView
				.findViewById(R.id.sall_4));
		this.sell5Layout = ((LinearLayout) this.rootView
				.findViewById(R.id.sall_5));
		this.levelLayouts[0] = this.buy1Layout;
		this.levelLayouts[1] = this.buy2Layout;
		this.levelLayouts[2] = this.buy3Layout;
		this.levelLayouts[3] = this.buy4Layout;
		this.levelLayouts[4] = this.buy5Layout;
		this.levelLayouts[5] = this.sell1Layout;
		this.levelLayouts[6] = this.sell2Layout;
		this.levelLayouts[7] = this.sell3Layout;
		this.levelLayouts[8] = this.sell4Layout;
		this.levelLayouts[9] = this.sell5Layout;

		// half the screen width, wrap_content height
		LinearLayout.LayoutParams list_ll_layout0 = new LinearLayout.LayoutParams(
				AppState.screenWidth / 2, -2);
		// Only the five buy rows get these half-width params, and all five share the one params
		// object; the sell rows keep the sizes from the layout.
		this.buy1Layout.setLayoutParams(list_ll_layout0);
		this.buy2Layout.setLayoutParams(list_ll_layout0);
		this.buy3Layout.setLayoutParams(list_ll_layout0);
		this.buy4Layout.setLayoutParams(list_ll_layout0);
		this.buy5Layout.setLayoutParams(list_ll_layout0);
		// Reads the row's TextViews at tap time, so it sends whatever updatePrices or clearPrices
		// last wrote. buy1 is highlight index 0.
		this.buy1Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SellBuyMarketFragment.this
						.dispatchOrder(new SellBuyMarketFragment.OrderItem(
								SellBuyMarketFragment.this.buy1Price.getText()
										.toString(),
								SellBuyMarketFragment.this.buy1Num.getText()
										.toString()));
				SellBuyMarketFragment.this.highlightLevel(0);
			}
		});
		this.buy2Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SellBuyMarketFragment.this
						.dispatchOrder(new SellBuyMarketFragment.OrderItem(
								SellBuyMarketFragment.this.buy2Price.getText()
										.toString(),
								SellBuyMarketFragment.this.buy2Num.getText()
										.toString()));
				SellBuyMarketFragment.this.highlightLevel(1);
			}
		});
		this.buy3Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SellBuyMarketFragment.this
						.dispatchOrder(new SellBuyMarketFragment.OrderItem(
								SellBuyMarketFragment.this.buy3Price.getText()
										.toString(),
								SellBuyMarketFragment.this.buy3Num.getText()
										.toString()));
				SellBuyMarketFragment.this.highlightLevel(2);
			}
		});
		this.buy4Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SellBuyMarketFragment.this
						.dispatchOrder(new SellBuyMarketFragment.OrderItem(
								SellBuyMarketFragment.this.buy4Price.getText()
										.toString(),
								SellBuyMarketFragment.this.buy4Num.getText()
										.toString()));
				SellBuyMarketFragment.this.highlightLevel(3);
			}
		});
		this.buy5Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SellBuyMarketFragment.this
						.dispatchOrder(new SellBuyMarketFragment.OrderItem(
								SellBuyMarketFragment.this.buy5Price.getText()
										.toString(),
								SellBuyMarketFragment.this.buy5Num.getText()
										.toString()));
				SellBuyMarketFragment.this.highlightLevel(4);
			}
		});
		// Sell rows continue the numbering, so sell1 is index 5 and sell5 is index 9.
		this.sell1Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SellBuyMarketFragment.this
						.dispatchOrder(new SellBuyMarketFragment.OrderItem(
								SellBuyMarketFragment.this.sell1Price.getText()
										.toString(),
								SellBuyMarketFragment.this.sell1Num.getText()
										.toString()));
				SellBuyMarketFragment.this.highlightLevel(5);
			}
		});
		this.sell2Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SellBuyMarketFragment.this
						.dispatchOrder(new SellBuyMarketFragment.OrderItem(
								SellBuyMarketFragment.this.sell2Price.getText()
										.toString(),
								SellBuyMarketFragment.this.sell2Num.getText()
										.toString()));
				SellBuyMarketFragment.this.highlightLevel(6);
			}
		});
		this.sell3Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SellBuyMarketFragment.this
						.dispatchOrder(new SellBuyMarketFragment.OrderItem(
								SellBuyMarketFragment.this.sell3Price.getText()
										.toString(),
								SellBuyMarketFragment.this.sell3Num.getText()
										.toString()));
				SellBuyMarketFragment.this.highlightLevel(7);
			}
		});
		this.sell4Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SellBuyMarketFragment.this
						.dispatchOrder(new SellBuyMarketFragment.OrderItem(
								SellBuyMarketFragment.this.sell4Price.getText()
										.toString(),
								SellBuyMarketFragment.this.sell4Num.getText()
										.toString()));
				SellBuyMarketFragment.this.highlightLevel(8);
			}
		});
		this.sell5Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SellBuyMarketFragment.this
						.dispatchOrder(new SellBuyMarketFragment.OrderItem(
								SellBuyMarketFragment.this.sell5Price.getText()
										.toString(),
								SellBuyMarketFragment.this.sell5Num.getText()
										.toString()));
				SellBuyMarketFragment.this.highlightLevel(9);
			}
		});
		// The four price boxes found here send their price with an empty quantity and leave the
		// row highlight unchanged.
		LinearLayout zuixin_ll = (LinearLayout) this.rootView
				.findViewById(R.id.zuixin_1);
		LinearLayout zuoshou_ll = (LinearLayout) this.rootView
				.findViewById(R.id.zuoshou_1);
		LinearLayout zhangting_ll = (LinearLayout) this.rootView
				.findViewById(R.id.zhangting_1);
		LinearLayout dieting_ll = (LinearLayout) this.rootView
				.findViewById(R.id.dieting_1);
		zuixin_ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SellBuyMarketFragment.this
						.dispatchOrder(new SellBuyMarketFragment.OrderItem(
								SellBuyMarketFragment.this.priceNowText.getText()
										.toString(), ""));
			}
		});
		zuoshou_ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SellBuyMarketFragment.this
						.dispatchOrder(new SellBuyMarketFragment.OrderItem(
								SellBuyMarketFragment.this.priceBeforeText.getText()
										.toString(), ""));
			}
		});
		// If updatePrices put the placeholder here, OrderItem turns it into an empty price.
		zhangting_ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SellBuyMarketFragment.this
						.dispatchOrder(new SellBuyMarketFragment.OrderItem(
								SellBuyMarketFragment.this.priceRiseText.getText()
										.toString(), ""));
			}
		});
		dieting_ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SellBuyMarketFragment.this
						.dispatchOrder(new SellBuyMarketFragment.OrderItem(
								SellBuyMarketFragment.this.priceDropText.getText()
										.toString(), ""));
			}
		});
		// Set only after every handler is attached, so getQuoteText never reads from a half-bound
		// view set.
		this.loaded = true;
		return this.rootView;
	}

	/**
	 * Blanks all 24 text fields but leaves the text colors and the highlighted row as they were.
	 * It needs onCreateView to have run, because the fields are null before then.
	 */
	public void clearPrices() {
		this.priceNowText.setText("");
		this.priceBeforeText.setText("");
		this.priceRiseText.setText("");
		this.priceDropText.setText("");
		this.buy1Price.setText("");
		this.sell1Price.setText("");
		this.buy2Price.setText("");
		this.sell2Price.setText("");
		this.buy3Price.setText("");
		this.sell3Price.setText("");
		this.buy4Price.setText("");
		this.sell4Price.setText("");
		this.buy5Price.setText("");
		this.sell5Price.setText("");
		this.buy1Num.setText("");
		this.buy2Num.setText("");
		this.buy3Num.setText("");
		this.buy4Num.setText("");
		this.buy5Num.setText("");
		this.sell1Num.setText("");
		this.sell2Num.setText("");
		this.sell3Num.setText("");
		this.sell4Num.setText("");
		this.sell5Num.setText("");
	}

	/**
	 * Reads every value from row 0 of the response. Each price is cut to the decimal count under
	 * key 3801 and colored by NumberFormatter.compareColor against the before price. Quantities
	 * are shown as received, with no truncation or coloring.
	 */
	public void updatePrices(TradeResponse response) {
		// stays true when the limit-up price cannot be parsed
		boolean noUpDown = true;

		// A missing or unparsable value gives -1, which is passed unchanged to every
		// truncateDecimals call below.
		int decimals = NumberParser.parseIntOrDefault(
				response.getValue(0, "3801"), -1);

		String price = TradeCodes
				.truncateDecimals(response.getValue(0, "1181"), decimals);
		String priceBefore = TradeCodes.truncateDecimals(response.getValue(0,
				"1178"), decimals);

		// The cleaned before price is the reference for every color comparison that follows.
		price = TradeCodes.removeSpaces(price);
		priceBefore = TradeCodes.removeSpaces(priceBefore);
		// The current and before boxes share one color, which comes from comparing the current
		// price with the before price.
		int priceNowColor = NumberFormatter.compareColor(price, priceBefore);
		this.priceNowText.setText(price);
		this.priceNowText.setTextColor(priceNowColor);
		this.priceBeforeText.setText(priceBefore);
		this.priceBeforeText.setTextColor(priceNowColor);

		String pRise = TradeCodes.truncateDecimals(response.getValue(0, "1172"),
				decimals);
		int priceRiseColor = NumberFormatter.compareColor(pRise, priceBefore);

		// Only the rise value decides noUpDown. For example, 10.50 parses and sets it false, so
		// both limits are shown. A value of 9000 or more, such as 9999.00, sets it true, and both
		// boxes show the placeholder in color -256.
		try {
			double d = Double.parseDouble(pRise);
			noUpDown = d >= 9000.0D;
		} catch (NumberFormatException ignored) {
		}
		if (noUpDown) {
			this.priceRiseText.setTextColor(-256);
			this.priceRiseText.setText(PLACEHOLDER);
		} else {
			this.priceRiseText.setText(pRise);
			this.priceRiseText.setTextColor(priceRiseColor);
		}
		String pDrop = TradeCodes.truncateDecimals(response.getValue(0, "1173"),
				decimals);
		int priceDropColor = NumberFormatter.compareColor(pDrop, priceBefore);

		// Reuses the flag from the rise value, so a valid drop price still shows the placeholder
		// when the rise value failed to parse or was 9000 or more.
		if (noUpDown) {
			this.priceDropText.setTextColor(-256);
			this.priceDropText.setText(PLACEHOLDER);
		} else {
			this.priceDropText.setText(pDrop);
			this.priceDropText.setTextColor(priceDropColor);
		}
		// Buy and sell levels alternate here. Buy prices come from keys 1156 to 1160 and sell
		// prices from keys 1167 to 1171, each colored against the before price.
		String b1 = TradeCodes.truncateDecimals(response.getValue(0, "1156"),
				decimals);
		this.buy1Price.setText(b1);
		this.buy1Price.setTextColor(NumberFormatter.compareColor(b1,
				priceBefore));

		String s1 = TradeCodes.truncateDecimals(response.getValue(0, "1167"),
				decimals);
		this.sell1Price.setText(s1);
		this.sell1Price.setTextColor(NumberFormatter.compareColor(s1,
				priceBefore));

		String b2 = TradeCodes.truncateDecimals(response.getValue(0, "1157"),
				decimals);
		this.buy2Price.setText(b2);
		this.buy2Price.setTextColor(NumberFormatter.compareColor(b2,
				priceBefore));

		String s2 = TradeCodes.truncateDecimals(response.getValue(0, "1168"),
				decimals);
		this.sell2Price.setText(s2);
		this.sell2Price.setTextColor(NumberFormatter.compareColor(s2,
				priceBefore));

		String b3 = TradeCodes.truncateDecimals(response.getValue(0, "1158"),
				decimals);
		this.buy3Price.setText(b3);
		this.buy3Price.setTextColor(NumberFormatter.compareColor(b3,
				priceBefore));

		String s3 = TradeCodes.truncateDecimals(response.getValue(0, "1169"),
				decimals);
		this.sell3Price.setText(s3);
		this.sell3Price.setTextColor(NumberFormatter.compareColor(s3,
				priceBefore));

		String b4 = TradeCodes.truncateDecimals(response.getValue(0, "1159"),
				decimals);
		this.buy4Price.setText(b4);
		this.buy4Price.setTextColor(NumberFormatter.compareColor(b4,
				priceBefore));

		String s4 = TradeCodes.truncateDecimals(response.getValue(0, "1170"),
				decimals);
		this.sell4Price.setText(s4);
		this.sell4Price.setTextColor(NumberFormatter.compareColor(s4,
				priceBefore));

		String b5 = TradeCodes.truncateDecimals(response.getValue(0, "1160"),
				decimals);
		this.buy5Price.setText(b5);
		this.buy5Price.setTextColor(NumberFormatter.compareColor(b5,
				priceBefore));

		String s5 = TradeCodes.truncateDecimals(response.getValue(0, "1171"),
				decimals);
		this.sell5Price.setText(s5);
		this.sell5Price.setTextColor(NumberFormatter.compareColor(s5,
				priceBefore));

		// Buy quantities come from keys 1151 to 1155 and sell quantities from keys 1162 to 1166.
		this.buy1Num.setText(response.getValue(0, "1151"));
		this.buy2Num.setText(response.getValue(0, "1152"));
		this.buy3Num.setText(response.getValue(0, "1153"));
		this.buy4Num.setText(response.getValue(0, "1154"));
		this.buy5Num.setText(response.getValue(0, "1155"));
		this.sell1Num.setText(response.getValue(0, "1162"));
		this.sell2Num.setText(response.getValue(0, "1163"));
		this.sell3Num.setText(response.getValue(0, "1164"));
		this.sell4Num.setText(response.getValue(0, "1165"));
		this.sell5Num.setText(response.getValue(0, "1166"));
	}

	/**
	 * Replaces any earlier listener; passing null stops taps from being dispatched.
	 */
	public void setListener(OrderSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns one box's current text by code: 10 gives the buy1 price, 20 the sell1 price, 2 the
	 * rise box and 3 the drop box. Any other code, or a call before onCreateView, returns an empty
	 * string. The rise and drop codes can return the placeholder.
	 */
	public String getQuoteText(int what) {
		String quoteText = "";
		if (this.loaded) {
			switch (what) {
			case 10:
				quoteText = this.buy1Price.getText().toString();
				break;
			case 20:
				quoteText = this.sell1Price.getText().toString();
				break;
			case 2:
				quoteText = this.priceRiseText.getText().toString();
				break;
			case 3:
				quoteText = this.priceDropText.getText().toString();
			}
		}
		return quoteText;
	}
}
