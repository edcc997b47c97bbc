/*
 * Shows one titled group of market quotes, with a title bar and a "more" link above a three-column
 * grid that can be shown or hidden. The constructor reads the view's id to pick the group. The
 * group sets the title and the page number passed to every callback. The grid's adapter and item
 * click listener both get this view. Its package-visible fields hold the list, the page and the
 * listener. setData stores a new list and tells the adapter its data changed.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.vo.MainScreenStockVo;

import java.util.List;

/**
 * 股市概况的一组指数
 * 
 * @description: 标题栏加三列的指数格子。组号由控件id定（全球指数0、人民币中间价1、外汇2、黄金3，其余4）。
 *               点标题展开/收起并回调onItemChecked(组号, 是否收起)，点“更多”回调onItemRemoved(组号)，
 *               点格子回调onItemMoved(组号, 位置)。
 */
public class HomeIndexView extends LinearLayout {

	private static final String[] TITLES = { "全球指数", "人民币中间价", "外汇", "黄金", "原油" };

	/** Placeholder rows per group before the first quotes arrive: one per instrument. */
	final String[][] indexCodes = {
			{ "IXDJIA", "IXNDX", "HKHSI", "IXSPX", "IXN225", "IXKSP2", "IXFTSE", "IXGDAXI", "IXFCHI" },
			{ "IBUSDCNYC", "IBHKDCNYC", "IBEURCNYC", "IBJPYCNYC", "IBGBPCNYC" },
			{ "FEUDI", "FEEURUSD", "FEGBPUSD", "FEUSDJPY" },
			{ "FEXAUUSD", "CXGCY0", "SGAu(T+D)" },
			{ "NXXBZY0", "NXCLY0" } };

	final Context context;
	int currentType;
	int page;
	List<MainScreenStockVo> stockList;
	ItemChangeListener listener;

	private final IndexAdapter adapter;
	private final NoScrollGridView grid;
	private boolean expanded;

	public HomeIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(VERTICAL);

		LinearLayout titleBar = new LinearLayout(context);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setPadding(12, 12, 12, 12);
		final TextView title = new TextView(context);
		title.setTextColor(Color.BLACK);
		TextView more = new TextView(context);
		more.setText("更多 >");
		more.setTextColor(Color.GRAY);
		titleBar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		titleBar.addView(more);
		addView(titleBar);

		grid = new NoScrollGridView(context, null);
		grid.setNumColumns(3);
		adapter = new IndexAdapter(this);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new HomeIndexClickListener(this));
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		titleBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The grid is toggled first, so the second argument to onItemChecked is true when
				// the grid has just been hidden.
				setExpanded(!expanded);
				if (listener != null) {
					listener.onItemChecked(page, !expanded);
				}
			}
		});
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemRemoved(page);
				}
			}
		});

		// getId() already returns the id from the layout attributes, because the superclass
		// constructor has run. Any other id, including none, maps to group 4.
		int id = getId();
		if (id == R.id.worldIndexView) {
			page = 0;
		} else if (id == R.id.RMBView) {
			page = 1;
		} else if (id == R.id.foreExchangeView) {
			page = 2;
		} else if (id == R.id.GoldenView) {
			page = 3;
		} else {
			page = 4;
		}
		currentType = page;
		// page is always 0 to 4, which covers the five entries of TITLES.
		title.setText(TITLES[page]);
		// Only group 0 starts expanded. The other groups start with the grid gone.
		setExpanded(page == 0);
	}

	private void setExpanded(boolean expanded) {
		this.expanded = expanded;
		// GONE, unlike INVISIBLE, leaves a collapsed group no height in the layout.
		grid.setVisibility(expanded ? View.VISIBLE : View.GONE);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setItemChangeListener(ItemChangeListener listener) {
		this.listener = listener;
	}

	public void setData(List<MainScreenStockVo> list) {
		stockList = list;
		// This makes the grid ask the adapter for its item views again.
		adapter.notifyDataSetChanged();
	}
}
