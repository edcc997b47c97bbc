/*
 * Wraps a MainNewsAdapter in a SectionHeaderAdapter. It keeps the section starts, the section
 * titles and a cursor, which the SectionTitleResolver reads and advances. reset restarts the
 * cursor at 0 and re-reads both lists from the news adapter. This is needed because fillSections
 * replaces the lists with new objects.
 */
package com.android.guangda.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import b.a.a.a.a_2;
import b.a.a.a.b_2;

import java.util.List;

/**
 * 主页新闻列表分组辅助类
 * 
 */
public class GroupedNewsHelper {
	/**
	 * 每个组开始的位置集合
	 */
	List<Integer> sectionStarts;
	/**
	 * 组标题集合
	 */
	List<String> sectionTitles;

	/**
	 * 游标值（用来获取分组使用）
	 */
	int cursor;

	private MainNewsAdapter newsAdapter;

	/**
	 * 返回给定的Adapter的包含组信息的Adapter
	 */
	public a_2 createSectionAdapter(
			BaseAdapter adapter, Context context) {
		// The cast throws ClassCastException for any adapter other than a MainNewsAdapter.
		newsAdapter = (MainNewsAdapter) adapter;

		sectionStarts = newsAdapter.getSectionStarts();
		sectionTitles = newsAdapter.getSectionTitles();

		cursor = 0;

		b_2 sectionResolver = new SectionTitleResolver(this);

		SectionHeaderAdapter sectionHeaderAdapter = new SectionHeaderAdapter(
				this, adapter, sectionResolver, context);

		return sectionHeaderAdapter;
	}

	public void reset() {
		cursor = 0;
		if (newsAdapter != null) {
			sectionStarts = newsAdapter.getSectionStarts();
			sectionTitles = newsAdapter.getSectionTitles();
		}
	}
}
