/*
 * Handles taps on gallery items: it reports the index to the activity, then records the tapped
 * label as selectedText and refreshes the adapter so the highlight moves.
 */
package com.android.guangda.ctrl;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class ItemClickListener
  implements AdapterView.OnItemClickListener
{
  final GalleryController controller;

  ItemClickListener(GalleryController controller)
  {
    this.controller = controller;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The modulo maps a reported position back into items; for example, position 7 with 5 items
    // gives 2.
    int index = position % this.controller.items.length;
    this.controller.activity.onSelectionChanged(index);
    if (view != null)
    {
      this.controller.selectedText = ((TextView)view.getTag()).getText().toString();
      this.controller.adapter.notifyDataSetChanged();
    }
  }
}
