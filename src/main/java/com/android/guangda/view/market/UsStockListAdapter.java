/*
 * Feeds one of the four US stock lists from StockInfo items that UsMarketFragment parses and
 * routes by pollId. getView reuses rows through StockHolder, shortens long names to a fixed width
 * and colors the price and change by the sign of the change. It fills the change columns only for
 * the list types 14 to 17 given at construction. Each bind attaches a UsStockClickListener, which
 * reads items back when the row is tapped.
 */
package com.android.guangda.view.market;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.model.StockVo;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.vo.StockInfo;

import java.util.ArrayList;

//股票展示
class UsStockListAdapter extends BaseAdapter {

    /**
     * Package-visible so UsStockClickListener can rebuild the shared stock list from it. setItems
     * replaces it as a whole.
     */
    ArrayList<StockInfo> items;

    /**
     * Fixed at construction. getView uses it to decide whether the change and rate columns are
     * written.
     */
    private int type;
    private Context context;
    final UsMarketFragment owner;

    public UsStockListAdapter(UsMarketFragment owner,Context context, int type) {
		this.owner = owner;
        this.type = type;
        this.context = context;
    }

    /**
     * 设置展示数据
     */
    public void setItems(ArrayList<StockInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return (items == null || items.size() <= position) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A position past the current list gets no view instead of throwing.
        if (items == null || position >= items.size()) {
            return null;
        }
        int color;
        StockHolder holder;
        if (convertView != null) {
            holder = (StockHolder) convertView.getTag();
        } else {
            holder = new StockHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.hs_list_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.codeView = (TextView) convertView.findViewById(R.id.tv_code);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_zxj);
            holder.changeView = (TextView) convertView.findViewById(R.id.tv_center);
            holder.rateView = (TextView) convertView.findViewById(R.id.tv_right);
            convertView.setTag(holder);
        }

        // Names of up to four characters are shown whole. A longer name loses its last character
        // while it is wider than the reference string at the name view's text size. This happens
        // at most length minus four times, so at least four characters stay.
        String displayName = items.get(position).getName();
        boolean isOverSize = false;
        int textOverMax = 4;
        int curTextSize = displayName.length();
        if (displayName.length() > textOverMax) {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(holder.nameView.getTextSize());
            // 最多显示4个汉字的宽度，多余的用..代替
            for (int i = textOverMax; i < curTextSize; i++) {
                if (GraphicsUtil.measureTextWithPaint(displayName, textPaint) <= GraphicsUtil.measureTextWithPaint("示例名称", textPaint)) {
                    break;
                }
                displayName = displayName.substring(0, displayName.length() - 1);
                isOverSize = true;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(displayName);
        // The ".." is added only when at least one character was dropped.
        if (isOverSize) {
            sb.append("..");
        }
        holder.nameView.setTextColor(0xff373737);
        holder.nameView.setText(sb.toString());
        holder.codeView.setTextColor(Color.GRAY);
        holder.codeView.setText(AppUtils.stripMarketPrefix(items.get(position).getCode()));

        // A change that does not parse leaves trend at 0 and selects the neutral color, as in
        // UsIndexAdapter.
        float trend = 0;
        try {
            trend = Float.parseFloat(items.get(position).getZd());
        } catch (Exception e) {

        }
        if (trend > 0) {
            color = 0xffff2225;
        } else if (trend < 0) {
            color = 0xff38a44e;
        } else {
            color = 0xff555555;
        }

        holder.priceView.setTextColor(color);
        holder.priceView.setText(items.get(position).getZxj());
        // Types 14 to 17 all write the same two columns. Any other type leaves both columns as the
        // layout or a previous bind left them.
        switch (type) {
            case 14:
                holder.changeView.setTextColor(color);
                holder.rateView.setTextColor(color);
                holder.changeView.setText(items.get(position).getZd());
                holder.rateView.setText(items.get(position).getZf());
                break;
            case 15:
                holder.changeView.setTextColor(color);
                holder.rateView.setTextColor(color);
                holder.changeView.setText(items.get(position).getZd());
                holder.rateView.setText(items.get(position).getZf());
                break;
            case 16:
                holder.changeView.setTextColor(color);
                holder.rateView.setTextColor(color);
                holder.changeView.setText(items.get(position).getZd());
                holder.rateView.setText(items.get(position).getZf());
                break;
            case 17:
                holder.changeView.setTextColor(color);
                holder.rateView.setTextColor(color);
                holder.changeView.setText(items.get(position).getZd());
                holder.rateView.setText(items.get(position).getZf());
                break;
            default:
                break;
        }


        // Type is fixed at 1 for every row, whereas UsIndexAdapter takes it from the item. A new
        // listener per bind keeps recycled rows pointing at their current stock.
        StockVo stockVo = new StockVo(items.get(position).getName(), items.get(position).getCode(), 1, items.get(position).isLoanable());
        // The position is captured too, so UsStockClickListener can hand StockListManager the
        // index of the tapped row within items.
        convertView.setOnClickListener(new UsStockClickListener(this,position, stockVo));
        return convertView;
    }
}
