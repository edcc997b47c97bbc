/*
 * Routes the end-date click to the owning IncomeDetail. Picking and applying the date is left to
 * the dialog it creates.
 */
package com.android.guangda.trade;

import android.view.View;

class IncomeDetailEndDateClick implements View.OnClickListener {

    final IncomeDetail detail;

    IncomeDetailEndDateClick(IncomeDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        // Shows dialog id 1 of the owning IncomeDetail.
        detail.showDialog(1);
    }
}
