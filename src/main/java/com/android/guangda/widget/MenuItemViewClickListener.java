/*
 * Routes clicks on menu tab buttons to a MenuItemView. Each button id maps to a fixed index, and
 * choosing a new index updates the view's selection, then reports the layout type and that index
 * to the view's pick listener. Two other ids open the news list screen instead. All state lives on
 * the shared MenuItemView, whose selectedIndex, layoutType, itemListener and windowsManager this
 * class reads and writes directly. A null itemListener only skips the report, but windowsManager
 * is dereferenced without a check when a news id is clicked.
 */
package com.android.guangda.widget;

import android.view.View;

import com.android.guangda.R;
import com.android.guangda.view.NewsList;

class MenuItemViewClickListener implements View.OnClickListener
{
    /**
     * Every click reads and writes this view's fields, and the listener keeps no selection of its
     * own, so the view's selectedIndex is the only record of the current choice.
     */
    final MenuItemView view;
    
    MenuItemViewClickListener(MenuItemView menuItemView)
    {
      this.view = menuItemView;
    }
    
    /**
     * Each selection case follows one pattern. If the button's index already equals selectedIndex,
     * nothing happens, so repeated taps fire no duplicate pick. Otherwise the index is stored,
     * updateSelection runs, and then itemListener.onPick receives layoutType and the new index.
     */
    public void onClick(View v)
    {
      switch (v.getId())
      {
      // menu_ty1 to menu_ty4 select indices 0 to 3. For example, with selectedIndex 0, tapping
      // menu_ty3 stores 2, refreshes the view and calls onPick(layoutType, 2); a second tap on
      // menu_ty3 finds 2 already stored and does nothing.
      case R.id.menu_ty1:
        if (view.selectedIndex != 0)
        {
          view.selectedIndex = 0;
          // updateSelection runs before onPick, so the view already shows the new choice when the
          // listener reacts to it.
          view.updateSelection();
          // When no listener is set the report is skipped, but the new index and the refresh still
          // stand.
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty2:
        if (view.selectedIndex != 1)
        {
          view.selectedIndex = 1;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty3:
        if (view.selectedIndex != 2)
        {
          view.selectedIndex = 2;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty4:
        if (view.selectedIndex != 3)
        {
          view.selectedIndex = 3;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      // menu_ty101 and menu_ty102 select indices 0 and 1. The same small numbers come from many id
      // groups, and the listener receives only layoutType and the index, never the id, so groups
      // are told apart only by layoutType.
      case R.id.menu_ty101:
        if (view.selectedIndex != 0)
        {
          view.selectedIndex = 0;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty102:
        if (view.selectedIndex != 1)
        {
          view.selectedIndex = 1;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      // menu_ty111 to menu_ty113 select indices 0 to 2.
      case R.id.menu_ty111:
        if (view.selectedIndex != 0)
        {
          view.selectedIndex = 0;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty112:
        if (view.selectedIndex != 1)
        {
          view.selectedIndex = 1;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty113:
        if (view.selectedIndex != 2)
        {
          view.selectedIndex = 2;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      // menu_ty121 and menu_ty122 select indices 0 and 1.
      case R.id.menu_ty121:
        if (view.selectedIndex != 0)
        {
          view.selectedIndex = 0;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty122:
        if (view.selectedIndex != 1)
        {
          view.selectedIndex = 1;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      // menu_ty131 and menu_ty132 select indices 0 and 1.
      case R.id.menu_ty131:
        if (view.selectedIndex != 0)
        {
          view.selectedIndex = 0;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty132:
        if (view.selectedIndex != 1)
        {
          view.selectedIndex = 1;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      // menu_ty141 to menu_ty143 select indices 0 to 2; with 2 stored, a tap on menu_ty141 stores
      // 0 and reports onPick(layoutType, 0).
      case R.id.menu_ty141:
        if (view.selectedIndex != 0)
        {
          view.selectedIndex = 0;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty142:
        if (view.selectedIndex != 1)
        {
          view.selectedIndex = 1;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty143:
        if (view.selectedIndex != 2)
        {
          view.selectedIndex = 2;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      // menu_ty151 and menu_ty152 select indices 0 and 1.
      case R.id.menu_ty151:
        if (view.selectedIndex != 0)
        {
          view.selectedIndex = 0;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty152:
        if (view.selectedIndex != 1)
        {
          view.selectedIndex = 1;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      // menu_ty11 selects 0, while menu_ty22, menu_ty23 and menu_ty24 select 1, 2 and 3. The index
      // follows the value written in each case, not the digits of the id.
      case R.id.menu_ty11:
        if (view.selectedIndex != 0)
        {
          view.selectedIndex = 0;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty22:
        if (view.selectedIndex != 1)
        {
          view.selectedIndex = 1;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty23:
        if (view.selectedIndex != 2)
        {
          view.selectedIndex = 2;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty24:
        if (view.selectedIndex != 3)
        {
          view.selectedIndex = 3;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      // These two ids share one branch. It opens the NewsList screen through the view's
      // windowsManager and leaves selectedIndex untouched, so these clicks never call onPick.
      case R.id.moreCont:
      case R.id.btnMoreNews:
        view.windowsManager.openScreen(NewsList.class);
        break;
      // menu_ty31 to menu_ty33 select indices 0 to 2.
      case R.id.menu_ty31:
        if (view.selectedIndex != 0)
        {
          view.selectedIndex = 0;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty32:
        if (view.selectedIndex != 1)
        {
          view.selectedIndex = 1;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty33:
        if (view.selectedIndex != 2)
        {
          view.selectedIndex = 2;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      // menu_ty41 to menu_ty44 select indices 0 to 3.
      case R.id.menu_ty41:
        if (view.selectedIndex != 0)
        {
          view.selectedIndex = 0;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty42:
        if (view.selectedIndex != 1)
        {
          view.selectedIndex = 1;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty43:
        if (view.selectedIndex != 2)
        {
          view.selectedIndex = 2;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty44:
        if (view.selectedIndex != 3)
        {
          view.selectedIndex = 3;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      // menu_ty51 and menu_ty52 select indices 0 and 1; with 1 stored, a tap on menu_ty51 stores 0
      // and reports onPick(layoutType, 0).
      case R.id.menu_ty51:
        if (view.selectedIndex != 0)
        {
          view.selectedIndex = 0;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty52:
        if (view.selectedIndex != 1)
        {
          view.selectedIndex = 1;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      // menu_ty61 and menu_ty62 select indices 0 and 1.
      case R.id.menu_ty61:
        if (view.selectedIndex != 0)
        {
          view.selectedIndex = 0;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty62:
        if (view.selectedIndex != 1)
        {
          view.selectedIndex = 1;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      // menu_ty71 to menu_ty73 select indices 0 to 2.
      case R.id.menu_ty71:
        if (view.selectedIndex != 0)
        {
          view.selectedIndex = 0;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty72:
        if (view.selectedIndex != 1)
        {
          view.selectedIndex = 1;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty73:
        if (view.selectedIndex != 2)
        {
          view.selectedIndex = 2;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      // menu_ty81 to menu_ty83 select indices 0 to 2.
      case R.id.menu_ty81:
        if (view.selectedIndex != 0)
        {
          view.selectedIndex = 0;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty82:
        if (view.selectedIndex != 1)
        {
          view.selectedIndex = 1;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty83:
        if (view.selectedIndex != 2)
        {
          view.selectedIndex = 2;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      // menu_ty91 to menu_ty95 select indices 0 to 4, the largest group in this switch.
      case R.id.menu_ty91:
        if (view.selectedIndex != 0)
        {
          view.selectedIndex = 0;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty92:
        if (view.selectedIndex != 1)
        {
          view.selectedIndex = 1;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty93:
        if (view.selectedIndex != 2)
        {
          view.selectedIndex = 2;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      case R.id.menu_ty94:
        if (view.selectedIndex != 3)
        {
          view.selectedIndex = 3;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      // menu_ty95 is the only id in the switch that yields index 4.
      case R.id.menu_ty95:
        if (view.selectedIndex != 4)
        {
          view.selectedIndex = 4;
          view.updateSelection();
          if (view.itemListener != null)
            view.itemListener.onPick(view.layoutType, view.selectedIndex);
        }
        break;
      // Clicks from any view id not listed above fall through here and change nothing.
      default:
        break;
      }
    }
}
