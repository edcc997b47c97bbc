/*
 * Mutable popup menu settings, whose list adapter and list listener PopupTitleClickListener reads
 * and whose grid listener PopupGridClickListener reads. Adapters and listeners start null, the
 * index fields start at -1, and updateTitle starts false.
 */
package com.android.guangda.widget;

import android.widget.AdapterView;

import com.android.guangda.adapter.PopupGridAdapter;
import com.android.guangda.adapter.PopupListAdapter;

public class PopupMenuConfig {

	public String title;
	/** Title text and logo resources shown instead of title; -1 means none. */
	public int titleRes = -1;
	public int logoRes = -1;
	public int selected = -1;
	public PopupListAdapter listAdapter = null;
	public PopupGridAdapter gridAdapter = null;
	public AdapterView.OnItemClickListener listItemListener = null;
	public AdapterView.OnItemClickListener gridItemListener = null;
	/**标题样式*/
	public int style;
	public PopupMenuListener listener = null;
	public boolean updateTitle;

}
