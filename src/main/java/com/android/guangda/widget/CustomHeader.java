/*
 * A title-bar view with left, title, more and right slots, plus a logo, an exit button and a
 * progress spinner, restyled each time a caller binds a HeaderConfig through a HeaderCallback.
 * bindHeader lets the callback fill the config first. It then splits the config's style int into
 * four bit groups and sets each slot's icon, text and visibility from its group. Taps on the five
 * slots that have listeners all reach onClick. onClick opens the grid popup for the more slot in
 * menu style or the list popup for the title in dropdown style; otherwise it offers the tap to the
 * intercept listener and then, if not consumed, to the click listener. Both popups share one
 * PopupWindow, and the grid's items are rebuilt before each opening from the stock chart page's
 * current stock and the trade login state.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.guangda.R;
import com.android.guangda.adapter.PopupGridAdapter;
import com.android.guangda.adapter.PopupListAdapter;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.protocol.MenuNavigator;
import com.android.guangda.view.main.StockChartPage;

public class CustomHeader extends RelativeLayout implements View.OnClickListener {
	WriteableImageView leftView;

	WriteableImageView titleView;

	WriteableImageView moreView;

	WriteableImageView rightView;

	WriteableImageView rightExitView;

	ProgressBar progressBar;

	WriteableImageView logoView;

	/**
	 * Left-slot styles live in bits 0x0F of HeaderConfig.style; bindHeader masks with 0x0F and
	 * matches these values, and any other value hides the left view.
	 */
	public final static int STYLE_LEFT_NONE = 0x00;

	public final static int STYLE_LEFT_EDIT = 0x02;

	public final static int STYLE_LEFT_MENU = 0x04;

	public final static int STYLE_LEFT_BACK = 0x08;

	/**
	 * Title styles live in bits 0xF0; an unmatched value, STYLE_TITLE_NONE included, clears the
	 * text and shows headerState.icon in the title view.
	 */
	public final static int STYLE_TITLE_NONE = 0x00;

	public final static int STYLE_TITLE_LOGO = 0x10;

	public final static int STYLE_TITLE_TEXT = 0x20;

	public final static int STYLE_TITLE_DROPDOWN = 0x40;

	/**
	 * More-slot styles live in bits 0xF00; one value from each group is combined with |, e.g.
	 * STYLE_LEFT_BACK | STYLE_TITLE_TEXT | STYLE_MORE_MENU = 0x08 | 0x20 | 0x200 = 0x228.
	 */
	public final static int STYLE_MORE_NONE = 0x000;

	public final static int STYLE_MORE_MENU = 0x200;

	public final static int STYLE_MORE_EDIT = 0x400;

	public final static int STYLE_MORE_DEL_ALL = 0x800;

	/**
	 * Right-slot styles live in bits 0xF000 and are matched after masking the style with that
	 * value.
	 */
	private final static int STYLE_RIGHT_NONE = 0x0000;

	private final static int STYLE_RIGHT_TEXT = 0x4000;

	private final static int STYLE_RIGHT_SEARCH = 0x2000;

	private final static int STYLE_RIGHT_LOGOUT = 0x8000;

	/**
	 * These four hold the masked style groups from the last bindHeader; onClick and setRightText
	 * read them to decide what a tap or a text update does.
	 */
	int leftStyle = STYLE_LEFT_NONE;

	int titleStyle = STYLE_TITLE_NONE;

	int moreStyle = STYLE_MORE_NONE;

	int exitStyle = STYLE_RIGHT_NONE;

	boolean titleEnabled; // 设置标题点击是否有效

	/**
	 * Null until the first bindHeader, so setGridData must not be called before a bind.
	 */
	HeaderConfig headerState = null;

	/**
	 * One window is shared by the grid and the list menus, so showing either one first dismisses
	 * whatever is open.
	 */
	PopupWindow popupWindow;

	Context context;

	AttributeSet attributes;

	/**
	 * Both holders are built in the constructor. bindGridAdapter and bindListAdapter set them to
	 * null when given a null adapter or listener, which turns off that popup in onClick and makes
	 * the next successful bind inflate a new one.
	 */
	GridPopupHolder gridPopup;

	ListPopupHolder listPopup;

	/**
	 * interceptListener is offered taps that open no popup; clickListener then receives any tap
	 * that was neither consumed by it nor used to open a popup.
	 */
	HeaderListener interceptListener;

	HeaderListener clickListener;

	Drawable backArrow;

	String editLabel;

	Drawable menuIcon;

	Drawable operationIcon;

	Drawable refreshIcon;

	Drawable deleteAllIcon;

	Drawable searchIcon;

	public CustomHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ui_custom_header_2, this);
		setBackgroundResource(R.drawable.ht_title_bg);

		leftView = (WriteableImageView) findViewById(R.id.head_left);
		titleView = (WriteableImageView) findViewById(R.id.head_title);
		moreView = (WriteableImageView) findViewById(R.id.head_more);
		rightView = (WriteableImageView) findViewById(R.id.head_right);
		rightExitView = (WriteableImageView) findViewById(R.id.head_right_exit);
		progressBar = (ProgressBar) findViewById(R.id.head_progress);
		logoView = (WriteableImageView) findViewById(R.id.head_logo);
		// onClick reads these fixed tags to tell the slots apart: 0 left, 1 title, 2 more, 3
		// right, 5 exit, 4 logo.
		leftView.setTag(0);
		titleView.setTag(1);
		moreView.setTag(2);
		rightView.setTag(3);
		rightExitView.setTag(5);
		logoView.setTag(4);
		leftView.setOnClickListener(this);
		titleView.setOnClickListener(this);
		moreView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		rightExitView.setOnClickListener(this);

		// The pixel size from each dimension resource is handed to setTextSize as is.
		titleView.setTextSize(context.getResources().getDimensionPixelSize(
				R.dimen.font_medium));
		leftView.setTextSize(context.getResources().getDimensionPixelSize(
				R.dimen.font_smaller));
		moreView.setTextSize(context.getResources().getDimensionPixelSize(
				R.dimen.font_smaller));
		rightView.setTextSize(context.getResources().getDimensionPixelSize(
				R.dimen.font_smaller));

		// Slot icons are loaded once here and reused by every bindHeader.
		backArrow = getResources().getDrawable(R.drawable.back_arrow_selector);
		editLabel = "\u7f16\u8f91";
		menuIcon = getResources().getDrawable(R.drawable.icon_menu);
		operationIcon = getResources().getDrawable(R.drawable.icon_operation);
		refreshIcon = getResources().getDrawable(R.drawable.icon_refresh__selector);
		deleteAllIcon = getResources().getDrawable(R.drawable.icon_del_all);
		searchIcon = getResources().getDrawable(R.drawable.icon_search);

		// Not focusable until a popup is shown; the transparent background leaves only the
		// inflated popup layout visible.
		popupWindow = new PopupWindow(context);
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(false);
		popupWindow.setBackgroundDrawable((Drawable) new ColorDrawable(
				Color.TRANSPARENT));

		this.context = context;
		this.attributes = attrs;
		// Both popup holders are inflated up front; the bind methods rebuild them the same way if
		// they were cleared.
		gridPopup = new GridPopupHolder(this);
		gridPopup.layout = (LinearLayout) inflate(getContext(),
				R.layout.ui_popup_grid, null);
		gridPopup.arrow = (ImageView) gridPopup.layout.findViewById(R.id.gv_arrow);
		gridPopup.gridView = (GridView) gridPopup.layout.findViewById(R.id.gv_popup);

		listPopup = new ListPopupHolder(this);
		listPopup.layout = (LinearLayout) inflate(getContext(),
				R.layout.ui_popup_list, null);
		listPopup.arrow = (ImageView) listPopup.layout.findViewById(R.id.lv_arrow);
		listPopup.listView = (ListView) listPopup.layout.findViewById(R.id.lv_popup);
	}

	/**
	 * Attaches the adapter and listener to the list popup, rebuilding the holder if an earlier
	 * call cleared it. If either argument is null the holder is dropped, so title taps stop
	 * opening a dropdown. Returns whether the popup is usable.
	 */
	private boolean bindListAdapter(BaseAdapter adapter,
			OnItemClickListener clickListener) {
		if (adapter != null && clickListener != null) {
			if (listPopup == null) {
				listPopup = new ListPopupHolder(this);
				listPopup.layout = (LinearLayout) inflate(getContext(),
						R.layout.ui_popup_list, null);
				listPopup.arrow = (ImageView) listPopup.layout.findViewById(R.id.lv_arrow);
				listPopup.listView = (ListView) listPopup.layout.findViewById(R.id.lv_popup);
			}
			listPopup.listView.setAdapter(adapter);
			// The wrapper runs the caller's listener and then dismisses the shared window, so
			// choosing an item always closes the menu.
			listPopup.listView.setOnItemClickListener(new ListItemClickListener(
					clickListener));
			return true;
		}
		listPopup = null;
		return false;
	}

	private boolean bindGridAdapter(PopupGridAdapter adapter,
			OnItemClickListener clickListener) {
		if (adapter != null && clickListener != null) {
			if (gridPopup == null) {
				gridPopup = new GridPopupHolder(this);
				gridPopup.layout = (LinearLayout) inflate(getContext(),
						R.layout.ui_popup_grid, null);
				gridPopup.arrow = (ImageView) gridPopup.layout.findViewById(R.id.gv_arrow);
				gridPopup.gridView = (GridView) gridPopup.layout.findViewById(R.id.gv_popup);
			}
			gridPopup.gridView.setAdapter(adapter);

			gridPopup.gridView.setOnItemClickListener(new GridItemClickListener(

			clickListener));
			// True once the grid reports the adapter just set; bindHeader uses this result to
			// choose the operation icon over the refresh icon.
			return (gridPopup.gridView.getAdapter() != null && clickListener != null);
		}
		gridPopup = null;
		return false;
	}

	/**
	 * Starts from a fresh HeaderConfig, so nothing from an earlier bind carries over, unlike the
	 * three-argument form, which reuses the existing config.
	 */
	public
	void bindHeader(Context requester, HeaderCallback callBack) {
		headerState = new HeaderConfig();
		bindHeader(requester, callBack, false);
	}

	/**
	 * Reuses the current HeaderConfig if one exists. The callback fills it, the slots are restyled
	 * from its style bits, and then onHeaderBound is called.
	 */
	public
	void bindHeader(Context requester, HeaderCallback callBack,
			boolean headerClearable) {

		if (headerState == null) {
			headerState = new HeaderConfig();
		}

		// The callback must fill headerState before any slot is styled, because every switch below
		// reads it.
		callBack.bindHeader(requester, headerState);

		// Example: style 0x228 gives left 0x08 (back arrow), title 0x20 (text), more 0x200 (menu)
		// and right 0x0000 (both right views hidden).
		leftStyle = (this.headerState.style & 0x0F);
		switch (this.leftStyle) {

		case STYLE_LEFT_EDIT:
			leftView.setBackgroundDrawable(null);
			// An empty edit label hides the left slot rather than showing a blank button;
			// setEditLabel changes the label used here.
			if ("".equals(editLabel)) {
				leftView.setVisibility(GONE);
			} else {
				leftView.setVisibility(VISIBLE);
				leftView.setText(editLabel, 0);
			}
			break;
		case STYLE_LEFT_BACK:
			leftView.setVisibility(VISIBLE);
			leftView.clearText();
			leftView.setImageDrawable(backArrow);
			break;
		case STYLE_LEFT_MENU:
			leftView.setVisibility(VISIBLE);
			leftView.clearText();
			leftView.setImageDrawable(menuIcon);
			break;
		default:
			leftView.setVisibility(GONE);
			break;
		}

		titleStyle = (this.headerState.style & 0xF0);
		switch (titleStyle) {
		// A dropdown title uses text style value 2, the same value setTitle(title, true) passes,
		// and the list popup is hooked up from the config.
		case STYLE_TITLE_DROPDOWN:
			titleView.setText(headerState.title, 2);
			bindListAdapter(headerState.listAdapter, headerState.listItemListener);
			titleEnabled = headerState.hasTitle;
			logoView.setImageBitmap(null);
			break;
		// Logo style blanks the title view and shows headerState.icon in the separate logo view.
		case STYLE_TITLE_LOGO:
			titleView.clearText();
			titleView.setImageBitmap(null);
			logoView.setImageDrawable(headerState.icon);
			break;
		// hasMenu selects bold over normal for a plain text title.
		case STYLE_TITLE_TEXT:
			titleView.setText(headerState.title,
					headerState.hasMenu ? Typeface.BOLD : Typeface.NORMAL);
			logoView.setImageBitmap(null);
			break;
		default:
			logoView.setImageBitmap(null);
			titleView.clearText();
			titleView.setImageDrawable(headerState.icon);
			break;
		}

		moreStyle = (this.headerState.style & 0xF00);
		switch (moreStyle) {
		case STYLE_MORE_DEL_ALL:
			moreView.setVisibility(VISIBLE);
			moreView.clearText();
			moreView.setImageDrawable(deleteAllIcon);
			break;
		case STYLE_MORE_EDIT:
			moreView.setVisibility(VISIBLE);
			moreView.setText(headerState.editLabel, Typeface.NORMAL);
			break;
		case STYLE_MORE_MENU:
			moreView.setVisibility(VISIBLE);
			moreView.clearText();
			// The operation icon means a grid menu is bound. Without both a grid adapter and a
			// listener, the slot shows the refresh icon and gridPopup becomes null, so a tap on it
			// goes only to clickListener.
			if (bindGridAdapter(this.headerState.gridAdapter, this.headerState.gridItemListener)) {
				moreView.setImageDrawable(operationIcon);
			} else {
				moreView.setImageDrawable(refreshIcon);
			}

			break;
		default:
			moreView.setVisibility(GONE);
			break;
		}

		exitStyle = (this.headerState.style & 0xF000);
		switch (exitStyle) {
		// Under the logout style, both right views end up hidden and the exit view's text is
		// cleared.
		case STYLE_RIGHT_LOGOUT:
			int al = TradeLogin.loginType;
			if (TradeLogin.loginType == 2) {
				rightExitView.setVisibility(GONE);
			} else {
				rightExitView.setVisibility(VISIBLE);
			}
			rightExitView.setVisibility(GONE);
			rightView.setVisibility(GONE);
			rightExitView.clearText();
			break;
		// Shows headerState.rightIcon, falling back to the built-in search icon when it is null.
		case STYLE_RIGHT_SEARCH:
			rightExitView.setVisibility(GONE);
			rightView.setVisibility(VISIBLE);
			rightView.clearText();
			rightView
					.setImageDrawable(headerState.rightIcon == null ? searchIcon
							: headerState.rightIcon);
			break;
		// setRightText changes this slot only while this style is the active one.
		case STYLE_RIGHT_TEXT:
			rightView.setVisibility(VISIBLE);
			rightView.setText(headerState.rightText, Typeface.NORMAL);
			break;
		default:
			rightExitView.setVisibility(GONE);
			rightView.setVisibility(GONE);
			break;
		}
		// A null listener in the config keeps whatever intercept listener was set before, so a
		// bind never clears it.
		if (headerState.listener != null) {
			interceptListener = headerState.listener;
		}
		// Called last, so the caller sees the header fully styled.
		callBack.onHeaderBound(this);
	}

	/**
	 * Stores the grid data in the current config and binds it; a bindHeader must have run first.
	 * The more slot's icon is not changed here.
	 */
	public void setGridData(PopupGridAdapter adapter,
			OnItemClickListener clickListener) {
		headerState.gridAdapter = adapter;
		headerState.gridItemListener = clickListener;
		bindGridAdapter(headerState.gridAdapter, headerState.gridItemListener);
	}

	public void setInterceptListener(HeaderListener interceptListener) {
		this.interceptListener = interceptListener;
	}

	public void setTitle(String title) {
		titleView.setText(title, Typeface.NORMAL);
	}

	public void setTitle(String title, boolean bold) {
		if (bold) {
			titleView.setText(title, 2);
		} else {
			titleView.setText(title, Typeface.NORMAL);
		}

	}

	/**
	 * Switches the title to dropdown behaviour without a rebind, so onClick opens a list built
	 * from these parallel icon and title arrays. A null listener clears listPopup, and title taps
	 * then go to the listeners instead.
	 */
	public void setMenuItems(int[] imgIds, String[] titles,
			OnItemClickListener clickListener) {

		titleStyle = STYLE_TITLE_DROPDOWN;
		bindListAdapter(new PopupListAdapter(getContext(), imgIds, titles),
				clickListener);
	}

	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	public void setClickListener(HeaderListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Also marks the left style as edit; the stored label is what the next bindHeader shows, and
	 * an empty label hides the slot at that point.
	 */
	public void setEditLabel(String text) {
		leftStyle = STYLE_LEFT_EDIT;
		this.editLabel = text;
		leftView.setText(text, Typeface.NORMAL);
	}

	/**
	 * An empty grid leaves nothing shown. prepare receives the anchor and the header width, and
	 * the window drops below the anchor, raised by the holder's offsetY.
	 */
	private void showGridPopup(View anchor) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (gridPopup.gridView.getCount() == 0) {
			return;
		}
		int[] xy = new int[2];
		int w = this.getWidth();
		gridPopup.prepare(anchor, this.getWidth());
		popupWindow.setContentView(gridPopup.layout);
		popupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Made focusable only while a menu is shown, so the popup takes key events such as back.
		popupWindow.setFocusable(true);

		anchor.getLocationOnScreen(xy);

		popupWindow.showAsDropDown(anchor, 0, 0 - gridPopup.offsetY);
		popupWindow.update();

	}

	/**
	 * Unlike the grid, the list is centred horizontally in the window and placed by screen y. Its
	 * top is the anchor's bottom edge minus offsetY: anchor top 50, height 48 and offsetY 10 give
	 * y 88.
	 */
	private void showListPopup(View anchor) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (listPopup.listView.getCount() == 0) {
			return;
		}
		listPopup.prepare();
		popupWindow.setContentView(listPopup.layout);
		popupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		int[] xy = new int[2];
		anchor.getLocationOnScreen(xy);
		popupWindow.showAtLocation(this, Gravity.CENTER_HORIZONTAL
				| Gravity.TOP, 0, xy[1] + anchor.getHeight() - listPopup.offsetY);
		popupWindow.update();
	}

	/**
	 * Returns the live config object that bindHeader and setGridData work on.
	 */
	public HeaderConfig getState() {
		return headerState;
	}

	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Ignored unless the last bind chose the right-text style.
	 */
	public void setRightText(String text) {
		if (exitStyle == STYLE_RIGHT_TEXT) {
			rightView.setText(text, Typeface.NORMAL);
		}
	}

	/**
	 * Tag 2 in menu style and tag 1 in dropdown style open a popup and consume the tap. Every
	 * other tap is offered to interceptListener, and clickListener gets any tap that was not
	 * consumed. A more-slot tap in menu style with no grid bound skips interceptListener.
	 */
	@Override
	public void onClick(View v) {
		int tag = ((Integer) v.getTag()).intValue();

		boolean intercept = false;

		if (((Integer) v.getTag()).intValue() == 2
				&& moreStyle == STYLE_MORE_MENU) {
			if (gridPopup != null) {
				// The grid's items are rebuilt before each opening, so the menu follows the stock
				// currently on the chart page.
				updateGridAdapter();
				showGridPopup(v);
				intercept = true;
			}
		} else if (((Integer) v.getTag()).intValue() == 1
				&& titleStyle == STYLE_TITLE_DROPDOWN && listPopup != null) {
			showListPopup(v);
			intercept = true;
		} else {
			if (interceptListener != null) {
				intercept = interceptListener.onIntercept(v);
			}
		}

		if (clickListener != null && !intercept) {
			clickListener.onIntercept(v);
		}
	}

	private class GridItemClickListener implements OnItemClickListener {

		private OnItemClickListener clickListener;

		public GridItemClickListener(OnItemClickListener clickListener) {
			this.clickListener = clickListener;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			clickListener.onItemClick(parent, view, position, id);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}

	}

	private class ListItemClickListener implements OnItemClickListener {

		private OnItemClickListener clickListener;

		public ListItemClickListener(OnItemClickListener clickListener) {
			this.clickListener = clickListener;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			clickListener.onItemClick(parent, view, position, id);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}

	}

	// Picks which of the three grid views shows the menu, depending on the item count
	private void bindGridViews() {

		// A count of 3 or more uses gv_popup, 2 uses gv_popup2 and 1 uses gv_popup1; the other two
		// are hidden. The count is taken from the adapter updateGridAdapter has just built.
		if (this.headerState.gridAdapter.getCount() >= 3) {
			gridPopup.gridView = (GridView) gridPopup.layout
					.findViewById(R.id.gv_popup);
			gridPopup1 = (GridView) gridPopup.layout
					.findViewById(R.id.gv_popup1);
			gridPopup2 = (GridView) gridPopup.layout
					.findViewById(R.id.gv_popup2);

		} else if (this.headerState.gridAdapter.getCount() == 2) {
			gridPopup.gridView = (GridView) gridPopup.layout
					.findViewById(R.id.gv_popup2);
			gridPopup1 = (GridView) gridPopup.layout
					.findViewById(R.id.gv_popup1);
			gridPopup2 = (GridView) gridPopup.layout
					.findViewById(R.id.gv_popup);

		} else if (this.headerState.gridAdapter.getCount() == 1) {
			gridPopup.gridView = (GridView) gridPopup.layout
					.findViewById(R.id.gv_popup1);
			gridPopup1 = (GridView) gridPopup.layout
					.findViewById(R.id.gv_popup2);
			gridPopup2 = (GridView) gridPopup.layout
					.findViewById(R.id.gv_popup);

		}
		// The two grids not chosen are hidden, so only one grid shows at a time.
		gridPopup1.setVisibility(GONE);
		gridPopup2.setVisibility(GONE);
		gridPopup.gridView.setVisibility(VISIBLE);
		// This is the package-level GridItemClickListener, which takes the header, not the inner
		// class of the same name.
		gridPopup.gridView.setOnItemClickListener(new com.android.guangda.widget.GridItemClickListener(this));

	}

	/**
	 * The two grids hidden by the latest bindGridViews.
	 */
	private GridView gridPopup1;
	private GridView gridPopup2;

	// Rebuilds the menu grid from the current stock's market and the trade login state
	private void updateGridAdapter() {
		// Returns and keeps the previous adapter unless a stock code is set and the stock type is
		// 1 or 16.
		if (StockChartPage.currentStockCode == null
				|| StockChartPage.currentStockCode.length() <= 0
				|| (!(StockChartPage.currentStockType == 1) && !(StockChartPage.currentStockType == 16))) {
			return;
		}
		// HK/HH codes and NY/NS codes each get their own menus; within each, foreignEnabled and
		// loginType 2 pick the icon and label arrays.
		if (StockChartPage.currentStockCode.startsWith("HK")
				|| StockChartPage.currentStockCode.startsWith("HH")) {
			if (TradeLogin.foreignEnabled) {
				if (TradeLogin.loginType != 2) {
					headerState.gridAdapter = new PopupGridAdapter(context, null,
							StockChartPage.warningBuyMenuIcons,
							context.getResources().getStringArray(
									R.array.stock_popwin_array5));
				} else {
					headerState.gridAdapter = new PopupGridAdapter(context, null,
							StockChartPage.tradeMenuIcons,
							context.getResources().getStringArray(
									R.array.stock_popwin_array5_1));
				}
			} else {
				headerState.gridAdapter = new PopupGridAdapter(context, null,
						StockChartPage.tradeMenuIcons, context
								.getResources().getStringArray(
										R.array.stock_popwin_array5_withoutforeign));
			}
		} else if (StockChartPage.currentStockCode.startsWith("NY")
				|| StockChartPage.currentStockCode.startsWith("NS")) {
			if (TradeLogin.foreignEnabled) {
				if (TradeLogin.loginType != 2) {
					headerState.gridAdapter = new PopupGridAdapter(context, null,
							StockChartPage.refreshBuyMenuIcons,
							context.getResources().getStringArray(
									R.array.stock_popwin_array5_2));
				} else {
					headerState.gridAdapter = new PopupGridAdapter(context, null,
							StockChartPage.refreshTradeMenuIcons,
							context.getResources().getStringArray(
									R.array.stock_popwin_array5_3));
				}
			} else {
				headerState.gridAdapter = new PopupGridAdapter(context, null,
						StockChartPage.refreshBuyMenuIcons,
						context.getResources().getStringArray(
								R.array.stock_popwin_array5_2_withoutforeign));
			}
		} else {
			// Other codes choose by MenuNavigator.getLoginState(): -1 or loginType 2 gives the
			// no-trade menu, 0 the simple trade menu and 1 the credit menu; any other state keeps
			// the previous adapter.
			if (MenuNavigator.getLoginState()== -1 || TradeLogin.loginType == 2) {
				headerState.gridAdapter = new PopupGridAdapter(context, null,
						StockChartPage.noTradeMenuIcons, context
								.getResources().getStringArray(
										R.array.stock_popwin_array01));
			} else if (MenuNavigator.getLoginState()== 0) {
				headerState.gridAdapter = new PopupGridAdapter(context, null,
						StockChartPage.simpleTradeMenuIcons,
						context.getResources().getStringArray(
								R.array.stock_popwin_array02));
			} else if (MenuNavigator.getLoginState()== 1) {
				headerState.gridAdapter = new PopupGridAdapter(context, null,
						StockChartPage.creditMenuIcons, context
								.getResources().getStringArray(
										R.array.stock_popwin_array03));
			}
		}
		// The count-based grid choice runs only when foreignEnabled is false; otherwise the grid
		// chosen last stays in use.
		if (!TradeLogin.foreignEnabled) {
			bindGridViews();
		}
		// Sets the adapter on whichever grid is current after any switch made above.
		gridPopup.gridView.setAdapter(headerState.gridAdapter);
	}

}
