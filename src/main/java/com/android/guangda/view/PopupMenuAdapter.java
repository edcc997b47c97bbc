/*
 * Lists the names in the shared AppState.popList for the news popup menu. refresh copies names and
 * icon ids into arrays and redraws, and getView shows a name and tags the row with it. Only
 * refresh fills the arrays, and the constructor calls it. After popList changes, refresh must run
 * before the list is drawn again.
 */
package com.android.guangda.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.AppConstants;
import com.android.guangda.AppState;
import com.android.guangda.R;

class PopupMenuAdapter extends BaseAdapter
{
	final NewsListFragment host;
    private Integer[] iconIds;
    private String[] names ;
    private Context context ;
    public PopupMenuAdapter(NewsListFragment owner, Context context)
    {
    	host = owner;
        this.context = context;
        refresh();
    }

    public void refresh()
    {
        names = new String[AppState.popList.size()];
        iconIds = new Integer[AppState.popList.size()];
        for(int i = 0 ; i < names.length ; i++)
        {
            names[i] = AppState.popList.get(i).getName();
            // Entries beyond the length of AppConstants.newsIcons get the common icon; with 5
            // icons, for example, entries 5 and up use icon_common.
            if(i < AppConstants.newsIcons.length)
            {
                iconIds[i] = AppState.popList.get(i).getImgId();
            }
            else
            {
                iconIds[i] = R.drawable.icon_common;
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return AppState.popList != null && AppState.popList.size() != 0 ? AppState.popList.size() : 0;
    }

    @Override
    public Object getItem(int i)
    {
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        if (view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.layout_news_popup_item, null);

        }

        TextView textView = (TextView) view
                .findViewById(R.id.news_left_item_txt);
        textView.setText(this.names[i]);
        // The row carries its name as the tag, so code holding only the view can tell which entry
        // it shows.
        view.setTag(this.names[i]);
        return view;
    }
}
