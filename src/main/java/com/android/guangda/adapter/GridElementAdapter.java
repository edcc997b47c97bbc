/*
 * Builds grid cells that each show a scaled icon bitmap and a text label, with one cell per entry
 * of imageResIds and the label read at the same position. The icon scale depends on the mode and
 * on the type of the hosting context. The cell at selectedPosition gets a highlighted background,
 * and setSelectedPosition moves the highlight by asking the grid to rebind. Views are reused
 * through a GridElementHolder kept in each cell's tag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.trade.TradeMenu;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.view.MainScreen;

public class GridElementAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private Integer[] imageResIds; // 图片资源数组
	private String[] labels; // 每个图片的标签数组
	private int selectedPosition; // 被选中的元素
	private View currentView;

	/** 该类型用于区分gridView中图片缩放的倍数 */
	private int mode;

	public GridElementAdapter(Context context, int mode, Integer[] imageResIds, String [] labels,
			int selectedPosition) {
       this.mode = mode;
		this.imageResIds = imageResIds;
		this.labels = labels;
		this.context = context;
	
		this.selectedPosition = selectedPosition;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * notifyDataSetChanged is needed because the highlight is only applied while a cell is bound
	 * in getView.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	public int getCount() {
		return imageResIds.length;
	}

	/**
	 * Returns the position itself, boxed, not an image or a label.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		
		// The context must implement WindowsManager, or this cast throws ClassCastException on
		// every bind.
		WindowsManager imple = (WindowsManager)context;
		float mulI = 1.0f;
		// Scaling applies only on MainScreen and TradeMenu. Mode 0 gives 0.75 ×
		// AppState.iconScale, mode 1 gives AppState.iconScale, and any other mode keeps 1.0.
		if(imple instanceof MainScreen || imple instanceof TradeMenu){
			if(mode == 0){
				mulI = (0.75f) * AppState.iconScale;
			}else if(mode ==1){
				mulI = AppState.iconScale;
			}
	
		}
		

		// Loaded and scaled on every bind, including recycled cells; with AppState.iconScale 2.0,
		// mode 0 scales by 1.5 on both axes.
		Bitmap  bitmap = GraphicsUtil.loadScaledBitmap(context.getResources(), imageResIds[position],mulI , mulI );
		
		GridElementHolder holder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.gridview_ele, null);

			holder = new GridElementHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.gridview_ele_img);
			holder.label = (TextView) convertView.findViewById(R.id.gridview_ele_tx);
			holder.subLabel = (TextView) convertView.findViewById(R.id.gridview_ele_tx2);
			holder.container = (LinearLayout) convertView.findViewById(R.id.gridview_ele_layout);
			convertView.setTag(holder);

		}else{
			holder = (GridElementHolder) convertView.getTag();
		}
		
		if (selectedPosition == position) {
			convertView.setBackgroundResource(R.drawable.itm_slected);
		} else {
			// Resource 0 clears the background, so a recycled cell that was once selected loses
			// its highlight.
			convertView.setBackgroundResource(0);
		}
		currentView = convertView;
		// RelativeLayout params sized to the bitmap, so the icon's parent in gridview_ele must be
		// a RelativeLayout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
		holder.icon.setImageBitmap(bitmap);
		holder.icon.setLayoutParams(params);

		holder.label.setText(labels[position]);
		
		RelativeLayout.LayoutParams params2  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
		// A negative top margin of dip15 pulls the label up over the icon's lower edge, while the
		// rule below keeps it placed under the icon's id.
		params2.setMargins(0, (int)(-1f*context.getResources().getDimension(R.dimen.dip15)),0, 0); //（int l, int t, int r, int b）  
		params2.addRule(RelativeLayout.BELOW, holder.icon.getId());
		holder.label.setLayoutParams(params2);
		// Hidden on every bind, so that part takes no space in any cell.
		holder.container.setVisibility(View.GONE);
		
		convertView.setPadding(0, 0, 0,(int)( context.getResources().getDimension(R.dimen.dip5)) );
		return convertView;
	}
}
