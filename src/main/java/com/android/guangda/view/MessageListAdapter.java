/*
 * Shows MessageCenterScreen.historyList as rows of text. Each row displays its entry's content at
 * the shared AppState text size, and item ids are simply positions.
 */
package com.android.guangda.view;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;

class MessageListAdapter extends BaseAdapter
{
    final MessageCenterScreen screen;
    
    MessageListAdapter(MessageCenterScreen screen)
    {
        super();
        this.screen = screen;
    }

    @Override
    public int getCount()
    {
        // The count is read from the live list on each call, so changes to historyList appear once
        // the adapter is notified.
        return screen.historyList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return screen.historyList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View contentView = convertView;
        
        // A recycled row is reused when one is supplied, and message_center_item is inflated only
        // otherwise. The parent is used for layout params, but the row is not attached to it.
        if (contentView == null) {
            
            contentView = screen.getLayoutInflater().inflate(R.layout.message_center_item, parent, false);
        }
        
        TextView messageTv = (TextView)contentView.findViewById(R.id.messageTv);
        messageTv.setText(screen.historyList.get(position).getContent());
        // Size in dip is textSize divided by density, e.g. 30 / 2.0 gives 15.
        messageTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppState.textSize / AppState.density);
        
        return contentView;
    }
}
