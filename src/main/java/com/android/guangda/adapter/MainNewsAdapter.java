/*
 * Flattens four news lists into one list for a list view, appending after each list a type-2
 * marker item tagged with that group's index. It records where each group begins, together with a
 * fixed title for the group. getView shows marker items with the handle layout and normal items
 * with title, content and time. GroupedNewsHelper reads the recorded starts and titles.
 * toNewsIndex maps positions that count extra leading slots per group back to indexes in the flat
 * list.
 */
package com.android.guangda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.vo.MainNewsVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页-新闻列表Adapter
 * 
 */
public class MainNewsAdapter extends BaseAdapter {

	/**
	 * 新闻列表
	 */
	private List<MainNewsVo> newsItems;
	/**
	 * 每个组开始的位置集合
	 */
	private List<Integer> sectionStarts;
	/**
	 * 每个组的标题集合
	 */
	private List<String> sectionTitles;

	private Context context;

	public MainNewsAdapter(List<MainNewsVo> informationNews,
			List<MainNewsVo> flareNews, List<MainNewsVo> moveNews,
			List<MainNewsVo> industryNews, Context context) {
		this.context = context;
		fillSections(informationNews, flareNews, moveNews, industryNews);
		if (newsItems == null)
			newsItems = new ArrayList<MainNewsVo>();
	}

	/**
	 * Rebuilds all three lists as new objects under the adapter's monitor, and null input lists
	 * count as empty. With group sizes 3, 2, 0 and 4, sectionStarts becomes 0, 4, 7, 8 and
	 * newsItems holds 13 entries, because every group adds one marker.
	 */
	private void fillSections(List<MainNewsVo> informationNews,
			List<MainNewsVo> flareNews, List<MainNewsVo> moveNews,
			List<MainNewsVo> industryNews) {
		synchronized (this) {
			sectionStarts = new ArrayList<Integer>();
			newsItems = new ArrayList<MainNewsVo>();
			sectionTitles = new ArrayList<String>();

			int arrIndex = 0; // 总新闻数组索引
			sectionStarts.add(arrIndex);
			sectionTitles.add("" + "通讯社");
			if (informationNews == null)
				informationNews = new ArrayList<MainNewsVo>();
			for (int i = 0; i < informationNews.size(); i++) {
				newsItems.add(informationNews.get(i));
			}

			// The marker is the last entry of its group, so the next group's start is one past it.
			MainNewsVo item = new MainNewsVo();
			item.setType(2);
			item.setmGroupIndex(0);
			newsItems.add(item);

			arrIndex += (informationNews.size() + 1);

			sectionStarts.add(arrIndex);
			sectionTitles.add("" + "新闻驱动");
			if (flareNews == null)
				flareNews = new ArrayList<MainNewsVo>();
			for (int i = 0; i < flareNews.size(); i++) {
				newsItems.add(flareNews.get(i));
			}

			MainNewsVo item1 = new MainNewsVo();
			item1.setType(2);
			item1.setmGroupIndex(1);
			newsItems.add(item1);

			arrIndex += (flareNews.size() + 1);

			sectionStarts.add(arrIndex);
			sectionTitles.add("" + "滚动新闻");
			if (moveNews == null)
				moveNews = new ArrayList<MainNewsVo>();
			for (int i = 0; i < moveNews.size(); i++) {
				newsItems.add(moveNews.get(i));
			}

			MainNewsVo item2 = new MainNewsVo();
			item2.setType(2);
			item2.setmGroupIndex(2);
			newsItems.add(item2);

			arrIndex += (moveNews.size() + 1);

			sectionStarts.add(arrIndex);
			sectionTitles.add("" + "个股要闻");
			if (industryNews == null)
				industryNews = new ArrayList<MainNewsVo>();
			for (int i = 0; i < industryNews.size(); i++) {
				newsItems.add(industryNews.get(i));
			}

			MainNewsVo item3 = new MainNewsVo();
			item3.setType(2);
			item3.setmGroupIndex(3);
			newsItems.add(item3);
		}
	}

	@Override
	public int getCount() {
		return newsItems.size();
	}

	@Override
	public Object getItem(int pos) {
		return newsItems.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		MainNewsHolder holder;
		View v = convertView;

		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.left_news_listitem, null);

			holder = new MainNewsHolder(this);
			holder.contentLayout = (LinearLayout) v
					.findViewById(R.id.content);
			holder.handleLayout = (LinearLayout) v.findViewById(R.id.handle);
			holder.titleView = (TextView) v.findViewById(R.id.tv_item_title);
			holder.contentView = (TextView) v
					.findViewById(R.id.tv_item_content);
			holder.timeView = (TextView) v.findViewById(R.id.tv_item_time);
			v.setTag(holder);
		}
		holder = (MainNewsHolder) v.getTag();
		MainNewsVo item = newsItems.get(pos);
		int type = item.getType();
		// Type 2 is a group-end marker: only the handle layout is shown and the content layout is
		// hidden.
		if (type == 2) {
			holder.contentLayout.setVisibility(View.GONE);
			holder.handleLayout.setVisibility(View.VISIBLE);
		} else {
			holder.handleLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);

			holder.titleView.setText(item.getTitle());
			holder.contentView.setText(item.getContent());
			holder.timeView.setText(item.getTime());

			// Items already shown get one title color and unseen items another, so recycled rows
			// always get a color set.
			if (item.isShowed())
				holder.titleView.setTextColor(-5855578);
			else
				holder.titleView.setTextColor(-1315861);
		}

		return v;
	}

	public List<Integer> getSectionStarts() {
		return sectionStarts;
	}

	public List<String> getSectionTitles() {
		return sectionTitles;
	}

	/**
	 * For a position in range i, which runs from just after start i up to start i+1 plus i+1, it
	 * subtracts i+1. Past the last range it subtracts one more. With starts 0, 4, 7, 8, position 1
	 * gives 0, 6 gives 4, 10 gives 7 and 12 gives 8, while position 0 or below gives -1.
	 */
	public int toNewsIndex(int section) {
		if (sectionStarts.size() < 2) {
			return section - 1;
		}
		for (int i = 0; i < sectionStarts.size() - 1; i++) {
			int start = sectionStarts.get(i);
			int end = sectionStarts.get(i + 1) + i + 1;
			if (section > start && section <= end) {
				return section - (i + 1);
			} else if (i == sectionStarts.size() - 2 && section > end) { // 到了组的末尾
				return section - (i + 2);
			}
		}
		return -1;
	}

	/**
	 * Returns null for positions at or past the end; a negative position still throws from
	 * List.get.
	 */
	public MainNewsVo getNews(int pos) {
		if (pos >= newsItems.size())
			return null;
		return newsItems.get(pos);
	}

	/**
	 * Replaces the lists and notifies observers; a GroupedNewsHelper holding the old lists sees
	 * the new ones only after its reset.
	 */
	public void refresh(List<MainNewsVo> informationNews,
			List<MainNewsVo> flareNews, List<MainNewsVo> moveNews,
			List<MainNewsVo> industryNews) {
		fillSections(informationNews, flareNews, moveNews, industryNews);
		this.notifyDataSetChanged();
	}
}
