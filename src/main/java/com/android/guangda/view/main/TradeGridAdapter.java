/*
 * Supplies a four-column grid of ItemInfo cells for TradeFragment. Each bind sets the cell's
 * dividers by its row and column, flags new items on the CheckImageView, and takes the icon by
 * position from one of the owner's icon arrays. It also attaches a GridItemClickListener.
 * setItemsForCategory records the category that picks the icon array, then, like setItems,
 * replaces the list and refreshes the grid.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.vo.ItemInfo;
import com.android.guangda.widget.CheckImageView;

import java.util.ArrayList;

class TradeGridAdapter extends BaseAdapter
{
  /**
   * Starts as empty text, so the owner's currentIcons array is used until setItemsForCategory
   * runs.
   */
  private String category = "";
  private String[] categoryFilter;
  final TradeFragment owner;

  public TradeGridAdapter(TradeFragment owner, Context context)
  {
    this.owner = owner;
    this.context = context;
  }

  private Context context;
  ArrayList<ItemInfo> items;

  @Override
  public int getCount()
  {
    if (this.items == null)
      return 0;
    return this.items.size();
  }

  @Override
  public Object getItem(int position)
  {
    // Returns the position itself, not the ItemInfo.
    return Integer.valueOf(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if ((this.items == null) || (position >= this.items.size()))
      return null;
    GridViewHolder holder;
    if (convertView == null)
    {
      holder = new GridViewHolder(this);
      convertView = LayoutInflater.from(this.context).inflate(R.layout.gridview_trade_fragment, null);
      holder.layout = ((LinearLayout)convertView.findViewById(R.id.grid_linear));
      holder.title = ((TextView)convertView.findViewById(R.id.gridview_ele_tx));
      holder.icon = ((CheckImageView)convertView.findViewById(R.id.gridview_ele_img));
      holder.icon.setChecked(false);
      holder.bottomLine = convertView.findViewById(R.id.bottom_line);
      holder.rightLine = convertView.findViewById(R.id.right_line);
      convertView.setTag(holder);
    }
    else
    {
      holder = (GridViewHolder)convertView.getTag();
    }
    // four columns: the last row has no bottom line, the last column no right line
    if (position >= 4 * ((getCount() + 3) / 4 - 1))
      holder.bottomLine.setVisibility(View.GONE);
    else
      holder.bottomLine.setVisibility(View.VISIBLE);
    // Positions 3, 7, 11 and so on end a row. Worked example for the bottom line: 10 items give
    // (10+3)/4 = 3 rows, and the last row starts at 4*(3-1) = 8, so positions 8 and 9 drop it.
    if ((position + 1) % 4 == 0)
      holder.rightLine.setVisibility(View.GONE);
    else
      holder.rightLine.setVisibility(View.VISIBLE);
    if (this.items.get(position).isNew())
      holder.icon.setNewVisible(true);
    else
      holder.icon.setNewVisible(false);
    holder.title.setText(this.items.get(position).getFunname());
    holder.title.setVisibility(View.VISIBLE);
    // Icons are indexed by position, so both icon arrays need an entry for every item.
    // accountIcons is used only when loginType is 0 and category is the string "jylx".
    if ((TradeLogin.loginType == 0) && (this.category == "jylx"))
      holder.icon.setIconDrawable(this.context.getResources().getDrawable(this.owner.accountIcons[position]));
    else
      holder.icon.setIconDrawable(this.context.getResources().getDrawable(this.owner.currentIcons[position]));
    // The click listener goes on the inner layout and is bound to this bind's position.
    holder.layout.setOnClickListener(new GridItemClickListener(this, position));
    return convertView;
  }

  public boolean hasNewItem()
  {
    boolean bool = false;
    if (this.items != null)
    {
      for (int i = 0; i < this.items.size(); i++)
      {
        if (this.items.get(i).isNew())
          return true;
      }
      return bool;
    }
    return bool;
  }

  public void setItems(ArrayList<ItemInfo> items)
  {
    this.items = items;
    notifyDataSetChanged();
  }

  public void setItemsForCategory(ArrayList<ItemInfo> items, String category)
  {
    this.categoryFilter = new String[1];
    this.categoryFilter[0] = category;
    this.category = category;
    setItems(items);
  }
}
