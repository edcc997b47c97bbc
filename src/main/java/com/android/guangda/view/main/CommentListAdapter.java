/*
 * Adapts a list of JsonCommentItem to rows, each showing the item's IP above its text with a
 * formatted time beside it. The owning CommentListScreen supplies the inflation context, and its
 * progress indicator is hidden whenever a new list arrives through setComments.
 */
package com.android.guangda.view.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.util.AppUtils;
import com.android.guangda.vo.news.JsonCommentItem;

import java.util.List;

class CommentListAdapter extends BaseAdapter {
    
    final CommentListScreen screen;
    private List<JsonCommentItem> comments;

    public CommentListAdapter(CommentListScreen _screen) {
        this.screen = _screen;
    }

    /**
     * Hides progress even for a null list, which getCount then reports as zero rows.
     */
    public void setComments(List<JsonCommentItem> _comments) {
        screen.hideProgress();
        this.comments = _comments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    /**
     * Both getItem and getItemId return the position, not the comment.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // Inflates and looks up the two text views only for a fresh row; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            holder = new CommentViewHolder(CommentListAdapter.this);
            
            convertView = LayoutInflater.from(screen).inflate(R.layout.ui_custom_stockitem, null);
         
            holder.timeText = (TextView)convertView.findViewById(R.id.tv_time);
            holder.contentText = (TextView)convertView.findViewById(R.id.tv_title);
            
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder)convertView.getTag();
        }
        
        JsonCommentItem info = this.comments.get(position);
        // A null entry shows "none" in both fields, so a recycled row never keeps its old text.
        if (info != null) {
            holder.contentText.setText(info.getIp() + "\n" + info.getContent());
            String time = AppUtils.formatDateTimeMinutes(info.getCtime());
            holder.timeText.setText(time);
        } else {
            holder.contentText.setText("none");
            holder.timeText.setText("none");   
        }
        
        return convertView;
    }

}
