/*
 * Drives the K-line page's indicator menu: a gallery listing the names of indexTypes, a layout
 * whose visibility shows or hides the menu, and a frame whose height follows the menu bounds.
 * attach has to come first, and before it the gallery, layout and frame methods do nothing. While
 * active, a click on position i stores i and calls the host's onStatusChange with that name and i.
 * setIndexTypes does not refill the gallery; rebuild does.
 */
package com.android.guangda.ctrl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.android.guangda.Bounds;
import com.android.guangda.WindowsManager;

/**
 * K线页的指标子菜单
 * 
 * @description: 用一个Gallery列出指标类型（成交量、资金流向、DDX），选中第i项时调用宿主的onStatusChange(名称, i)。
 *               page是子菜单所在的页（周期），由屏幕记下以便翻回。
 */
public class SubMenuController {

	private final WindowsManager host;
	private int[] indexTypes;
	private LinearLayout layout;
	private FrameLayout frame;
	private Gallery gallery;
	private int selectedIndex;
	private int page;
	private boolean active = true;
	private boolean autoScroll = true;

	public SubMenuController(WindowsManager host, int[] indexTypes, int marketType) {
		this.host = host;
		this.indexTypes = indexTypes;
	}

	public static String nameOf(int indexType) {
		// Every type other than 2 and 3 is named 成交量.
		switch (indexType) {
		case 2:
			return "DDX";
		case 3:
			return "资金流向";
		default:
			return "成交量";
		}
	}

	public void attach(LinearLayout layout, FrameLayout frame, Gallery gallery) {
		this.layout = layout;
		this.frame = frame;
		this.gallery = gallery;
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks while inactive are ignored and leave selectedIndex as it was.
				if (active) {
					selectedIndex = position;
					host.onStatusChange(nameOf(indexTypes[position]), position);
				}
			}
		});
		rebuild();
	}

	public void setIndexTypes(int[] types) {
		indexTypes = types;
	}

	public int[] getIndexTypes() {
		return indexTypes;
	}

	/**
	 * Fills the gallery from the index types.
	 */
	public void rebuild() {
		if (gallery == null) {
			return;
		}
		String[] names = new String[indexTypes.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = nameOf(indexTypes[i]);
		}
		// The host activity is the adapter's context, and each rebuild replaces the adapter.
		gallery.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, names));
		// Example: with selectedIndex 2 and a new list of two types, the selection falls back to 0
		// before it is shown.
		if (selectedIndex >= names.length) {
			selectedIndex = 0;
		}
		refresh();
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Shows the selected index type in the gallery.
	 */
	public void refresh() {
		if (gallery != null && selectedIndex < indexTypes.length) {
			// autoScroll is passed as the animate flag of setSelection.
			gallery.setSelection(selectedIndex, autoScroll);
		}
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Scrolls the menu back to its page.
	 */
	public void scrollToPage() {
		// page is used as a gallery position, and a page past the end of the list leaves the
		// gallery where it is.
		if (gallery != null && page < indexTypes.length) {
			gallery.setSelection(page, autoScroll);
		}
		// A false from setAutoScroll lasts until the next scrollToPage, which uses it and then
		// turns it back on. refresh calls made in between also move without animation.
		autoScroll = true;
	}

	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setVisible(boolean visible) {
		if (layout != null) {
			layout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public boolean isVisible() {
		// Before attach there is no layout, so this reports false.
		return layout != null && layout.getVisibility() == View.VISIBLE;
	}

	/**
	 * The index popup came up over the chart: the menu shows again with its selection.
	 */
	public void onIndexMenuShown() {
		setVisible(true);
		refresh();
	}

	public void setMenuBounds(Bounds bounds) {
		if (frame != null) {
			ViewGroup.LayoutParams params = frame.getLayoutParams();
			if (params != null) {
				// Only the height follows the bounds. Nothing happens before attach or while the
				// frame has no layout params yet.
				params.height = bounds.getHeight();
				frame.setLayoutParams(params);
			}
		}
	}
}
