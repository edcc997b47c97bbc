/*
 * Stacks an icon with three small overlays in a FrameLayout: a check mark at bottom right, a red
 * "新" badge at top left, and a "+"/"−" add button at top right. All three overlays are 14 dp
 * square and start hidden. Callers switch each overlay through its own setter. setCheckable
 * decides whether the add button shows at all, while setAddVisible only switches its text between
 * plus (not added) and minus (added). getAddButton hands the button out so the caller can attach
 * its own click handling.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.guangda.R;

/**
 * 功能图标
 * 
 * @description: 图标上可叠加“新”标记、选中标记，以及可勾选时的加号按钮（已添加时显示减号）。
 */
public class CheckImageView extends FrameLayout {

	private final ImageView icon;
	private final ImageView checkMark;
	private final TextView newMark;
	private final TextView addButton;
	private boolean checkable;

	public CheckImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The icon is added first so the overlays, added later, draw above it.
		addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Shared side length of all three overlays.
		int mark = dp(14);
		checkMark = new ImageView(context);
		checkMark.setImageResource(R.drawable.icon_sure);
		checkMark.setVisibility(View.GONE);
		addView(checkMark, new LayoutParams(mark, mark, Gravity.RIGHT | Gravity.BOTTOM));

		newMark = new TextView(context);
		newMark.setText("新");
		newMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		newMark.setTextColor(Color.WHITE);
		newMark.setBackgroundColor(Color.RED);
		newMark.setGravity(Gravity.CENTER);
		newMark.setVisibility(View.GONE);
		addView(newMark, new LayoutParams(mark, mark, Gravity.LEFT | Gravity.TOP));

		addButton = new TextView(context);
		addButton.setText("+");
		addButton.setTextColor(Color.WHITE);
		addButton.setBackgroundColor(0xFF1E88E5);
		addButton.setGravity(Gravity.CENTER);
		addButton.setVisibility(View.GONE);
		addView(addButton, new LayoutParams(mark, mark, Gravity.RIGHT | Gravity.TOP));
	}

	/**
	 * Converts dp to whole pixels, truncating the fraction; at density 2, dp(14) is 28.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * Padding around the icon, in dp.
	 */
	public void setStyle(int style) {
		// For example, setStyle(6) pads 6 dp on every side, which shrinks the FIT_CENTER image
		// inside the view.
		int padding = dp(style);
		icon.setPadding(padding, padding, padding, padding);
	}

	public void setIconDrawable(Drawable drawable) {
		icon.setImageDrawable(drawable);
	}

	public void setIconBitmap(Bitmap bitmap) {
		icon.setImageBitmap(bitmap);
	}

	public void setChecked(boolean checked) {
		checkMark.setVisibility(checked ? View.VISIBLE : View.GONE);
	}

	/**
	 * A checkable icon shows the add button.
	 */
	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
		addButton.setVisibility(checkable ? View.VISIBLE : View.GONE);
	}

	public boolean isCheckable() {
		return checkable;
	}

	public void setNewVisible(boolean visible) {
		newMark.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * true shows "+" (not added yet), false shows "−" (already added).
	 */
	public void setAddVisible(boolean visible) {
		// Leaves visibility alone, so the symbol shows only after setCheckable(true).
		addButton.setText(visible ? "+" : "−");
	}

	public View getAddButton() {
		return addButton;
	}
}
