/*
 * Lays out a menu bar of five buttons, a dropdown control and a collapsible grid of menu names,
 * inflated through the hosting WindowsManager, which the context must be. Button and dropdown
 * clicks go to a shared MenuClickListener; grid taps and long presses go to MenuItemClickListener
 * and MenuItemLongClickListener, each built with this bar. menuNameIndexes maps each button slot
 * to an entry in menuNames, and replaceMenuItem puts a new name in the current slot while
 * returning the displaced name to the grid list. The content area starts hidden, and contentShown
 * tracks its visibility.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A menubar with five menu buttons, a dropdown button and a content area
 * that can be shown or hidden.
 */
public class MenuBar extends LinearLayout {
	/**
	 * Button slot (0 to 4) that replaceMenuItem rewrites; it indexes both menuButtons and
	 * menuNameIndexes.
	 */
	int currentSlot;
	/**
	 * For each button slot, the index into menuNames of the name it shows.
	 */
	int[] menuNameIndexes;
	int page;

	private String[] menuNames;
	private Button[] menuButtons;
	private GridView menuNameList;
	private TextView dropdownView;
	private LinearLayout contentLayout;
	
	/**
	 * Despite its name, this handles long presses on grid entries.
	 */
	private MenuItemLongClickListener pageListener;
	/**
	 * Despite its name, this handles taps on grid entries.
	 */
	private MenuItemClickListener gridAdapter;
	/**
	 * Despite its name, this is the grid's adapter; it is given menuItems again whenever the list
	 * changes.
	 */
	private MenuAdapter listUpdateListener;

	/**
	 * Same list object the adapter was given in initViews, so edits here are what the grid shows
	 * after setItems.
	 */
	List<MenuBarItem> menuItems;

	/**
	 * Kept per bar, so each MenuBar tracks its own content visibility.
	 */
	boolean contentShown;

	Context context; // 当前对象的上下文

	ItemChangeListener changeListener;
	
	/** 索引标识. */
	public static int baseId = 1000;

	SelectionChangeListener helper;

	WindowsManager windowsManager;

	public MenuBar(Context context) {
		this(context, null);
	}

	public MenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;

		// The context is cast to WindowsManager, so a MenuBar inside any other context type fails
		// here with ClassCastException.
		windowsManager = (WindowsManager) context;
		initViews();
	}

	/** 将指定标识的按钮设置为选中. */
	void setSelectedButton(int index) {
		// Highlights exactly one button; an index outside 0 to 4 leaves all five unselected.
		for (int i = 0; i < menuButtons.length; i++) {
			if (i == index) { // 选中状态
				menuButtons[i].setBackgroundResource(R.drawable.menu_selected);
				menuButtons[i].setTextColor(0xff3fa5ce);
			} else { // 未选中状态
				menuButtons[i].setBackgroundResource(R.drawable.menu_unselected);
				menuButtons[i].setTextColor(0xffffffff);
			}
		}
	}

	/** 将指定位置的菜单替换，并将此菜单设置状态成未使用. */
	final void replaceMenuItem(int newSlot, int origIndex) {
		// Example: currentSlot 2 showing menuNames[7], newSlot 4, origIndex 3: grid entry 3 is
		// removed, a new entry titled menuNames[7] with position 7 goes back at 3, then slot 2
		// shows menuNames[4]. The new entry must be built before the mapping is overwritten below.
		menuItems.remove(origIndex);

		MenuBarItem item2 = new MenuBarItem(this);
		item2.setPosition(menuNameIndexes[currentSlot]);
		item2.setTitle(menuNames[menuNameIndexes[currentSlot]]);
		menuItems.add(origIndex, item2);
		
		// The adapter is handed the edited list so the grid reflects the swap.
		if (listUpdateListener != null) {
			listUpdateListener.setItems(menuItems);
		}

		menuNameIndexes[currentSlot] = newSlot;
		menuButtons[currentSlot].setText(menuNames[menuNameIndexes[currentSlot]]);
	}
	
	/**
	 * The view is touched only when the requested state differs from contentShown; the flag is set
	 * in both branches either way.
	 */
	void setContentVisible(boolean vis) {
		 if (vis) {
			 if (!contentShown) {
				 contentLayout.setVisibility(View.VISIBLE);
			 }
			 contentShown = true;
		 } else {
			 if (contentShown) {
				 contentLayout.setVisibility(View.GONE);
			 }
			 contentShown = false;
		 }
	}
	
	/** 初始化. */
	private void initViews() {
		page = 0;
		currentSlot = 0;
		// Set to true first so that setContentVisible(false) at the end really applies GONE
		// instead of seeing no change.
		contentShown = true;
		menuButtons = new Button[5];

		 // Inflated through WindowsManager, not LayoutInflater, and added as the only child that
		 // onLayout and onMeasure use.
		 LinearLayout layout = (LinearLayout)
		 windowsManager.inflateView(R.layout.ui_menu_bar);
		 addView(layout);
		
		 menuButtons[0] = (Button)
		 layout.findViewById(R.id.btn_menu_bar0);
		 menuButtons[1] = (Button)
		 layout.findViewById(R.id.btn_menu_bar1);
		 menuButtons[2] = (Button)
		 layout.findViewById(R.id.btn_menu_bar2);
		 menuButtons[3] = (Button)
		 layout.findViewById(R.id.btn_menu_bar3);
		 menuButtons[4] = (Button)
		 layout.findViewById(R.id.btn_menu_bar4);
		
		 dropdownView = (TextView)
		 layout.findViewById(R.id.btn_menu_drapdown);
		 contentLayout = (LinearLayout)
		 layout.findViewById(R.id.main_gw_content);
		 // Looked up on this view rather than on layout; it works only because layout was already
		 // added above.
		 menuNameList = (GridView) findViewById(R.id.menu_name_list);

		MenuClickListener clickListener = new MenuClickListener(this);
		
		pageListener = new MenuItemLongClickListener(this);
		gridAdapter = new MenuItemClickListener(this);
		menuNameList.setOnItemClickListener(gridAdapter);
		menuNameList.setOnItemLongClickListener(pageListener);

		// The adapter's bar and inflater are set before it gets the list and is attached to the
		// grid.
		listUpdateListener = new MenuAdapter();
		listUpdateListener.menuBar = this;
		listUpdateListener.inflater = LayoutInflater.from(context);
		menuItems = new ArrayList<MenuBarItem>();
		listUpdateListener.setItems(menuItems);
		menuNameList.setAdapter(listUpdateListener);

		for (int i = 0; i < menuButtons.length; i++) {
			menuButtons[i].setOnClickListener(clickListener);
			// getTextSize returns pixels, and dividing by AppState.density turns that back into
			// the unscaled size that setTextSize expects, truncated to int. Example: 24 px at
			// density 1.5 gives 16.
			float size = menuButtons[i].getTextSize() / AppState.density;
			menuButtons[i].setTextSize((int) size);
		}

		dropdownView.setOnClickListener(clickListener);
		
		// The content area is hidden once every view and listener is in place.
		setContentVisible(false);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// The first child is stretched to the bar's full size, overriding where LinearLayout
		// placed it.
		View child = getChildAt(0);
		if (child.getVisibility() != GONE) {
			child.layout(0, 0, getWidth(), getHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childWidthSpec = widthMeasureSpec;
		int childHeightSpec = heightMeasureSpec;

		// The bar's own specs go unchanged to the single child so it measures to the same bounds
		// it is laid out in.
		getChildAt(0).measure(childWidthSpec, childHeightSpec);
	}
}
