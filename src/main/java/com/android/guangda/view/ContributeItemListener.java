/*
 * When a ContributeView row is chosen, navigates to 2002 with that row's code and name, type 1, a
 * back button, no menu and the current home page index as page_index. After navigating, it removes
 * any packet held for the fragment's window type.
 */
package com.android.guangda.view;

import android.os.Bundle;

import com.android.guangda.BaseThreadManager;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.widget.ContributeClickListener;

class ContributeItemListener implements ContributeClickListener {
    final ContributeFragment fragment;

    ContributeItemListener(ContributeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(String code, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("page_index", FragmentHolder.getInstance().getHomePage());
        bundle.putBoolean("has_menu", false);
        bundle.putBoolean("can_back", true);

        bundle.putString("code", code);
        bundle.putString("name", name);
        bundle.putInt("type", 1);

        fragment.navigate(2002, bundle);

        BaseThreadManager.getInstance().getHolder().removePacket(fragment.getWindowType());
    }
}
