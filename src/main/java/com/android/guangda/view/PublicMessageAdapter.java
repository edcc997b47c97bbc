/*
 * Adapter over a message list handed in at construction. It uses the same message_center_item
 * layout and text size as the history list, and each row shows the entry's message text.
 */
package com.android.guangda.view;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.vo.PublicMessage;

import java.util.List;

class PublicMessageAdapter extends BaseAdapter
{
    final MessageCenterScreen screen;
    
    private List<PublicMessage> messages;
    
    public PublicMessageAdapter(MessageCenterScreen screen, List messagelist)
    {
        super();
        this.screen = screen;
        // The list is kept by reference, so entries added to it later appear once the adapter is
        // notified. The raw List parameter is assigned unchecked, so a non-PublicMessage element
        // only fails when getView reads it.
        this.messages = messagelist;
    }
    
    @Override
    public int getCount()
    {
        return messages.size();
    }

    @Override
    public Object getItem(int position)
    {
        return messages.get(position);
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
        
        // A row is inflated only when no recycled view is supplied; otherwise the given view is
        // rebound.
        if (contentView == null) {
            
            contentView = screen.getLayoutInflater().inflate(R.layout.message_center_item, parent, false);
        }
        
        TextView messageTv = (TextView)contentView.findViewById(R.id.messageTv);
        
        messageTv.setText(messages.get(position).message);
        
        // Size in dip is textSize divided by density, matching the history list.
        messageTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppState.textSize / AppState.density);
        
        return contentView;
    }
}
