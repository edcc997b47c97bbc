/*
 * Extends a_2 with a wrapped adapter and a b_2 resolver. It draws section headers with the
 * platform preference_category layout, restyled with a fixed text color, background and padding.
 * The title lookup between two section titles is forwarded to whatever b() returns.
 */
package com.android.guangda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import b.a.a.a.a_2;
import b.a.a.a.b_2;

import com.android.guangda.R;

/**
 * 分组Adapter
 *
 */
class SectionHeaderAdapter extends a_2{

		final GroupedNewsHelper helper;

	    protected final int headerLayout;
	    protected final int headerTitleId;
	    private final Context context;

	    SectionHeaderAdapter(GroupedNewsHelper owner,BaseAdapter adapter, b_2 sectionResolver,
                Context context) {
		    super(adapter, sectionResolver);
		    helper = owner;
		    
			this.context = context;
	        headerLayout = android.R.layout.preference_category;
	        headerTitleId = android.R.id.title;		
	    }
	 

	    /**
	     * Inflates a header only when no view is recycled, then sets text, color, background and
	     * padding every time, so reused headers are fully restyled. section must not be null,
	     * because toString is called on it.
	     */
	    @Override
	    protected View a(Object section, View convertView, ViewGroup parent) {
	        if (convertView == null) {
	            convertView = View.inflate(context, android.R.layout.preference_category, null);
	        }
	        TextView tv = (TextView)convertView.findViewById(android.R.id.title);
	        tv.setText(section.toString());
	        ((TextView)convertView.findViewById(android.R.id.title)).setTextColor(-282624);
	        ((TextView)convertView.findViewById(android.R.id.title)).setBackgroundResource(R.drawable.item_group_bg);
	        ((TextView)convertView.findViewById(android.R.id.title)).setPadding(10, 5, 0, 5);
	        return convertView;
	    }

	    /**
	     * Returns null when b() yields nothing; otherwise it passes both titles through.
	     */
	    @Override
	    protected Object a(Object currentSectionTitle, Object nextSectionTitle) {
	        return b() != null ? b().a(currentSectionTitle, nextSectionTitle) : null;
	    }

}
