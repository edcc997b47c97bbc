/*
 * Binds one futures group's StockInfo rows to list items. Rows arrive through setStocks from
 * FuturesFragment.handlePacket, which refreshes the list. getView fills a recycled
 * FuturesViewHolder, colors the price by the sign of the change, and attaches a new
 * FuturesItemClickListener carrying the row's position and StockVo.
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

class FuturesListAdapter extends BaseAdapter {
    final FuturesFragment owner;
    //个股数据
    ArrayList<StockInfo> stocks;
    private Context context;
    /**
     * Holds the group id, 9 to 12. All four ids render the same columns: change in the center and
     * change percent on the right.
     */
    private int type;
    public FuturesListAdapter(FuturesFragment owner, Context context, int type) {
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
        // Returns null when there are no rows or the position is past the end, rather than
        // throwing.
        return stocks == null||stocks.size()<=position? null : stocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (stocks == null || position >= stocks.size())
            return null;
        FuturesViewHolder holder;
        // A recycled view carries its holder in its tag, so the five lookups happen only when a
        // view is first inflated.
        if (convertView != null) {
            holder = (FuturesViewHolder) convertView.getTag();
        } else {
            holder = new FuturesViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.hs_list_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvCode = (TextView) convertView.findViewById(R.id.tv_code);
            holder.tvZxj= (TextView) convertView.findViewById(R.id.tv_zxj);
            holder.tvCenter = (TextView) convertView.findViewById(R.id.tv_center);
            holder.tvRight = (TextView) convertView.findViewById(R.id.tv_right);
            convertView.setTag(holder);
        }
        String name = stocks.get(position).getName();
        // Names longer than 8 characters are cut to 8 and followed by "..". For example, a
        // 10-character name shows its first 8 characters plus "..".
        if (name.length() > 8) {
            name = name.substring(0, 8) + "..";
        }
        holder.tvName.setTextColor(0xff373737);
        holder.tvName.setText(name);
        holder.tvCode.setTextColor(Color.GRAY);
        holder.tvCode.setText(AppUtils.stripMarketPrefix(stocks.get(position).getCode()));

        float zhangdie = 0;// 涨跌额
        // If getZd cannot be parsed as a float, zhangdie stays 0 and the row gets the neutral
        // color.
        try {
            zhangdie = Float.parseFloat(stocks.get(position).getZd());
        } catch (Exception e) {
            // 解析失败按平盘处理
        }
        int color = 0xff555555;// 黑色//平或是停牌
        // A positive change gives red, a negative change gives green, and exactly 0 keeps the
        // gray-black color.
        if (zhangdie > 0) {
            color = 0xffff2225;    // 红色
        } else if (zhangdie < 0) {
            color = 0xff38a44e; // 绿色
        }
        holder.tvZxj.setTextColor(color);
        holder.tvZxj.setText(stocks.get(position).getZxj());


        switch (type){
            case 9:
                holder.tvCenter.setTextColor(color);
                holder.tvRight.setTextColor(color);
                holder.tvCenter.setText(stocks.get(position).getZd());
                holder.tvRight.setText(stocks.get(position).getZf());
                break;
            case 10:
                holder.tvCenter.setTextColor(color);
                holder.tvRight.setTextColor(color);
                holder.tvCenter.setText(stocks.get(position).getZd());
                holder.tvRight.setText(stocks.get(position).getZf());
                break;
            case 11:
                holder.tvCenter.setTextColor(color);
                holder.tvRight.setTextColor(color);
                holder.tvCenter.setText(stocks.get(position).getZd());
                holder.tvRight.setText(stocks.get(position).getZf());
                break;
            case 12:
                holder.tvCenter.setTextColor(color);
                holder.tvRight.setTextColor(color);
                holder.tvCenter.setText(stocks.get(position).getZd());
                holder.tvRight.setText(stocks.get(position).getZf());
                break;
        }
        // A new listener is attached on every bind, so a recycled view always opens the row it
        // currently shows.
        StockVo stockVo = new StockVo(stocks.get(position).getName(),stocks.get(position).getCode(),1,stocks.get(position).isLoanable());
        FuturesItemClickListener hsItemClickListener = new FuturesItemClickListener(this,position,stockVo);
        convertView.setOnClickListener(hsItemClickListener);

        return convertView;
    }
}
