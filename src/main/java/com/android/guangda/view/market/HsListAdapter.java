/*
 * Binds StockInfo rows for a MarketHsFragment list. Rows arrive through setStocks, which refreshes
 * the list. getView fills a recycled HsViewHolder, colors values by the sign of the change, picks
 * the two right-hand columns by list type, and attaches a new HsItemClickListener for the row.
 */
package com.android.guangda.view.market;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.model.StockVo;
import com.android.guangda.util.AppUtils;
import com.android.guangda.vo.StockInfo;

import java.util.ArrayList;

class HsListAdapter extends BaseAdapter {
    final MarketHsFragment owner;
    //个股数据
    ArrayList<StockInfo> stocks;
    private Context context;
    /**
     * Holds the list type, which selects the right-hand columns in getView. Only types 3 to 8 set
     * text in those columns.
     */
    private int type;
    public HsListAdapter(MarketHsFragment owner, Context context, int type) {
        this.owner=owner;
        this.type=type;
        this.context = context;
    }

    /**
     * Keeps the caller's list reference and notifies the ListView to redraw.
     */
    public void setStocks(ArrayList<StockInfo> stocks) {
        this.stocks = stocks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stocks == null ? 0 : stocks.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there are no rows or the position is past the end.
        return stocks == null||stocks.size()<=position? null : stocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (stocks == null || position >= stocks.size())
            return null;
        HsViewHolder holder;
        // A recycled view carries its HsViewHolder in its tag, so the view lookups run only when a
        // view is first inflated.
        if (convertView != null) {
            holder = (HsViewHolder) convertView.getTag();
        } else {
            holder = new HsViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.hs_list_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvCode = (TextView) convertView.findViewById(R.id.tv_code);
            holder.tvZxj= (TextView) convertView.findViewById(R.id.tv_zxj);
            holder.tvCenter = (TextView) convertView.findViewById(R.id.tv_center);
            holder.tvRight = (TextView) convertView.findViewById(R.id.tv_right);
            convertView.setTag(holder);
        }
        String name = stocks.get(position).getName();
        // Names are cut more tightly here than in the futures list: anything over 4 characters
        // becomes its first 4 plus "..". For example, a 6-character name shows 4 characters and
        // "..".
        if (name.length() > 4) {
            name = name.substring(0, 4) + "..";
        }
        holder.tvName.setTextColor(0xff373737);
        holder.tvName.setText(name);
        holder.tvCode.setTextColor(Color.GRAY);
        holder.tvCode.setText(AppUtils.stripMarketPrefix(stocks.get(position).getCode()));

        float zhangdie = 0;// 涨跌额
        try {
            // A getZd value that cannot be parsed leaves zhangdie at 0, which selects the neutral
            // color.
            zhangdie = Float.parseFloat(stocks.get(position).getZd());
        } catch (Exception e) {
            // 解析失败按平盘处理
        }
        int color = 0xff555555;// 黑色//平或是停牌
        // A positive change gives red, a negative change gives green, and zero keeps gray-black.
        // The same color is reused for the center column below.
        if (zhangdie > 0) {
            color = 0xffff2225;    // 红色
        } else if (zhangdie < 0) {
            color = 0xff38a44e; // 绿色
        }
        holder.tvZxj.setTextColor(color);
        holder.tvZxj.setText(stocks.get(position).getZxj());


        // 右侧两列的内容随列表类型变化
        switch (type){
            // Types 3 and 4 show change and change percent, both in the change color.
            case 3:
            case 4:
                holder.tvCenter.setTextColor(color);
                holder.tvRight.setTextColor(color);
                holder.tvCenter.setText(stocks.get(position).getZd());
                holder.tvRight.setText(stocks.get(position).getZf());
                break;
            // Types 5 to 8 show the change percent in the center. The right column shows getZjlr,
            // getZjlc, getHsl or getZhenfu respectively, in a fixed gray regardless of the change
            // sign.
            case 5:
                holder.tvCenter.setTextColor(color);
                holder.tvRight.setTextColor(0xff828282);
                holder.tvCenter.setText(stocks.get(position).getZf());
                holder.tvRight.setText(stocks.get(position).getZjlr());
                break;
            case 6:
                holder.tvCenter.setTextColor(color);
                holder.tvRight.setTextColor(0xff828282);
                holder.tvCenter.setText(stocks.get(position).getZf());
                holder.tvRight.setText(stocks.get(position).getZjlc());
                break;
            case 7:
                holder.tvCenter.setTextColor(color);
                holder.tvRight.setTextColor(0xff828282);
                holder.tvCenter.setText(stocks.get(position).getZf());
                holder.tvRight.setText(stocks.get(position).getHsl());
                break;
            case 8:
                holder.tvCenter.setTextColor(color);
                holder.tvRight.setTextColor(0xff828282);
                holder.tvCenter.setText(stocks.get(position).getZf());
                holder.tvRight.setText(stocks.get(position).getZhenfu());
                break;
        }
        // A new listener is attached on every bind, so a recycled view always opens the row it
        // currently shows.
        StockVo stockVo = new StockVo(stocks.get(position).getName(),stocks.get(position).getCode(),1,stocks.get(position).isLoanable());
        HsItemClickListener hsItemClickListener = new HsItemClickListener(this,position,stockVo);
        convertView.setOnClickListener(hsItemClickListener);

        return convertView;
    }
}
