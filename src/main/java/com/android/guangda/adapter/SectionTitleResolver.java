/*
 * Returns the title of the section that starts at the shared cursor, or null, advancing the cursor
 * once per call and ignoring both arguments. With starts 0, 4, 7, 8, the first call gives the
 * first title and the next three give null.
 */
package com.android.guangda.adapter;

import b.a.a.a.b_2;

/**
 * 分组标题解析器
 * 
 */
class SectionTitleResolver implements b_2 {
	final GroupedNewsHelper helper;

	SectionTitleResolver(GroupedNewsHelper owner) {
		helper = owner;
	}

	@Override
	public Object a(Object currentSectionTitle,
			Object nextSectionTitle) {
		String title = null;
		for (int i = 0; i < helper.sectionStarts.size(); i++) {
			if (helper.cursor == helper.sectionStarts.get(i)) {
				title = helper.sectionTitles.get(i);
				break;
			}
		}
		helper.cursor++;
		return title;
	}

}
