/*
 * Builds a four-slot header bar (left, title, more, right) from a layout, filling each slot's
 * text, left icon and background from styled attributes and hiding a slot that has nothing to
 * show. Every slot sends its clicks to the one onClick, which reports the slot to a
 * PageSelectedListener as index 0 to 3. Backgrounds can be replaced per slot later through
 * setBackgrounds, where code 1 keeps the current background and 2 clears it. On detach the
 * listener is dropped and the drawables are released from the four views.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.StyleableIds;

/**
 * 定制彩票系列公用的头部显示控件.
 */
public class LotteryTitle extends RelativeLayout implements View.OnClickListener {
	/** 上下文对象. */
	private Context context;
	/** 左边的控件. */
	TextView leftView;
	/** 标题上的控件. */
	TextView titleView;
	/** 更多处的控件. */
	TextView moreView;
	/** 右边的控件. */
	TextView rightView;
	
	/**
	 * One listener per slot, but setClickListener always stores the same object in all four, and
	 * null means a click on that slot does nothing.
	 */
	PageSelectedListener leftListener;
	PageSelectedListener titleListener;
	PageSelectedListener moreListener;
	PageSelectedListener rightListener;

	/**
	 * 构造函数.
	 * 
	 * @param context 上下文.
	 * @param attrs 属性集.
	 */
	public LotteryTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// Inflating with this as parent attaches the header children directly, so the findViewById
		// calls below find them on this view.
		LayoutInflater.from(context).inflate(R.layout.ui_lottery_header, this);

		// Attributes are read by fixed positions in StyleableIds.attrArrayD; each group below
		// reads its own positions for text, image and background.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				StyleableIds.attrArrayD);

		// 左边文字、图片、背景
		String leftText = typedArray.getString(4);
		Drawable leftImg = typedArray.getDrawable(7);
		Drawable leftBg = typedArray.getDrawable(8);
		leftView = (TextView) findViewById(R.id.head_left);
		// A slot is hidden only when it has neither text nor image; a background alone does not
		// make it visible. INVISIBLE keeps its space in the layout, so the other slots do not
		// shift.
		if (leftText == null && leftImg == null) { // 左边不显示
			leftView.setVisibility(View.INVISIBLE);
		}
		if (leftText != null) {
			leftView.setText(leftText);
			// If the text matches the back label, this replaces the left background; leftView must
			// already be assigned here because the other three views are not yet.
			applyBackButton(leftText);
		}
		if (leftImg != null) {
			leftView.setCompoundDrawablesWithIntrinsicBounds(leftImg, null, null, null);
		}
		// Runs after applyBackButton, so a background given in the attributes wins over the
		// back-button background.
		if (leftBg != null) {
			leftView.setBackgroundDrawable(leftBg);
		}

		// 标题上的文字、背景
		String titleText = typedArray.getString(0);
		Drawable titleBg = typedArray.getDrawable(3);
		titleView = (TextView) findViewById(R.id.head_title);
		// The title has no image attribute, so its visibility depends on the text alone.
		if (titleText == null) { // 标题不显示
			titleView.setVisibility(View.INVISIBLE);
		}
		if (titleText != null) {
			titleView.setText(titleText);
		}
		if (titleBg != null) {
			titleView.setBackgroundDrawable(titleBg);
		}

		// 更多上的文字、图片、背景
		String moreText = typedArray.getString(14);
		Drawable moreImg = typedArray.getDrawable(15);
		Drawable moreBg = typedArray.getDrawable(16);
		moreView = (TextView) findViewById(R.id.head_more);
		if (moreText == null && moreImg == null) { // 更多不显示
			moreView.setVisibility(View.INVISIBLE);
		}
		if (moreText != null) {
			moreView.setText(moreText);
		}
		if (moreImg != null) {
			moreView.setCompoundDrawablesWithIntrinsicBounds(moreImg, null, null, null);
		}
		if (moreBg != null) {
			moreView.setBackgroundDrawable(moreBg);
		}

		// 右边的文字、图片、背景
		String rightText = typedArray.getString(9);
		Drawable rightImg = typedArray.getDrawable(12);
		Drawable rightBg = typedArray.getDrawable(13);
		rightView = (TextView) findViewById(R.id.head_right);
		if (rightText == null && rightImg == null) { // 右边不显示
			rightView.setVisibility(View.INVISIBLE);
		}
		if (rightText != null) {
			rightView.setText(rightText);
		}
		if (rightImg != null) {
			rightView.setCompoundDrawablesWithIntrinsicBounds(rightImg, null, null, null);
		}
		if (rightBg != null) {
			rightView.setBackgroundDrawable(rightBg);
		}

		// Recycled only after every attribute has been read; reading from it afterwards is not
		// allowed.
		typedArray.recycle();

		// All four views share this object as click handler, and onClick tells them apart by view
		// id.
		leftView.setOnClickListener(this);
		titleView.setOnClickListener(this);
		moreView.setOnClickListener(this);
		rightView.setOnClickListener(this);
	}
	
	/**
	 * Drops each drawable's callback reference so a drawable that outlives this view no longer
	 * points back to it; a null view is ignored.
	 */
	private void clearDrawableCallbacks(TextView view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// The compound drawables come as four positions (left, top, right, bottom), and unset
		// positions are null, hence the check per entry.
		Drawable[] drawables = view.getCompoundDrawables();
		if (drawables == null) {
			return;
		}
		for (Drawable drawable : drawables) {
			if (drawable != null) {
				drawable.setCallback(null);
			}
		}
	}

	/**
	 * 根据给定标识设置相应控件的背景.
	 * 
	 * @param view 操作的控件.
	 * @param res 给定标识.
	 */
	private void setViewBackground(TextView view, int res) {
		// Example: res 1 leaves the view untouched, res 2 calls setBackgroundResource(0) and
		// removes the background, any other value is used as a drawable resource id.
		if (res != 1) { // 1 表示保持原背景
			if (res == 2) { // 透明背景
				view.setBackgroundResource(0);
			} else {
				view.setBackgroundResource(res);
			}
		}
	}
	
	/**
	 * Compares the trimmed text with the lottery_back string; on a match only the left slot
	 * changes, because code 1 for the other three skips them, which matters since they are still
	 * null when the constructor calls this.
	 */
	private void applyBackButton(String text) {
		if (text != null) {
			String str = context.getResources().getString(R.string.lottery_back);
			if (str.equals(text.trim())) {
				setBackgrounds(R.drawable.lottery_title_btn_back, 1, 1, 1);
			}
		}
	}
	
	/**
	 * 设置指定标识的背景.
	 * 
	 * @param leftId 左边背景. 1表示保持不变; 2表示透明; 其他为背景资源.
	 * @param titleId 跟上左边背景的标识
	 * @param moreId 跟上左边背景的标识
	 * @param rightId 跟上左边背景的标识
	 */
	public void setBackgrounds(int leftId, int titleId, int moreId, int rightId) {
		// Each slot is handled on its own by setViewBackground, so one call can keep some
		// backgrounds and change others.
		setViewBackground(leftView, leftId);
		setViewBackground(titleView, titleId);
		setViewBackground(moreView, moreId);
		setViewBackground(rightView, rightId);
	}
	
	/**
	 * 设置点击监听.
	 * 
	 * @param listener 点击监听.
	 */
	public void setClickListener(PageSelectedListener listener) {
		// Passing null clears the listener for every slot; onDetachedFromWindow relies on this.
		leftListener = listener;
		titleListener = listener;
		moreListener = listener;
		rightListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Slot indices are fixed: left 0, title 1, more 2, right 3, whatever the listener does
		// with them.
		switch (v.getId()) {
			case R.id.head_left:
				if (leftListener != null) { leftListener.onPageChanged(0); }
				break;
			case R.id.head_title:
				if (titleListener != null) { titleListener.onPageChanged(1); }
				break;
			case R.id.head_more:
				if (moreListener != null) { moreListener.onPageChanged(2); }
				break;
			case R.id.head_right:
				if (rightListener != null) { rightListener.onPageChanged(3); }
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// The listener and drawable callbacks are released before super, so nothing clicked or
		// redrawn after detach reaches the old listener or this view.
		setClickListener(null);
		clearDrawableCallbacks(leftView);
		clearDrawableCallbacks(titleView);
		clearDrawableCallbacks(moreView);
		clearDrawableCallbacks(rightView);
		super.onDetachedFromWindow();
	}

}
