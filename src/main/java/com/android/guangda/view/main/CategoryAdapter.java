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

/**
 * Lists CategoryItem rows with a title and a "new" marker.
 */
class CategoryAdapter extends BaseAdapter
{
  ArrayList<CategoryItem> items;
  final AddFunFragment owner;

  CategoryAdapter(AddFunFragment paramAddFunFragment)
  {
    this.owner = paramAddFunFragment;
  }

  @Override
  public int getCount()
  {
    // A null list counts as empty, so getView is never asked for a row.
    if (this.items == null)
      return 0;
    return this.items.size();
  }

  @Override
  public Object getItem(int paramInt)
  {
    // Returns null for an index past the end or when no list is set.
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
    CategoryViewHolder localCategoryViewHolder;
    // Inflates a row and its holder only when no recycled view is given.
    if (paramView == null)
    {
      localCategoryViewHolder = new CategoryViewHolder(this);
      paramView = LayoutInflater.from(this.owner.getActivity()).inflate(R.layout.ui_home_add_item1, null);
      localCategoryViewHolder.icon = ((ImageView)paramView.findViewById(R.id.img));
      localCategoryViewHolder.title = ((TextView)paramView.findViewById(R.id.name));
      paramView.setTag(localCategoryViewHolder);
    }
    else
    {
      localCategoryViewHolder = (CategoryViewHolder)paramView.getTag();
    }
    // A recycled row keeps its old text and marker until they are set here.
    localCategoryViewHolder.title.setText(this.items.get(paramInt).getName());
    if (this.items.get(paramInt).isNew())
      localCategoryViewHolder.icon.setVisibility(View.VISIBLE);
    else
      localCategoryViewHolder.icon.setVisibility(View.GONE);
    // The listener is replaced on each bind because a recycled row may now show another position.
    paramView.setOnClickListener(new CategoryClickListener(this, paramInt));
    return paramView;
  }

  public void setItems(ArrayList<CategoryItem> paramArrayList)
  {
    // Keeps the list that was passed in and redraws at once.
    this.items = paramArrayList;
    notifyDataSetChanged();
  }
}
