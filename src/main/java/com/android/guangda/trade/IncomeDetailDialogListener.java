package com.android.guangda.trade;

import android.view.View;

class IncomeDetailDialogListener implements View.OnClickListener {

    final IncomeDetail detail;

    IncomeDetailDialogListener(IncomeDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        // Shows dialog id 1 of the owning IncomeDetail.
        detail.showDialog(1);
    }
}
