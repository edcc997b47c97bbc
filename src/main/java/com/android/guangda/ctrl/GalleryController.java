/*
 * Builds a horizontal gallery of text items and places it inside a LinearLayout supplied by the
 * caller. attachContainer must run before setBounds or setVisible, since both use the container.
 * setBounds sizes and positions the container and puts the gallery in it. showItems or selectItem
 * binds the adapter and records selectedText, which GalleryAdapter uses for highlighting and
 * ItemClickListener updates on taps.
 */
package com.android.guangda.ctrl;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.widget.Gallery;

public class GalleryController
{
  private LinearLayout.LayoutParams galleryParams;
  private LinearLayout container;
  private Bounds bounds;
  String selectedText;
  /**
   * Created along with the controller, so the handler binds to the looper of the thread that
   * constructs it.
   */
  Handler handler = new ControllerHandler(this);
  GalleryAdapter adapter;
  WindowsManager activity;
  String[] items;
  private Gallery gallery;

  public GalleryController(Context context, String[] items)
  {
    this.activity = ((WindowsManager)context);
    this.items = items;
    this.adapter = new GalleryAdapter(this, this.activity);
    this.gallery = new Gallery(this.activity);
    this.gallery.setPadding(0, 3, 0, 0);
    this.gallery.setSpacing(0);
  }

  public void attachContainer(LinearLayout container)
  {
    this.container = container;
    this.gallery.setOnItemClickListener(new ItemClickListener(this));
  }

  public void dismiss()
  {
  }

  /**
   * The adapter is rebound before the selection moves. A position outside items throws on the last
   * line, after the gallery has already been updated.
   */
  public void selectItem(int position)
  {
    this.gallery.setAdapter(this.adapter);
    this.gallery.setSelection(position);
    this.selectedText = this.items[position];
  }

  public void setBounds(Bounds bounds)
  {
    this.bounds = bounds;
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bounds.width, bounds.height);
    this.container.setLayoutParams(layoutParams);
    this.container.setBackgroundResource(R.drawable.btn2);
    // The margins are set after the params are attached. This works because the container holds
    // this same object, so they take effect at its next layout.
    layoutParams.setMargins(bounds.left, bounds.top, 0, 0);
    this.container.removeAllViews();
    this.galleryParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    this.gallery.setLayoutParams(this.galleryParams);
    this.container.addView(this.gallery);
  }

  public void setVisible(boolean visible)
  {
    if (!visible)
      this.container.setVisibility(View.INVISIBLE);
  }

  public void showItems()
  {
    // Null or empty items hides the container instead of binding the adapter, which avoids reading
    // items[0].
    if ((this.items == null) || (this.items.length == 0))
    {
      setVisible(false);
      return;
    }
    this.gallery.setAdapter(this.adapter);
    this.gallery.setSelection(0);
    this.selectedText = this.items[0];
  }
}
