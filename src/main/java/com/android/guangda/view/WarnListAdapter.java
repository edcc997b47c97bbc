/*
 * Lists the shared AppState.warnItems for MessageWarnScreen, one row per warning. Each row shows
 * the name and code in its first text slot. The conditions that are set fill the next free slots
 * of a seven-slot WarnViewHolder, and the remaining slots are hidden. editMode swaps each row's
 * image for a button whose WarnSetClickListener carries the warning's id.
 */
package com.android.guangda.view;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.model.WarnItem;
import com.android.guangda.util.AppUtils;

class WarnListAdapter extends BaseAdapter
{
    final MessageWarnScreen screen;

    private LayoutInflater inflater;

    /**
     * When true, every row shows its button instead of its image. Rows pick up a change only when
     * they are bound again, for example after notifyDataSetChanged.
     */
    boolean editMode = false;

    public WarnListAdapter(MessageWarnScreen screen)
    {
        super();
        this.screen = screen;
        inflater = LayoutInflater.from(screen);
    }

    @Override
    public int getCount()
    {
        // A null warnItems list is treated as empty, so the list shows no rows.
        return AppState.warnItems == null ? 0 : AppState.warnItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return AppState.warnItems == null ? null : AppState.warnItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        WarnViewHolder holder = null;
        
        if (convertView == null) {
            
            convertView = inflater.inflate(R.layout.message_warn_listitem, null);
            
            holder = new WarnViewHolder(this);
            
            // The text view ids are looked up by name, message_warn_listitem_tv0 to
            // message_warn_listitem_tv6, in the app package. Text size is applied only when the
            // row is created, so recycled rows keep their original size.
            for (int i = 0; i < holder.texts.length; i++) {
                
                int id = screen.getResources().getIdentifier("message_warn_listitem_tv" +
                        i, "id", "com.android.guangda");
                
                holder.texts[i] = (TextView)convertView.findViewById(id);
                holder.texts[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppState.textSize /
                        AppState.density);
            }
            
            holder.image = (ImageView)convertView.findViewById(R.id.message_warnlist_image);
            holder.button = (Button)convertView.findViewById(R.id.message_warnlist_btn);
            convertView.setTag(holder);
        }
        else {
            
            holder = (WarnViewHolder)convertView.getTag();
        }
        
        WarnItem info = AppState.warnItems.get(position);
        holder.texts[0].setText(info.getName() + "(" + 
        AppUtils.stripMarketPrefix(info.getCode()) + ")");
        
        // startIndex is the next free slot. Each condition with a value of zero or more takes one
        // slot, and a negative value is skipped. Slot 0 plus at most six conditions never passes
        // seven. For example, a high price and a rise rate fill slots 1 and 2.
        int startIndex = 1;
        // Prices are padded to the item's own number of decimals, while the three rates always use
        // two decimals followed by a percent sign.
        int maskDigits = info.getDecimals();
        
        if (info.getHighPrice() >= 0) {
            
            holder.texts[startIndex].setText(screen.warningSetNames[0] +
                AppUtils.padDecimals(info.getHighPrice(), maskDigits));
            
            holder.texts[startIndex].setVisibility(View.VISIBLE);
            startIndex++;
        }
        
        if (info.getLowPrice() >= 0) {
            
            holder.texts[startIndex].setText(screen.warningSetNames[1] +
                AppUtils.padDecimals(info.getLowPrice(), maskDigits));
            
            holder.texts[startIndex].setVisibility(View.VISIBLE);
            startIndex++;
        }
        
        if (info.getRiseRate() >= 0) {
            
            holder.texts[startIndex].setText(screen.warningSetNames[2] +
                AppUtils.padDecimals(info.getRiseRate(), 2) + "%");
            holder.texts[startIndex].setVisibility(View.VISIBLE);
            startIndex++;
        }
        
        if (info.getFallRate() >= 0) {
            
            holder.texts[startIndex].setText(screen.warningSetNames[3] +
                AppUtils.padDecimals(info.getFallRate(), 2) + "%");
            holder.texts[startIndex].setVisibility(View.VISIBLE);
            startIndex++;
        }
        
        if (info.getTurnoverRate() >= 0) {
            
            holder.texts[startIndex].setText(screen.warningSetNames[4] +
                AppUtils.padDecimals(info.getTurnoverRate(), 2) + "%");
            holder.texts[startIndex].setVisibility(View.VISIBLE);
            startIndex++;
        }
        
        // The notice condition shows only its label, with no value, and only when the flag is
        // exactly 1.
        if (info.getNoticeFlag() == 1) {
            
            holder.texts[startIndex].setText(screen.warningSetNames[5]);
            holder.texts[startIndex].setVisibility(View.VISIBLE);
            startIndex++;
        }
        
        // 隐藏未用的列表单元
        for (int i = startIndex; i < 7; i++) {
            
            // A recycled row may still show these slots from an earlier item, so each unused slot
            // is hidden again.
            holder.texts[i].setVisibility(View.GONE);
        }
        
        // Visibility is set in both branches so a recycled row never keeps the state from its
        // previous bind.
        if (editMode) {
            
            holder.button.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
        }
        else {
            
            holder.button.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
        }
        
        // The listener captures the warning's id rather than its position, and a new one is set on
        // every bind, so a recycled button acts on the current item.
        final int key = info.getId();
        holder.button.setOnClickListener(new WarnSetClickListener(this, key));
        return convertView;
    }
}
