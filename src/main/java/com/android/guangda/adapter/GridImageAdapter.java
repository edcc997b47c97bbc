/*
 * Supplies grid cells, each an icon bitmap plus a text label, from the parallel iconIds and labels
 * arrays. On each getView call it works out a scale from scaleMode and AppState.iconScale. It then
 * loads the icon at that scale unless a cached bitmap exists for the position. Finally it binds
 * the icon and label into a cell whose views are kept in a GridHolder tag.
 */
package com.android.guangda.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.trade.TradeMenu;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.view.MainScreen;

public class GridImageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Integer[] iconIds;
	private String[] labels;
	private View lastView;
	private Context context;

	private Bitmap[] bitmaps;

	private int scaleMode; // 0 = 0.75 x scale factor, 1 = scale factor, other = no scaling

	private int layoutRes;

	public GridImageAdapter(Context c, int scaleMode, Integer[] iconIds,
			String[] labels) {

		this.scaleMode = scaleMode;
		this.iconIds = iconIds;
		this.labels = labels;
		this.context = c;

		inflater = LayoutInflater.from(this.context);

	}

	/**
	 * The count comes from iconIds alone, so labels needs at least as many entries or getView
	 * throws at labels[pos].
	 */
	public int getCount() {
		return this.iconIds.length;
	}

	/**
	 * Returns the position itself, boxed, rather than a data object.
	 */
	public Object getItem(int pos) {
		return pos;
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {

		float scaleX = 1.0f;
		float scaleY = 1.0f;

		// Scaling applies only when the context is a MainScreen or TradeMenu; in every other case
		// both factors stay 1.0. The casts require the context to be a WindowsManager, or they
		// throw ClassCastException.
		if ((WindowsManager) context instanceof MainScreen
				|| (WindowsManager) context instanceof TradeMenu) {
			if (this.scaleMode == 0) {
				// With an iconScale of 2.0 this gives 1.5 on both axes.
				scaleX = 0.75f * AppState.iconScale;
				scaleY = scaleX;
			} else if (this.scaleMode == 1) {
				scaleX = AppState.iconScale;
				scaleY = AppState.iconScale;
			}
		}

		// 若设置了图标缓存数组，并且pos位置的图标已经加载，则使用缓存图标
		Bitmap icon = null;
		// A non-null bitmaps entry for pos skips the load; otherwise the bitmap is decoded from
		// iconIds[pos] on every call.
		if (this.bitmaps != null && this.bitmaps[pos] != null) {
			icon = this.bitmaps[pos];
		} else {
			icon = GraphicsUtil.loadScaledBitmap(context.getResources(),
					iconIds[pos], scaleX, scaleY);
		}

		GridHolder holder;

		View v;
		if (convertView == null) {

			// A layoutRes of 0 selects the default cell layout.
			if (layoutRes == 0)
				v = inflater.inflate(R.layout.gridview_ele, null);
			else
				v = inflater.inflate(layoutRes, null);

			holder = new GridHolder(this);
			holder.icon = (ImageView) v.findViewById(R.id.gridview_ele_img);
			holder.label = (TextView) v.findViewById(R.id.gridview_ele_tx);
			holder.subLabel = (TextView) v.findViewById(R.id.gridview_ele_tx2);
			holder.layout = (LinearLayout) v
					.findViewById(R.id.gridview_ele_layout);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (GridHolder) v.getTag();
		}

		this.lastView = v;
		holder.icon.setImageBitmap(icon);
		holder.label.setText(labels[pos]);

		// The optional layout is hidden whenever the inflated cell contains it.
		if (holder.layout != null) {
			holder.layout.setVisibility(View.GONE);
		}

		return v;
	}

}
