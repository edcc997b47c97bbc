/*
 * Volley callback for a product icon requested by ProductListAdapter. It puts the bitmap, or a
 * default logo when none arrived, on the row's holder and then refreshes the list.
 */
package com.android.guangda.view.main;

import android.graphics.Bitmap;

import com.android.guangda.AppState;
import com.android.guangda.R;

class ImageLoadListener
  implements com.android.volley.Response.Listener<Bitmap>
{
  final ProductListAdapter adapter;
  private final ProductViewHolder holder;
  private final int position;

  ImageLoadListener(ProductListAdapter adapter, ProductViewHolder holder, int position)
  {
    this.adapter = adapter;
    this.holder = holder;
    this.position = position;
  }

  @Override
  public void onResponse(Bitmap paramBitmap)
  {
    if (paramBitmap == null)
    {
      this.holder.icon.setImageDrawable(this.adapter.context.getResources().getDrawable(R.drawable.icon_logo));
    }
    else
    {
      this.holder.icon.setImageBitmap(paramBitmap);
      // The cache key is the item's image url, the key ProductListAdapter checks before
      // requesting, so the next bind finds the bitmap. The position must still index items when
      // the response arrives.
      AppState.bitmapCache.put(this.adapter.items.get(this.position).getImgurl(), paramBitmap);
    }
    this.adapter.notifyDataSetChanged();
  }
}
