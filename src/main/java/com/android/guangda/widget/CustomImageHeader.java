/*
 * A title-bar view whose left button, title and right icons start from XML attributes, and whose
 * title dropdown list and menu grid are set by setHeaderData through an ImageHeaderCallback.
 * setHeaderData clears the previous content and lets the callback fill a fresh PopupMenuConfig. It
 * then sets the title or logo and makes each popup tappable only when both its adapter and its
 * listener are given. Taps on the title area and the menu button open their popup in one shared
 * PopupWindow, chosen by tags 1 and 2 set in initPopups. Each tap is then passed to the config's
 * PopupMenuListener.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.StyleableIds;

public class CustomImageHeader extends RelativeLayout implements View.OnClickListener {

	ImageView leftButton;

	TextView leftText;

	ImageView rightButton;

	MenuItemHolder menuHolder;

	TextView titleText;

	View titleStub;

	ImageView titleIcon;

	ImageView logoView;

	ImageListPopupHolder listPopup;

	ImageGridPopupHolder gridPopup;

	PopupWindow popupWindow;

	boolean clickable = true;

	PopupMenuListener clickHandler;

	public CustomImageHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.ui_custom_header, this);

		leftButton = (ImageView) findViewById(R.id.btn_left);
		leftText = (TextView) findViewById(R.id.btn_text);
		rightButton = (ImageView) findViewById(R.id.btn_right);
		menuHolder = new MenuItemHolder(this);
		menuHolder.root = findViewById(R.id.btn_menu);
		menuHolder.icon = (ImageView) findViewById(R.id.img_menu);
		menuHolder.label = (TextView) findViewById(R.id.menu_count);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleStub = findViewById(R.id.stub_title);
		titleIcon = (ImageView) findViewById(R.id.iv_title);
		logoView = (ImageView) findViewById(R.id.logo);

		// Tags 10 and 11 are nonzero, but onClick finds no popup case for these ids, so these taps
		// only reach clickHandler.
		leftButton.setTag(10);
		rightButton.setTag(11);
		leftText.setTag(10);

		titleStub.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		leftText.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		menuHolder.root.setOnClickListener(this);

		// Attributes are read by index from StyleableIds.attrArrayD, and a is recycled before the
		// title is applied, so every read has to come before that call.
		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableIds.attrArrayD);

		String titleStr = a.getString(4);
		Drawable rightIcon = a
				.getDrawable(12);
		Drawable leftIcon = a.getDrawable(7);
		Drawable rightMenuIcon = a.getDrawable(15);
		// An icon attribute wins and shows leftButton. Otherwise a non-empty string at index 4
		// shows leftText. Otherwise both are hidden but keep their space, since INVISIBLE is used
		// rather than GONE.
		if (leftIcon != null) {
			Drawable background = a
					.getDrawable(8);
			leftText.setVisibility(View.INVISIBLE);
			leftButton.setVisibility(View.VISIBLE);
			if (background != null) {
				leftButton.setBackgroundDrawable(background);
			}
			leftButton.setImageDrawable(leftIcon);
		} else if (!TextUtils.isEmpty(titleStr)) {
			leftButton.setVisibility(View.INVISIBLE);
			leftText.setVisibility(View.VISIBLE);
			Drawable background = a
					.getDrawable(8);
			if (background != null) {
				leftText.setBackgroundDrawable(background);
			}
			leftText.setText(titleStr);
		} else {
			leftButton.setVisibility(View.INVISIBLE);
			leftText.setVisibility(View.INVISIBLE);
		}
		rightButton.setImageDrawable(rightIcon);
		menuHolder.icon.setImageDrawable(rightMenuIcon);

		titleStr = a
				.getString(0);
		// The size falls back to 18dp converted to pixels and is applied in pixels, so the value
		// is not scaled twice.
		float titleSize = a.getDimension(
				2, TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
								getResources().getDisplayMetrics()));
		int titleColor = a.getColor(1,
				Color.BLACK);
		a.recycle();
		titleText.setText(titleStr);
		titleText.setTextColor(titleColor);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

		initPopups(context);
	}

	/**
	 * Returns 0 for a missing or non-numeric tag; setTitle reads the title stub's tag this way to
	 * decide whether to subtract the dropdown icon's width.
	 */
	private int getTagValue(View v) {

		int tag = 0;

		try {

			if (v.getTag() != null) {
				tag = Integer.parseInt(v.getTag().toString());
			}
		} catch (NumberFormatException e) {
		}

		return tag;
	}

	/**
	 * Empties the title and unhooks both popups, so a config without adapters leaves them empty
	 * and the empty-count checks keep them from opening.
	 */
	private void clearHeader() {
		titleText.setText("");
		titleIcon.setVisibility(View.GONE);
		gridPopup.gridView.setAdapter(null);
		gridPopup.gridView.setOnItemClickListener(null);
		listPopup.listView.setAdapter(null);
		listPopup.listView.setOnItemClickListener(null);
	}

	private void initPopups(Context context) {
		popupWindow = new PopupWindow(context);
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(false);
		popupWindow.setBackgroundDrawable((Drawable) new ColorDrawable(
				Color.TRANSPARENT));

		// The tag picks the popup kind in showPopup and showDropdown: 1 for the list, 2 for the
		// grid.
		titleStub.setTag(1);
		menuHolder.root.setTag(2);

		// ----------grid adapter----------
		gridPopup = new ImageGridPopupHolder(this);
		gridPopup.layout = (LinearLayout) inflate(getContext(),
				R.layout.ui_popup_grid, null);
		gridPopup.arrow = (ImageView) gridPopup.layout.findViewById(R.id.gv_arrow);
		gridPopup.gridView = (GridView) gridPopup.layout.findViewById(R.id.gv_popup);

		// ----------list adapter----------
		listPopup = new ImageListPopupHolder(this);
		listPopup.layout = (LinearLayout) inflate(getContext(),
				R.layout.ui_popup_list, null);
		listPopup.arrow = (ImageView) listPopup.layout.findViewById(R.id.lv_arrow);
		listPopup.listView = (ListView) listPopup.layout.findViewById(R.id.lv_popup);
	}

	/**
	 * Places the window centred at the top, at anchor screen top plus anchor height minus the grid
	 * holder's offsetY; this formula is used for both kinds.
	 */
	private void showPopup(View v, int picType) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		if (picType == 2) {
			if (gridPopup.gridView.getCount() == 0) {
				return;
			}
			gridPopup.prepare();
			popupWindow.setContentView(gridPopup.layout);

		} else if (picType == 1) {
			if (listPopup.listView.getCount() == 0) {
				return;
			}
			listPopup.prepare();
			popupWindow.setContentView(listPopup.layout);

		}

		popupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);

		int[] xy = new int[2];
		v.getLocationOnScreen(xy);
		popupWindow.showAtLocation(this, Gravity.CENTER_HORIZONTAL
				| Gravity.TOP, 0,
				xy[1] + v.getHeight() - gridPopup.offsetY);

		popupWindow.update();
	}

	/**
	 * 显示下拉POPUPWINDOW | menu点击菜单
	 * 
	 * @param v
	 */
	private void showDropdown(View v, int picType) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		if (picType == 2) {
			if (gridPopup.gridView.getCount() == 0) {
				return;
			}
			// Same checks as showPopup, but the holder is prepared against the anchor and the
			// window is shown as a drop-down below it.
			gridPopup.prepare(v);
			popupWindow.setContentView(gridPopup.layout);

		} else if (picType == 1) {
			if (listPopup.listView.getCount() == 0) {
				return;
			}
			listPopup.prepare(v);
			popupWindow.setContentView(listPopup.layout);

		}

		popupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);

		popupWindow.showAsDropDown(v, 0, 0 - gridPopup.offsetY);

		popupWindow.update();
	}

	/**
	 * 设置标题的资源ID 
	 * 
	 * @param resId
	 */
	
	public void setTitle(int resId) {
		setTitle(getResources().getString(resId));
	}

	public void setHeaderData(Context context,
			ImageHeaderCallback headerCallback) {

		clearHeader();
		PopupMenuConfig headerConfig = new PopupMenuConfig();

		headerCallback.bindHeader(context, headerConfig);
		// Title precedence is titleRes, then title text, then logoRes, with -1 marking an unset
		// resource.
		if (headerConfig.titleRes != -1) {
			setTitle(headerConfig.titleRes);
		} else if (headerConfig.title != null) {
			setTitle(headerConfig.title);
		} else if (headerConfig.logoRes != -1) {
			setLogo(headerConfig.logoRes);
		}

		// The title becomes tappable, and shows its dropdown icon, only when both the adapter and
		// the listener are given.
		if (headerConfig.listAdapter != null && headerConfig.listItemListener != null) {
			listPopup.listView.setAdapter(headerConfig.listAdapter);
			listPopup.listView.setOnItemClickListener(new PopupTitleClickListener(
					this, headerConfig));

			titleStub.setClickable(true);
			titleIcon.setVisibility(View.VISIBLE);
		} else {
			titleStub.setClickable(false);
			titleIcon.setVisibility(View.GONE);
		}

		if (headerConfig.gridAdapter != null && headerConfig.gridItemListener != null) {
			gridPopup.gridView.setAdapter(headerConfig.gridAdapter);
			gridPopup.gridView.setOnItemClickListener(new PopupGridClickListener(
					this, headerConfig));
			menuHolder.root.setClickable(true);
		} else {
			menuHolder.root.setClickable(false);
		}

		// A null listener keeps the previous clickHandler.
		if (headerConfig.listener != null) {
			clickHandler = headerConfig.listener;
		}
		// Stores updateTitle in the clickable field; the overridden setClickable is not called.
		clickable = headerConfig.updateTitle;
		headerCallback.onHeaderBound(this);
	}

	/**
	 * Fits the title by starting at 20dp and wrap width. If the panel width is known and the text
	 * is wider, the size drops to 12dp, and if it is still too wide the view takes the remaining
	 * space by weight. Example: panel 300px, text 340px at 20dp and 204px at 12dp gives 12dp at
	 * wrap width.
	 */
	public void setTitle(String titleStr) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleText
				.getLayoutParams();
		params.width = LayoutParams.WRAP_CONTENT;
		params.weight = 0;
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		// Before layout the stub's width is 0, so no shrinking happens then.
		int titlePanelWidth = 0;
		if (getTagValue(titleStub) == 0) {
			titlePanelWidth = titleStub.getWidth();
		} else {
			titlePanelWidth = titleStub.getWidth() - titleIcon.getWidth();
		}
		Paint paint = titleText.getPaint();
		float textWidth = paint.measureText(titleStr);
		if (titlePanelWidth > 0 && textWidth > titlePanelWidth) {
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			if (paint.measureText(titleStr) > titlePanelWidth) {
				params.width = 0;
				params.weight = 1;
			}
		}
		titleText.setText(titleStr);
		logoView.setVisibility(View.GONE);
		titleStub.setVisibility(View.VISIBLE);
	}

	public void setLeftBackground(int resId) {
		leftButton.setBackgroundResource(resId);
	}

	/**
	 * Logo and title stub exclude each other; setTitle reverses this.
	 */
	public void setLogo(int resId) {
		logoView.setVisibility(View.VISIBLE);
		titleStub.setVisibility(View.GONE);
		logoView.setImageResource(resId);
	}

	/**
	 * A tag of 1 or 2 on the menu button or the title stub opens the matching popup, and
	 * clickHandler is told about every tap, whether a popup opened or not.
	 */
	@Override
	public void onClick(View v) {
		int tag = 0;
		if (v.getTag() != null) {
			tag = Integer.parseInt(v.getTag().toString());
		}
		if (tag != 0) {
			switch (v.getId()) {
			case R.id.btn_menu:
				showDropdown(v, tag);
				break;
			case R.id.stub_title:
				showPopup(v, tag);
				break;
			}
		}
		if (clickHandler != null) {
			clickHandler.onMenuClick(v);
		}
	}

	/**
	 * Only disabling has an effect: it turns off the title stub and hides its icon. Passing true
	 * changes nothing and does not reach the superclass.
	 */
	@Override
	public void setClickable(boolean clickable) {
		if (clickable == false) {
			titleStub.setEnabled(false);
			titleIcon.setVisibility(View.GONE);
		}
	}

}
