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

/**
 * Four-column grid of ItemInfo entries with cell separator lines, a "new" badge and a per-position
 * icon.
 */
class TradeGridAdapter extends BaseAdapter
{
  private String category = "";
  private String[] categoryFilter;
  final TradeFragment owner;

  public TradeGridAdapter(TradeFragment paramTradeFragment, Context paramContext)
  {
    this.owner = paramTradeFragment;
    this.context = paramContext;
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
  public Object getItem(int paramInt)
  {
    // Returns the position, not the ItemInfo.
    return Integer.valueOf(paramInt);
  }

  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    if ((this.items == null) || (paramInt >= this.items.size()))
      return null;
    GridViewHolder localGridViewHolder;
    if (paramView == null)
    {
      localGridViewHolder = new GridViewHolder(this);
      paramView = LayoutInflater.from(this.context).inflate(R.layout.gridview_trade_fragment, null);
      localGridViewHolder.layout = ((LinearLayout)paramView.findViewById(R.id.grid_linear));
      localGridViewHolder.title = ((TextView)paramView.findViewById(R.id.gridview_ele_tx));
      localGridViewHolder.icon = ((CheckImageView)paramView.findViewById(R.id.gridview_ele_img));
      localGridViewHolder.icon.setChecked(false);
      localGridViewHolder.bottomLine = paramView.findViewById(R.id.bottom_line);
      localGridViewHolder.rightLine = paramView.findViewById(R.id.right_line);
      paramView.setTag(localGridViewHolder);
    }
    else
    {
      localGridViewHolder = (GridViewHolder)paramView.getTag();
    }
    // four columns: the last row has no bottom line, the last column no right line
    if (paramInt >= 4 * ((getCount() + 3) / 4 - 1))
      localGridViewHolder.bottomLine.setVisibility(View.GONE);
    else
      localGridViewHolder.bottomLine.setVisibility(View.VISIBLE);
    // The right line is hidden at positions 3, 7, 11 and so on, which end each row.
    if ((paramInt + 1) % 4 == 0)
      localGridViewHolder.rightLine.setVisibility(View.GONE);
    else
      localGridViewHolder.rightLine.setVisibility(View.VISIBLE);
    if (this.items.get(paramInt).isNew())
      localGridViewHolder.icon.setNewVisible(true);
    else
      localGridViewHolder.icon.setNewVisible(false);
    localGridViewHolder.title.setText(this.items.get(paramInt).getFunname());
    localGridViewHolder.title.setVisibility(View.VISIBLE);
    // accountIcons and currentIcons are indexed by position, so each needs an entry for every item
    // shown.
    if ((TradeLogin.loginType == 0) && (this.category == "jylx"))
      localGridViewHolder.icon.setIconDrawable(this.context.getResources().getDrawable(this.owner.accountIcons[paramInt]));
    else
      localGridViewHolder.icon.setIconDrawable(this.context.getResources().getDrawable(this.owner.currentIcons[paramInt]));
    // The listener is set again on every bind because recycled cells change position.
    localGridViewHolder.layout.setOnClickListener(new GridItemClickListener(this, paramInt));
    return paramView;
  }

  /**
   * True at the first item marked new; a null or empty list gives false.
   */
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

  public void setItems(ArrayList<ItemInfo> paramArrayList)
  {
    this.items = paramArrayList;
    notifyDataSetChanged();
  }

  /**
   * The category given here picks which icon array getView uses; setItems alone keeps the last
   * one.
   */
  public void setItemsForCategory(ArrayList<ItemInfo> paramArrayList, String paramString)
  {
    this.categoryFilter = new String[1];
    this.categoryFilter[0] = paramString;
    this.category = paramString;
    setItems(paramArrayList);
  }
}
