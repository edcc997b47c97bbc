/*
 * List adapter for the international market submenu. Each row shows an icon taken from
 * market.icons by the index in imageIds, a title and a subtitle. Rows are recycled through a
 * MarketSubMenuViewHolder kept as the view tag, so inflation, padding and gravity are applied once
 * per view, while text, sizes and colour are reset on every bind. The row count comes from
 * subtitles, so titles and imageIds must be at least as long.
 */
package com.android.guangda.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;

class MarketSubMenuAdapter extends BaseAdapter {
	final InternationMarket market;
	private Context context;
	private LayoutInflater inflater;
	private int[] imageIds;
	private String[] titles;
	private String[] subtitles;

	public MarketSubMenuAdapter(InternationMarket market, Context context, int[] imageIds, String[] titles, String[] subtitles) {
		this.market = market;
		this.context = context;
		this.imageIds = imageIds;
		this.titles = titles;
		this.subtitles = subtitles;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return subtitles.length;
	}

	@Override
	public Object getItem(int i) {
		// getItem and getItemId both return the position itself; no row object stands behind them.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		MarketSubMenuViewHolder marketSubMenuViewHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.submenulist_ele, null);
			marketSubMenuViewHolder = new MarketSubMenuViewHolder(market);
			marketSubMenuViewHolder.iconView =
					(ImageView) view.findViewById(R.id.SubMenu_ImageView);
			marketSubMenuViewHolder.titleView =
					(TextView) view.findViewById(R.id.SubMenu_TextView);
			marketSubMenuViewHolder.subtitleView =
					(TextView) view.findViewById(R.id.SubMenu_TextView2);
			// The top padding of market.iconMargin is applied only at inflation, and recycled
			// views keep it.
			marketSubMenuViewHolder.iconView.setPadding(0, market.iconMargin, 0, 0);
			marketSubMenuViewHolder.titleView.setPadding(0, market.iconMargin, 0, 0);
			// Gravity 3 is Gravity.LEFT, so subtitles are left-aligned here.
			marketSubMenuViewHolder.subtitleView.setGravity(3);
			// Subtraction binds tighter than >>, so this halves the gap between the first icon's
			// width and the subtitle's width at size 14. For example, an icon 100 wide and text 60
			// wide give 20. It is computed only when a view is inflated, so it reflects that row's
			// subtitle.
			market.currentIndex = market.icons[0].getWidth() - GraphicsUtil
					.measureTextWithSize(subtitles[i], 14) >> 1;
			view.setTag(marketSubMenuViewHolder);
		} else {
			marketSubMenuViewHolder = (MarketSubMenuViewHolder) view.getTag();
		}
		marketSubMenuViewHolder.iconView.setImageBitmap(market.icons[imageIds[i]]);
		marketSubMenuViewHolder.titleView.setText(titles[i]);
		// Dividing by density turns the pixel size baseTextSize into dip, so the title shows at
		// baseTextSize pixels.
		marketSubMenuViewHolder.titleView.setTextSize(1, NumberFormatter.baseTextSize /
				AppState.density);
		marketSubMenuViewHolder.titleView.setTextColor(-1);
		marketSubMenuViewHolder.subtitleView.setText(subtitles[i]);
		// Unit 1 is dip: 12 px on a 320 px wide screen, scaled with the width, over density, e.g.
		// 720 px wide is 225 percent, 225 * 12 / 100 / 2 is 13.5.
		marketSubMenuViewHolder.subtitleView.setTextSize(1, AppState.widthScalePercent *
				12 / 100 / AppState.density);
		// The background is reset on every bind, so a recycled view never keeps another row's
		// background.
		view.setBackgroundResource(R.drawable.submenu_list_up);
		return view;
	}
}
