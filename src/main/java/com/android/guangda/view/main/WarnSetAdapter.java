/*
 * Draws each entry of AppState.warnItems as a row of text lines, one per warning condition,
 * reading the shared list directly at draw time. getView reuses recycled rows through ViewHolder
 * and shows only the lines whose condition is set. editMode, toggled from the header, replaces
 * each row's icon with a delete button wired to DeleteWarnClickListener with that row's id.
 */
package com.android.guangda.view.main;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.model.WarnItem;
import com.android.guangda.util.AppUtils;

class WarnSetAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	final MessageWarnFragment fragment;
	/**
	 * Set by EditToggleListener, reset by refreshList when the list empties, and read on every
	 * getView call.
	 */
	boolean editMode = false;
	
	public WarnSetAdapter(MessageWarnFragment messageWarnFragment) {
		super();
		this.fragment = messageWarnFragment;
		inflater = LayoutInflater.from(fragment.getActivity());
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return AppState.warnItems == null? 0 : AppState.warnItems.size();
	}

	@Override
	public Object getItem(int position) {
		return AppState.warnItems == null? null : AppState.warnItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.message_warn_listitem, null);
			holder = new ViewHolder(this);
			for(int i=0; i<holder.textViews.length; i++){
				// Ids message_warn_listitem_tv0 to tv6 are looked up by name, one per slot; the
				// layout must define all seven, or setTextSize below fails on null.
				int tvId = fragment.getActivity().getResources().getIdentifier("message_warn_listitem_tv" + i, "id", "com.android.guangda");
				holder.textViews[i] = (TextView)convertView.findViewById(tvId);
				holder.textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppState.textSize/AppState.density);
			}
			holder.icon = (ImageView)convertView.findViewById(R.id.message_warnlist_image);
			holder.actionButton = (Button)convertView.findViewById(R.id.message_warnlist_btn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		WarnItem item = AppState.warnItems.get(position);
		holder.textViews[0].setText(item.getName() + "(" + AppUtils.stripMarketPrefix(item.getCode()) + ")");
		int decimals = item.getDecimals();
		
		int count = 1;
		
		// A negative value means the condition is unset; zero counts as set.
		if(item.getHighPrice() >= 0){
			// Prices use the item's own decimal places; the three rates below always use two
			// places plus a percent sign.
			holder.textViews[count++].setText(fragment.labels[0] + AppUtils.padDecimals(item.getHighPrice(), decimals));
			holder.textViews[count - 1].setVisibility(View.VISIBLE);
		}
		if(item.getLowPrice() >= 0){
			holder.textViews[count++].setText(fragment.labels[1] + AppUtils.padDecimals(item.getLowPrice(), decimals));
			holder.textViews[count - 1].setVisibility(View.VISIBLE);
		}
		if(item.getRiseRate() >= 0){
			holder.textViews[count++].setText(fragment.labels[2] + AppUtils.padDecimals(item.getRiseRate(), 2) + "%");
			holder.textViews[count - 1].setVisibility(View.VISIBLE);
		}
		if(item.getFallRate() >= 0){
			holder.textViews[count++].setText(fragment.labels[3] + AppUtils.padDecimals(item.getFallRate(), 2) + "%");
			holder.textViews[count - 1].setVisibility(View.VISIBLE);
		}
		if(item.getTurnoverRate() >= 0){
			holder.textViews[count++].setText(fragment.labels[4] + AppUtils.padDecimals(item.getTurnoverRate(), 2) + "%");
			holder.textViews[count - 1].setVisibility(View.VISIBLE);
		}
		// Only a notice flag of exactly 1 adds the caption-only line from labels[5].
		if(item.getNoticeFlag() == 1){
			holder.textViews[count++].setText(fragment.labels[5]);
			holder.textViews[count - 1].setVisibility(View.VISIBLE);
		}
		
		// Lines are hidden and, above, made visible explicitly, because a recycled row may still
		// show the lines of a different item.
		for(; count < holder.textViews.length; count ++){
			holder.textViews[count].setVisibility(View.GONE);
		}
		
		if(editMode)
		{
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.icon.setVisibility(View.GONE);
		}else{
			holder.actionButton.setVisibility(View.GONE);
			holder.icon.setVisibility(View.VISIBLE);
		}
		
		// A new listener is bound on every call, so a recycled button deletes its current row's id
		// and not the id of the row it was first made for.
		int warnId = AppState.warnItems.get(position)
				.getId();
		holder.actionButton.setOnClickListener(new DeleteWarnClickListener(this, warnId));
		
		return convertView;
	}
}
