/*
 * Validates the CashAppointment form and, if every check passes, shows a dialog summarising the
 * bank, amount and date. The dialog's OK button submits the appointment.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.view.View;

import com.android.guangda.R;
import com.android.guangda.trade.protocol.TradeCodes;

class CashAppointmentConfirmListener implements View.OnClickListener {
	final CashAppointment owner;

	CashAppointmentConfirmListener(CashAppointment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// A null response (bank list) means the data is still loading, so nothing is checked yet.
		if(owner.response == null) {
			owner.showError("　　数据请求中……");
			return;
		}
		String amt = owner.amountEdit.getText().toString();
		if(amt==null || amt.length()==0) {
			owner.showErrorMessage(1);
			return;
		}
		// Each failed check shows a numbered error and stops. Error 1 means the amount is empty, 2
		// means the date is empty, and 3 means the date is before today.
		String sdate = owner.dateEdit.getText().toString();
		if(sdate==null || sdate.length()==0) {
			owner.showErrorMessage(2);
			return;
		}
		// A plain string compare against TradeCodes.getToday(). It orders dates correctly only
		// when both strings share one fixed-width format; a date that sorts lower than today is
		// rejected.
		if(sdate.compareTo(TradeCodes.getToday()) < 0) {
			owner.showErrorMessage(3);
		} else {
			String msg = "";
			msg += "银行名称:" + owner.bankSpinner.getSelectedItem().toString() + "\n";
			msg += "转账金额:" + owner.amountEdit.getText().toString()+ "\n";
			msg += "预约转出日期:" + owner.dateEdit.getText().toString()+ "\n";
			msg += "是否确认转账";
			new AlertDialog.Builder(owner)
			.setTitle("预约取款")
			.setMessage(msg)
			.setPositiveButton(R.string.confirm, new CashAppointmentConfirmOkListener(this))
			.setNegativeButton(R.string.cancel, new CashAppointmentConfirmCancelListener(this))
			.show();
		}
	}

}
