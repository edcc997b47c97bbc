/*
 * Supplies the gallery's item views from the controller's items array. Each item is a bold
 * TextView centered inside a LinearLayout, and the entry whose text equals the controller's
 * selectedText is highlighted.
 */
package com.android.guangda.ctrl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;

class GalleryAdapter extends BaseAdapter
{
  private Context context;
  final GalleryController controller;

  public GalleryAdapter(GalleryController controller, Context context)
  {
    this.controller = controller;
    this.context = context;
  }

  @Override
  public int getCount()
  {
    return this.controller.items.length;
  }

  @Override
  public Object getItem(int position)
  {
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
    View itemView;
    // Only new rows build the layout. The TextView is stored as the layout's tag, so a recycled
    // row reaches it through getTag without a child lookup.
    if (convertView == null)
    {
      LinearLayout layout = new LinearLayout(this.context);
      TextView textView = new TextView(this.context);
      // setTextSize takes scaled pixels, so AppState.textSize is divided by AppState.density
      // before use.
      textView.setTextSize(AppState.textSize / AppState.density);
      textView.setPadding(10, 0, 10, 0);
      textView.getPaint().setFakeBoldText(true);
      layout.setTag(textView);
      layout.addView(textView);
      layout.setGravity(Gravity.CENTER);
      itemView = layout;
    }
    else
    {
      itemView = convertView;
    }
    TextView label = (TextView)itemView.getTag();
    label.setText(this.controller.items[position]);
    // Selection is matched by text, so if items holds the same string more than once, every copy
    // is drawn highlighted.
    if (this.controller.items[position].equals(this.controller.selectedText))
    {
      // Both branches set the color and background, because a recycled view keeps the styling of
      // the row it last showed.
      label.setTextColor(-14747649);
      itemView.setBackgroundResource(R.drawable.mbg_corner);
    }
    else
    {
      label.setTextColor(-2565928);
      itemView.setBackgroundResource(android.R.color.transparent);
    }
    label.setGravity(Gravity.CENTER);
    itemView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.MATCH_PARENT));
    return itemView;
  }
}
