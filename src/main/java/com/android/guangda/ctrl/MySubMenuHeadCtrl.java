/*
 * Builds a horizontal menu header that shows a bold white fixed-width title next to an arrow
 * image. The title text is AppState.menuNames at position nameIndexes[selectedIndex].
 * setNameIndexes must therefore be called before setSelectedIndex or the refresh methods; until
 * then they leave the text unchanged. refreshText also resets the arrow to point down, while
 * refreshTextOnly leaves the arrow as the caller set it with showArrowUp or showArrowDown.
 */
package com.android.guangda.ctrl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;

public class MySubMenuHeadCtrl extends LinearLayout {

	private int selectedIndex;
	private boolean selected;
	/**
	 * Positions into AppState.menuNames, one per option; selectedIndex picks one of them.
	 */
	private int[] nameIndexes;
	private Context context;
	private TextView nameView;
	private ImageView arrowView;

	public MySubMenuHeadCtrl(Context context) {
		this(context, null);
	}

	public MySubMenuHeadCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		initLayout();
	}

	private void initLayout() {
		// Clearing the children first means a second call rebuilds the header instead of adding a
		// second title and arrow.
		this.removeAllViews();
		nameView = new TextView(context);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppState.menuTextSize);
		nameView.setTypeface(Typeface.DEFAULT_BOLD);
		nameView.setGravity(Gravity.CENTER);
		nameView.setVisibility(View.VISIBLE);
		nameView.setTextColor(Color.WHITE);
		// === set the menu title to a fixed width  ===
		float width = getContext().getResources().getDimension(R.dimen.dip60);
		// The title width is the dip60 dimension truncated to whole pixels, so titles of different
		// lengths keep the arrow in the same place.
		LayoutParams ly = new LayoutParams((int)width,LayoutParams.WRAP_CONTENT);
		nameView.setLayoutParams(ly);
		
		arrowView = new ImageView(context);
		// The arrow starts pointing down.
		showArrowDown();
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 10, 0);
		arrowView.setLayoutParams(layoutParams);
		
		this.addView(nameView);
		this.addView(arrowView);
	}

	public void refreshText() {
		// An index at or past the end of nameIndexes leaves the current text in place.
		if (nameIndexes != null && nameView != null && arrowView != null && selectedIndex < nameIndexes.length) {
		String menuName = null;

			
			menuName = AppState.menuNames.elementAt(nameIndexes[selectedIndex]);
			nameView.setText(menuName);

			showArrowDown();
		}
	}
	
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		refreshText();
	}	

	public void setMenuSelected(boolean selected) {
		this.selected = selected;
	}

	public void setNameIndexes(int[] menuNames) {
		this.nameIndexes = menuNames;
	}
	
	/**
	 * Same lookup as refreshText, but the arrow image is left untouched.
	 */
	public void refreshTextOnly(){
		if (nameIndexes != null && nameView != null && arrowView != null && selectedIndex < nameIndexes.length) {
			String menuName = null;
				menuName = AppState.menuNames.elementAt(nameIndexes[selectedIndex]);			
			nameView.setText(menuName);
		}		
	}

	public void showArrowUp() {
		if(arrowView != null)
			arrowView.setImageResource(R.drawable.pupup);
	}

	public void showArrowDown() {
		if(arrowView != null)
		arrowView.setImageResource(R.drawable.pupdown);
	}

	public int[] getNameIndexes() {
		return nameIndexes;
	}

	/**
	 * Refreshes the title first, so the caller gets back the index whose text is now shown.
	 */
	public int refreshAndGetSelectedIndex(){
		refreshTextOnly();
		return selectedIndex;
	}
}
