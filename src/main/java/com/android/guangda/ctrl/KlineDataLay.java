/*
 * Lists items from a KLineDataLayVo, each as a colored type label, a wrapped title and a
 * right-aligned date, with a line between items. drawItems both paints and stores every item's
 * touch Bounds. Because setData runs it once on a bare Canvas to size the view, touch areas exist
 * as soon as data is set. When a finger lifts inside an item, onTouchEvent bundles that item's
 * fields with the screen's title and subtitle and passes them to the navigator fragment.
 */
package com.android.guangda.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.guangda.AppState;
import com.android.guangda.Bounds;
import com.android.guangda.WindowsManager;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.vo.KLineDataLayVo;

import java.util.List;
import java.util.Map;

public class KlineDataLay extends View {

	private Context context;
	private DisplayMetrics metrics;
	private Paint paint;
	private KLineDataLayVo data;
	private BaseFragment navigator;

	public KlineDataLay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		this.context = context;
		metrics = this.context.getResources().getDisplayMetrics();
		paint.setColor(0xff8f8f8f);
	}

	public KlineDataLay(Context context, AttributeSet attrs) {
		super(context,attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		this.context = context;
		metrics = this.context.getResources().getDisplayMetrics();
		paint.setColor(0xff8f8f8f);
	}
	
	public KlineDataLay(Context context) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		this.context = context;
		metrics = this.context.getResources().getDisplayMetrics();
		paint.setColor(0xff8f8f8f);
	}
	
	// draws all items, records their touch areas and returns the total height used
	private int drawItems(Canvas canvas) {
		// At density 2, gap is 22 px and the inset x is 10 px.
		int gap = (int)(11 * metrics.density);// spacing between rows
		int x = (int)(5 * metrics.density);
		int y = gap;
		int h = 0;
		if (data != null) {
			List<KLineDataLayVo.DataLayItem> items = data.getItems();
			paint.setTextSize(14 * metrics.density);
			Map<String, String> keyMap = data.getMap();
			for (KLineDataLayVo.DataLayItem item : items) {
				// The label text is looked up in the vo's map by the item's type.
				String key = keyMap.get(item.type);
				int titleWidth, maxWidth;
				paint.setColor(0xffba7305);
				GraphicsUtil.drawTextAlignedWithPaint(key, x, y + 2, Paint.Align.LEFT, canvas,paint);
				titleWidth = GraphicsUtil.measureTextWithPaint(key, paint);

				paint.setColor(0xff8f8f8f);
				// titleWidth becomes the label width plus both insets and serves as the title's
				// left offset. maxWidth is what remains before the right inset. Example: screen
				// 720, x 10 and a label 60 wide give titleWidth 80, the title at 90 and maxWidth
				// 620.
				titleWidth += x * 2;
				maxWidth = AppState.screenWidth - x - titleWidth - x;
				List<String> list = GraphicsUtil.wrapText(item.title, maxWidth, paint);
				for (String line : list) {
					GraphicsUtil.drawTextAlignedWithPaint(line, titleWidth + x, y + 2,
							Paint.Align.LEFT, canvas,paint);
					y = y + NumberFormatter.textHeight +  gap;
				}
				// Removing the trailing gap puts the date row straight under the last title line
				// instead of a full gap below it.
				y = y - gap;
				GraphicsUtil.drawTextAlignedWithPaint(item.foramtDate, AppState.screenWidth - x * 2, y + 2, Paint.Align.RIGHT, canvas,paint);
				y = y + NumberFormatter.textHeight;
				GraphicsUtil.drawLineWithColor(x, y, AppState.screenWidth + x - x * 2, y, 0xff333333, canvas);
				// The Bounds are built from the previous separator's y (h, which is 0 for the
				// first item) and the distance down to this item's separator. The stored areas
				// therefore follow one another down the list.
				item.rect = new Bounds(x, h, AppState.screenWidth - x * 2, y - h);
				h = y;
				y = y + gap;
			}
			y = y + gap;
			return y;
		}
		// With no data the height is 0, so setData collapses the view.
		return 0;
	}

	/**
	 * A tap on an item opens it through the navigator; with none (the old K-line screen) a tap does nothing.
	 */
	public void setData(KLineDataLayVo data,BaseFragment navigator) {
		this.data = data;
		this.navigator = navigator;
		Canvas canvas = new Canvas();
		int h = drawItems(canvas);
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = h;
		setLayoutParams(params);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawItems(canvas);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch(action){

			case MotionEvent.ACTION_UP: {
				// Taps are ignored until both data and a navigator are set; only the first item
				// whose area contains the lift point is opened.
				if(data != null && navigator != null){
					List<KLineDataLayVo.DataLayItem> items = data.getItems();
					for(KLineDataLayVo.DataLayItem item : items){
						if(item.rect.isOverlapping(x,y)){
							Bundle params = new Bundle();
							params.putString("newsid", item.newsid);
							params.putString("title", item.title);
							params.putString("type", item.type);
							params.putString("newsDate", item.newsDate);
							params.putString("url", item.url);
							// The context is cast to WindowsManager, and its title and subtitle go
							// out as the code and name.
							params.putString("code",((WindowsManager)context).getTitleText());
							params.putString("name", ((WindowsManager)context).getSubTitle());
							params.putInt("page_index", FragmentHolder.getInstance().getAddressPage());
							params.putBoolean("can_back", true);
							params.putBoolean("has_menu", false);
							params.putBoolean("has_bottom", false);
							navigator.navigate(2002, params);
							return false;
						}
					}
				}
			}break;
			
			default:break;
		}
		// Returning true for every other action, ACTION_DOWN included, keeps the gesture coming to
		// this view so that ACTION_UP arrives.
		return true;
	}
}
