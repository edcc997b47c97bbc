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

/**
 * List of notice items, each with a built-in or downloaded icon, a "new" marker and an optional
 * subtitle.
 */
class ProductListAdapter extends BaseAdapter
{
  String[] categories;
  Context context;
  ArrayList<ItemInfo> items;
  final TradeFragment owner;

  public ProductListAdapter(TradeFragment paramTradeFragment, Context paramContext)
  {
    this.owner = paramTradeFragment;
    this.context = paramContext;
  }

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
    if ((this.items != null) && (this.items.size() > paramInt))
      return this.items.get(paramInt);
    return null;
  }

  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // An index past the end of the list gets no view.
    if ((this.items == null) || (paramInt >= this.items.size()))
      return null;
    ProductViewHolder holder;
    if (paramView == null)
    {
      holder = new ProductViewHolder(this);
      paramView = LayoutInflater.from(this.owner.getActivity()).inflate(R.layout.ui_trade_notices_item, null);
      holder.title = ((TextView)paramView.findViewById(R.id.maintitle));
      holder.subtitle = ((TextView)paramView.findViewById(R.id.subtitle));
      holder.newMark = paramView.findViewById(R.id.img_new);
      holder.icon = ((ImageView)paramView.findViewById(R.id.img));
      holder.divider = paramView.findViewById(R.id.divider);
      paramView.setTag(holder);
    }
    else
    {
      holder = (ProductViewHolder)paramView.getTag();
    }
    // The default icon is set first so a recycled row does not keep the previous row's image while
    // a new one loads.
    holder.icon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ht_default));
    if (this.items.get(paramInt).isNew())
      holder.newMark.setVisibility(View.VISIBLE);
    else
      holder.newMark.setVisibility(View.GONE);
    // The divider is hidden in every row.
    holder.divider.setVisibility(View.GONE);
    int i;
    try
    {
      // A funid that is not a number falls back to 0, and the lookup below then uses 0.
      i = Integer.parseInt(this.items.get(paramInt).getFunid());
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
      i = 0;
    }
    int j = AppUtils.getFunctionIcon(i);
    if (j == 0)
    {
      // no built-in icon: use the cached bitmap or load it from the item's image url
      try
      {
        // Bitmaps are cached by image url, and ImageLoadListener fills the cache after a download.
        Bitmap localBitmap = AppState.bitmapCache.get(this.items.get(paramInt).getImgurl());
        if (localBitmap != null)
        {
          holder.icon.setImageBitmap(localBitmap);
        }
        else
        {
          // Asks for the image at 300 by 300 in ARGB_8888.
          com.android.volley.toolbox.ImageRequest localImageRequest = new com.android.volley.toolbox.ImageRequest(this.items.get(paramInt).getImgurl(), new ImageLoadListener(this, holder, paramInt), 300, 300, Bitmap.Config.ARGB_8888, null);
          localImageRequest.setShouldCache(true);
          localImageRequest.setTag(this.items.get(paramInt));
          this.owner.presenter.cancelAll(this.items.get(paramInt));
          this.owner.presenter.add(localImageRequest);
        }
      }
      catch (Exception localException2)
      {
        // If any step of the lookup or request throws, the row gets the logo icon instead.
        holder.icon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.icon_logo));
      }
    }
    else
    {
      holder.icon.setImageDrawable(this.context.getResources().getDrawable(j));
    }
    holder.title.setText(this.items.get(paramInt).getFunname());
    String str = this.items.get(paramInt).getShorttitle();
    // The subtitle is shown only for non-empty text; otherwise it is removed from the layout.
    if ((str != null) && (!str.equals("")) && (str.length() > 0))
    {
      holder.subtitle.setText(str);
      holder.subtitle.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.subtitle.setVisibility(View.GONE);
    }
    // The listener is replaced on each bind because a recycled row may now show another position.
    paramView.setOnClickListener(new ProductClickListener(this, paramInt));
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
    // Every new list also refreshes the tab badge.
    this.owner.updateTabBadge();
  }

  public void setItemsForCategory(ArrayList<ItemInfo> paramArrayList, String paramString)
  {
    // ProductClickListener reads this single category when it clears "new" flags in the cache;
    // setItems alone does not set it.
    this.categories = new String[1];
    this.categories[0] = paramString;
    setItems(paramArrayList);
  }
}
