/*
 * When picker 7 reports a choice, shows one of three owner panels: position 0 shows technicalLay,
 * 1 basicLay and 2 dataLay, each hiding the other two with GONE.
 */
package com.android.guangda.view;

import android.view.View;

import com.android.guangda.widget.OnPickListener;

class TabVisibilityListener implements OnPickListener {
	final KlineFragment owner;

	TabVisibilityListener(KlineFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onPick(int id, int position) {
		// Picks from other ids, and positions outside 0-2, leave all three panels as they were.
		if (id == 7) {
			switch (position) {
				case 0:
					owner.technicalLay.setVisibility(View.VISIBLE);
					owner.basicLay.setVisibility(View.GONE);
					owner.dataLay.setVisibility(View.GONE);
					break;
				case 1:
					owner.technicalLay.setVisibility(View.GONE);
					owner.basicLay.setVisibility(View.VISIBLE);
					owner.dataLay.setVisibility(View.GONE);
					break;
				case 2:
					owner.technicalLay.setVisibility(View.GONE);
					owner.basicLay.setVisibility(View.GONE);
					owner.dataLay.setVisibility(View.VISIBLE);
					break;
			}
		}
	}
}
