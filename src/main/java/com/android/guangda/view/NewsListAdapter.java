/*
 * Backs MessageCenterScreen's news list with its own list of NewsVo items. setNews replaces the
 * contents and notifies the view. getView binds each row's title, origin and shortened time, dims
 * titles that RmsAdapter has marked read, and attaches a MessageCenterNewsClickListener for that
 * position.
 */
package com.android.guangda.view;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.vo.NewsVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class NewsListAdapter extends BaseAdapter
{
    final MessageCenterScreen screen;
    
    /**
     * The adapter owns this list. setNews copies entries into it rather than keeping the caller's
     * list, so later changes to that list do not show here.
     */
    ArrayList<NewsVo> news = new ArrayList<NewsVo>();
    
    public NewsListAdapter(MessageCenterScreen screen)
    {
        super();
        this.screen = screen;
    }

    /**
     * 返回当前显示的新闻列表
     */
    public ArrayList<NewsVo> getNews()
    {
        return news;
    }

    /**
     * 将新闻列表设置到适配器上
     */
    public void setNews(List<NewsVo> list)
    {
        // The list is cleared first, so a null or empty input leaves it empty, and
        // notifyDataSetChanged still runs to show no rows.
        news.clear();
        
        if (list != null && list.size() != 0) {
            
            news.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return news != null ? news.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return news.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        NewsViewHolder holder = null;
        
        View view = convertView;
        if (view == null) {

            // A new holder is built only for a freshly inflated row. Recycled rows already carry
            // one in their tag, and the read below covers both cases.
            holder = new NewsViewHolder(this);
            
            view = LayoutInflater.from(screen).inflate(R.layout.ui_custom_stockitem_ht, null);
            
            holder.time = (TextView)view.findViewById(R.id.tv_time);
            holder.title = (TextView)view.findViewById(R.id.tv_title);
            holder.content = (TextView)view.findViewById(R.id.tv_content);
            holder.origin = (TextView)view.findViewById(R.id.tv_origin);
            view.setTag(holder);
        }
        holder = (NewsViewHolder)view.getTag();
        
        holder.title.setText(news.get(position).getTitle());
        
        String strDate = news.get(position).getTime();
        
        holder.origin.setVisibility(View.VISIBLE);
        holder.origin.setText(news.get(position).getOrigins());
        
        // Times are parsed as yyyy-MM-dd HH:mm:ss and shown as HH:mm for today or yyyy-MM-dd for
        // any other day. A string that fails to parse is shown unchanged.
        try {
            
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date refDate = sdf.parse(strDate);
            SimpleDateFormat shownFormat = new SimpleDateFormat("yyyy-MM-dd");
            
            if (DateUtils.isToday(refDate.getTime())) {
                
                shownFormat = new SimpleDateFormat("HH:mm");
            }
            
            strDate = shownFormat.format(refDate);
        }
        catch (ParseException e) {

        }
        
        holder.time.setText(strDate);
        // Every title colour is reset before the read check, because a recycled view may still
        // carry the read colour from another item.
        holder.title.setTextColor(-11316397);
        
        // A row with a null item or a null id skips the read lookup and keeps the unread colour.
        if (news.get(position) != null && news.get(position).getId() != null) {

            // Read state is keyed by screen.type + 100, e.g. type 2 gives 102, the same key
            // MessageCenterNewsClickListener writes.
            boolean exists = RmsAdapter.getInstance().isRead(
                    ((screen.type + 100)), news.get(position).getId());
            
            if (exists) {
                
                holder.title.setTextColor(-5855578);
            }
        }
        
        // 新闻点击事件
        view.setOnClickListener(new MessageCenterNewsClickListener(this, position));
        return view;
    }
}
