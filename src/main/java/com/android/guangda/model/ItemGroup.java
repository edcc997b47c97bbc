/*
 * Named, ordered list of menu items. getSize counts the items actually added, not the
 * constructor's size argument, and getItem throws for an index outside 0 to getSize()-1.
 */
package com.android.guangda.model;

import com.android.guangda.vo.news.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup {
	private List<MenuItem> items;
	private int size;
	private String name;

	public ItemGroup(String name,int size) {
		this.name = name;
		this.size = size;
		this.items = new ArrayList<MenuItem>();
	}

	public MenuItem getItem(int position) {
		return items.get(position);
	}

	public String getName() {
		return name;
	}
	
	public void addItem(MenuItem item){
		items.add(item);
	}
	
	public int getSize(){
		return items==null?0:items.size();
	}
}
