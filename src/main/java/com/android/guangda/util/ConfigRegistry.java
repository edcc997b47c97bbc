package com.android.guangda.util;

import android.content.res.Resources;

import com.android.guangda.DzhApplication;
import com.android.guangda.R;

/**
 * Table set-up by market title. Boards (板块) list board names with the board code last; every
 * other market lists stocks with their code last. Both sort by 涨幅 at first.
 */
public class ConfigRegistry {

	/** Sortable columns and the 2955 sort field of each: 最新 4, 涨幅 1, 成交量 2, 成交额 3. */
	private static final boolean[] SORTABLE = { false, true, true, false, false, true, true, false, false, false };
	private static final int[] SORT_FIELDS = { 0, 4, 1, 0, 0, 2, 3, 0, 0, 0 };

	public static TableConfig getConfig(String marketTitle) {
		Resources res = DzhApplication.getInstance().getResources();
		String[] names = res.getStringArray("板块".equals(marketTitle) ? R.array.region_table_header : R.array.module_sub_table_header);
		return new TableConfig(0x81F9, names, SORTABLE, SORT_FIELDS, 2);
	}
}
