/*
 * Supplies the Gallery of a FlipperCtrlEx with one bold, centered TextView per string in
 * flipper.items. The string equal to flipper.selectedItem is drawn in a highlight color on a
 * rounded background, and every other string is grey on transparent. Each cell is at least eight
 * text sizes wide and widens to fit longer text.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.util.GraphicsUtil;

class FlipperAdapter extends BaseAdapter {
	
	final FlipperCtrlEx flipper;
	private Context context;
	
	public FlipperAdapter(FlipperCtrlEx flipper, Context context){
		super();
		this.flipper = flipper;
		this.context = context;
	}

	@Override
	public int getCount() {
		return flipper.items.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TextView view;
		// Reuse casts convertView to TextView, so any recycled view is expected to come from this
		// method.
		if(convertView == null) {
			view = new TextView(context);
		}else{
			view = (TextView) convertView;
		}

		view.getPaint().setFakeBoldText(true);
		view.setText(flipper.items[position]);
		// The dip size is textSize divided by density, the same figure the width rule below uses.
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppState.textSize / AppState.density);
		// Matching is by text, so duplicate strings in items would all be highlighted together.
		if (flipper.items[position].equals(flipper.selectedItem)) {
			view.setTextColor(0xff1ef7ff);
			view.setBackgroundResource(R.drawable.mbg_corner);
		} else {
			view.setTextColor(0xffd8d8d8);
			view.setBackgroundResource(android.R.color.transparent);
		}
		view.setGravity(Gravity.CENTER);
		//根据文字长度调整最小的宽度
		int o = (((int) (AppState.textSize / AppState.density)) << 3);
		int l = GraphicsUtil.measureTextWithSize(flipper.items[position], (int)(AppState.textSize/AppState.density));
		o = l > o ? l + ((int) (AppState.textSize / AppState.density)) : o;
		view.setLayoutParams(new Gallery.LayoutParams(o,
				Gallery.LayoutParams.FILL_PARENT));
		return view;
	
	}

}
