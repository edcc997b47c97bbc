/*
 * Supplies the rows of TradeFragment's product list from a list of ItemInfo. Each bind resets the
 * row icon, then uses one of three sources: a built-in icon looked up by the item's numeric funid,
 * a bitmap from AppState.bitmapCache, or a Volley image request through the owner's presenter,
 * whose ImageLoadListener fills the cache and refreshes the list. setItems and setItemsForCategory
 * replace the list, refresh the view and update the owner's tab badge. Each row's
 * ProductClickListener reads the list and categories back from this adapter.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.util.AppUtils;
import com.android.guangda.vo.ItemInfo;

import java.util.ArrayList;

class ProductListAdapter extends BaseAdapter
{
  /**
   * Holds one category name once setItemsForCategory has run, and is null before that.
   */
  String[] categories;
  Context context;
  ArrayList<ItemInfo> items;
  final TradeFragment owner;

  public ProductListAdapter(TradeFragment owner, Context context)
  {
    this.owner = owner;
    this.context = context;
  }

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
    if ((this.items != null) && (this.items.size() > position))
      return this.items.get(position);
    return null;
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // Returns null for positions outside the list, including when no list is set.
    if ((this.items == null) || (position >= this.items.size()))
      return null;
    ProductViewHolder holder;
    if (convertView == null)
    {
      holder = new ProductViewHolder(this);
      convertView = LayoutInflater.from(this.owner.getActivity()).inflate(R.layout.ui_trade_notices_item, null);
      holder.title = ((TextView)convertView.findViewById(R.id.maintitle));
      holder.subtitle = ((TextView)convertView.findViewById(R.id.subtitle));
      holder.newMark = convertView.findViewById(R.id.img_new);
      holder.icon = ((ImageView)convertView.findViewById(R.id.img));
      holder.divider = convertView.findViewById(R.id.divider);
      convertView.setTag(holder);
    }
    else
    {
      holder = (ProductViewHolder)convertView.getTag();
    }
    // The default drawable is set first because a recycled row may still show another item's icon
    // until the real one is resolved.
    holder.icon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ht_default));
    if (this.items.get(position).isNew())
      holder.newMark.setVisibility(View.VISIBLE);
    else
      holder.newMark.setVisibility(View.GONE);
    // The divider is hidden for every row.
    holder.divider.setVisibility(View.GONE);
    int funId;
    try
    {
      // A funid that is not a number, such as null or empty text, falls back to 0 through the
      // catch.
      funId = Integer.parseInt(this.items.get(position).getFunid());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      funId = 0;
    }
    int iconId = AppUtils.getFunctionIcon(funId);
    if (iconId == 0)
    {
      // no built-in icon: use the cached bitmap or load it from the item's image url
      try
      {
        Bitmap cachedIcon = AppState.bitmapCache.get(this.items.get(position).getImgurl());
        if (cachedIcon != null)
        {
          holder.icon.setImageBitmap(cachedIcon);
        }
        else
        {
          // The request decodes at most 300 by 300 pixels in ARGB_8888. Its tag is the item
          // itself, so cancelAll on that item first drops any earlier pending request for it
          // before the new one is queued.
          com.android.volley.toolbox.ImageRequest imageRequest = new com.android.volley.toolbox.ImageRequest(this.items.get(position).getImgurl(), new ImageLoadListener(this, holder, position), 300, 300, Bitmap.Config.ARGB_8888, null);
          imageRequest.setShouldCache(true);
          imageRequest.setTag(this.items.get(position));
          this.owner.presenter.cancelAll(this.items.get(position));
          this.owner.presenter.add(imageRequest);
        }
      }
      catch (Exception e)
      {
        // Any exception while reading the cache or building the request shows the logo drawable
        // instead.
        holder.icon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.icon_logo));
      }
    }
    else
    {
      holder.icon.setImageDrawable(this.context.getResources().getDrawable(iconId));
    }
    holder.title.setText(this.items.get(position).getFunname());
    String shortTitle = this.items.get(position).getShorttitle();
    // The subtitle is shown only for a non-empty short title; otherwise it is removed from the
    // layout.
    if ((shortTitle != null) && (!shortTitle.equals("")) && (shortTitle.length() > 0))
    {
      holder.subtitle.setText(shortTitle);
      holder.subtitle.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.subtitle.setVisibility(View.GONE);
    }
    convertView.setOnClickListener(new ProductClickListener(this, position));
    return convertView;
  }

  /**
   * Reports whether any item is flagged new, stopping at the first one, and returns false for a
   * null or empty list.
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

  public void setItems(ArrayList<ItemInfo> items)
  {
    this.items = items;
    notifyDataSetChanged();
    // Every change of the list also calls the owner's updateTabBadge.
    this.owner.updateTabBadge();
  }

  public void setItemsForCategory(ArrayList<ItemInfo> items, String category)
  {
    // ProductClickListener reads this single category when it clears "new" flags in the cache;
    // setItems alone does not set it.
    this.categories = new String[1];
    this.categories[0] = category;
    setItems(items);
  }
}
