/*
 * Quick-quantity boxes: checking one unchecks the rest and fills the quantity with all, half, a
 * third or a quarter of canNumValue, floored to lots of 100. Unchecking clears the quantity only
 * while firstLoad is true.
 */
package com.android.guangda.trade.margin;

import android.widget.CompoundButton;

import com.android.guangda.R;

class MarEntrustQuantityCheck implements CompoundButton.OnCheckedChangeListener {
	final MarEntrust entrust;
	MarEntrustQuantityCheck(MarEntrust e) { entrust=e; }

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		int availVal = 0;
		if (isChecked) {
			boolean hasError = false;
			try {

				// Non-numeric text, such as an empty value, makes parseInt throw and leads to
				// unchecking every box.
				availVal = Integer.parseInt(entrust.canNumValue.getText()
						.toString());
			} catch (Exception e) {

				hasError = true;
			}
			if (!hasError) {

				int cid = buttonView.getId();

				// Index into numCheckBoxes: all is 0, half 1, third 2, quarter 3.
				int selectedIdx = 0;
				switch (cid) {
				case R.id.num_all_cb:
					selectedIdx = 0;
					break;
				case R.id.num_4_cb:
					selectedIdx = 3;
					break;
				case R.id.num_3_cb:
					selectedIdx = 2;
					break;
				case R.id.num_2_cb:
					selectedIdx = 1;
					break;
				default:
					selectedIdx = 0;
					break;
				}

				for (int i = 0; i < entrust.numCheckBoxes.length; i++) {
					if (i != selectedIdx) {
						entrust.numCheckBoxes[i].setChecked(false);
					}
				}

				switch (cid) {
				case R.id.num_all_cb:
					entrust.quantityEdit.setText(availVal + "");
					break;
				case R.id.num_4_cb:
					// e.g. 1250 available: 1250/4 is 312, /100 is 3, so 300.
					int quarter = availVal / 4 / 100 * 100;
					entrust.quantityEdit.setText(quarter + "");
					break;
				case R.id.num_3_cb:
					int third = availVal / 3 / 100 * 100;
					entrust.quantityEdit.setText(third + "");
					break;
				case R.id.num_2_cb:
					int half = availVal / 2 / 100 * 100;
					entrust.quantityEdit.setText(half + "");
					break;
				default:
					break;
				}

			} else {

				entrust.uncheckNumBoxes();
			}
		} else {
			// Toggle and volume buttons set firstLoad false before unchecking, so that uncheck
			// keeps the typed quantity and rearms firstLoad.
			if (entrust.firstLoad) {
				entrust.quantityEdit.setText("");
			} else {
				entrust.firstLoad = true;
			}
		}

	}
}
