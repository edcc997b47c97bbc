/*
 * Gives the guide gallery one full-size image per entry of AppConstants.guideImages and reuses
 * inflated items through GalleryViewHolder tags. Only the last page shows the start button, sized
 * and placed from AppState screen dimensions and wired to the screen's touchListener.
 */
package com.android.guangda.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.guangda.AppConstants;
import com.android.guangda.AppState;
import com.android.guangda.R;

/**
 * 引导页 Gallery 适配器。
 * <ul>
 *   <li>{@link #getCount} -> AppConstants.guideImages.length</li>
 *   <li>{@link #getView}：最后一项显示开始按钮</li></ul>
 */
class LeadGalleryAdapter extends BaseAdapter {
  final LeadScreen screen;

  public LeadGalleryAdapter(LeadScreen screen, Context context) {
    this.screen = screen;
  }

  public int getCount() {
    return AppConstants.guideImages.length;
  }

  /**
   * Both the item and its id are just the position.
   */
  public Object getItem(int position) {
    return position;
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    GalleryViewHolder holder;
    // A recycled view keeps its holder in the tag, so findViewById runs only when a new item is
    // inflated.
    if (convertView == null) {
      holder = new GalleryViewHolder(screen);
      convertView = this.screen.inflater.inflate(R.layout.ui_lead_item, (ViewGroup) null);
      holder.icon = (ImageView) convertView.findViewById(R.id.gall_img_item);
      holder.button = (Button) convertView.findViewById(R.id.btn_gallery);
      convertView.setTag(holder);
    } else {
      holder = (GalleryViewHolder) convertView.getTag();
    }

    if (position == AppConstants.guideImages.length - 1) {
      holder.button.setVisibility(View.VISIBLE);
      // 按钮尺寸 width=screenWidth*2/5, height = width/3
      int btnW = AppState.screenWidth * 2 / 5;
      // With integer division, a 1080-pixel-wide screen gives btnW = 432 and btnH = 144.
      int btnH = btnW / 3;
      RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(btnW, btnH);

      if (AppState.screenHeight > 1000) {
        // The left margin centers the button: (1080 - 432) / 2 = 324. The top margin is
        // screenHeight + 40 - btnH above 1000 pixels of height and screenHeight + 30 - btnH
        // otherwise.
        buttonParams.setMargins((AppState.screenWidth - btnW) / 2, AppState.screenHeight + 30 + 10 - btnH, 0, 0);
      } else if (AppState.screenHeight > 500) {
        buttonParams.setMargins((AppState.screenWidth - btnW) / 2, AppState.screenHeight + 30 - btnH, 0, 0);
      } else {
        buttonParams.setMargins((AppState.screenWidth - btnW) / 2, AppState.screenHeight + 30 - btnH, 0, 0);
      }

      holder.button.setLayoutParams(buttonParams);
      holder.button.setText("");
      holder.button.setTextColor(Color.WHITE);
      holder.button.setBackgroundResource(R.drawable.selector_btn_start);
      holder.button.setOnClickListener(this.screen.touchListener);
    } else {
      // A recycled view may come from the last page, so every other page hides the button
      // explicitly.
      holder.button.setVisibility(View.GONE);
    }

    Bitmap bitmap = BitmapFactory.decodeResource(this.screen.getResources(), AppConstants.guideImages[position]);
    // -1 is MATCH_PARENT for width and height; FIT_XY stretches the bitmap to fill them.
    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
        -1, -1);
    holder.icon.setImageBitmap(bitmap);
    holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
    holder.icon.setLayoutParams(imageParams);
    return convertView;
  }
}
