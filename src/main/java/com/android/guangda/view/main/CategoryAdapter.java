/*
 * Supplies the rows of a list of CategoryItem objects for AddFunFragment. setItems swaps in a new
 * list and refreshes the view, and getCount and getView then read that same list. Each row shows
 * the item's name, shows its image only for items flagged new, and gets a CategoryClickListener
 * bound to its position.
 */
package com.android.guangda.view.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.vo.CategoryItem;

import java.util.ArrayList;

class CategoryAdapter extends BaseAdapter
{
  /**
   * Null until setItems is first called, and getCount then reports zero rows.
   */
  ArrayList<CategoryItem> items;
  final AddFunFragment owner;

  CategoryAdapter(AddFunFragment owner)
  {
    this.owner = owner;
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
    // Positions at or past the end return null instead of throwing.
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
    CategoryViewHolder holder;
    // A recycled row already carries its holder in its tag, so each row view is inflated and
    // looked up only once.
    if (convertView == null)
    {
      holder = new CategoryViewHolder(this);
      convertView = LayoutInflater.from(this.owner.getActivity()).inflate(R.layout.ui_home_add_item1, null);
      holder.icon = ((ImageView)convertView.findViewById(R.id.img));
      holder.title = ((TextView)convertView.findViewById(R.id.name));
      convertView.setTag(holder);
    }
    else
    {
      holder = (CategoryViewHolder)convertView.getTag();
    }
    holder.title.setText(this.items.get(position).getName());
    if (this.items.get(position).isNew())
      holder.icon.setVisibility(View.VISIBLE);
    else
      holder.icon.setVisibility(View.GONE);
    // A new listener is attached on every bind because a recycled view may now show a different
    // position.
    convertView.setOnClickListener(new CategoryClickListener(this, position));
    return convertView;
  }

  public void setItems(ArrayList<CategoryItem> items)
  {
    this.items = items;
    notifyDataSetChanged();
  }
}
