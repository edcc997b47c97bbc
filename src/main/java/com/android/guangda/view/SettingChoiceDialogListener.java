/*
 * Applies the confirmed choice of a SettingScreen dialog. Most cases turn screen.checkedIndex into
 * an AppState value, write it with screen.rmsAdapter and commit. Case 4 hands off to
 * sendSettingUpdate, case 5 saves the checkbox flags and case 6 reads the three spinners. Cases 0,
 * 9 and 11 may open another dialog or call the screen's sync methods. A choice with no case does
 * nothing.
 */
package com.android.guangda.view;

import android.content.DialogInterface;

import com.android.guangda.AppState;
import com.android.guangda.R;

/**
 * The confirm handler for every settings choice dialog. choice picks the setting, and
 * screen.checkedIndex holds the radio id picked.
 */
class SettingChoiceDialogListener implements
		DialogInterface.OnClickListener {

	final SettingScreen screen;
	private final int choice;

	SettingChoiceDialogListener(SettingScreen screen, int choice) {
		this.screen = screen;
		this.choice = choice;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (this.choice) {
		case 0:
			// list entries open dialogs numbered from 5001 on
			if (screen.checkedIndex != 0) {
				// For example, checkedIndex 2 opens dialog 5003. Item 0 opens nothing.
				screen.showDialog(screen.checkedIndex + 5000 + 1);
			}

			break;

		case 1:
			// For example, radio id 3 saves INFO_AUTO_SHOW as 2. The F10 and first-view cases use
			// the same minus-one mapping.
			AppState.infoAutoShow = screen.checkedIndex - 1;
			screen.rmsAdapter.putInt(
					"INFO_AUTO_SHOW",
					AppState.infoAutoShow);
			screen.rmsAdapter.commit();
			break;
		case 2:
			AppState.f10Table = screen.checkedIndex - 1;
			screen.rmsAdapter.putInt("TABLE_F10",
					AppState.f10Table);
			screen.rmsAdapter.commit();
			break;
		case 3:
			AppState.firstView = screen.checkedIndex - 1;
			// An id of 0 would give -1, so the first view is floored at 0.
			if (AppState.firstView < 0) {
				AppState.firstView = 0;
			}
			screen.rmsAdapter.putInt( "FIRST_VIEW",
					AppState.firstView);
			screen.rmsAdapter.commit();
			break;
		case 4:
			screen.sendSettingUpdate();
			break;
		case 5:
			// This stores the same array as screen.pushFlags, so later checkbox changes also alter
			// AppState.messageBoxChoice until one of them is reassigned.
			AppState.messageBoxChoice = screen.pushFlags;
			screen.rmsAdapter.putBytes(
					"MESSAGEBOX_CHOICE",
					AppState.messageBoxChoice);
			screen.rmsAdapter.commit();
			break;

		case 6:

			// Spinner positions are mapped to times by getRefreshOption. Each value is saved right
			// after its put.
			AppState.rankRefreshTime = screen.getRefreshOption(screen.spinners[0].getSelectedItemPosition());
			AppState.minuteRefreshTime = screen.getRefreshOption(screen.spinners[1].getSelectedItemPosition());
			AppState.klineRefreshTime = screen.getRefreshOption(screen.spinners[2].getSelectedItemPosition());

			screen.rmsAdapter.putInt("TIME_RANK",
					AppState.rankRefreshTime);
			screen.rmsAdapter.commit();
			screen.rmsAdapter.putInt("TIME_MINUTE",
					AppState.minuteRefreshTime);
			screen.rmsAdapter.commit();
			screen.rmsAdapter.putInt("TIME_KLINE",
					AppState.klineRefreshTime);
			screen.rmsAdapter.commit();

			break;

		case 9:
			// Only a changed value is saved, and a change to 1 then opens the setting dialog,
			// passing 11.
			if (AppState.synchroAuto != screen.checkedIndex) {
				AppState.synchroAuto = screen.checkedIndex;
				screen.rmsAdapter.putInt(
						"SYNCHRO_AUTO",
						AppState.synchroAuto);
				screen.rmsAdapter.commit();
				if (AppState.synchroAuto == 1) {
					screen.showSettingDialog(11,
							screen.getString(R.string.synchro_set));
				}

			}
			break;
		case 11:
			// Ids outside 1 to 3 do nothing here.
			if (screen.checkedIndex == 1) {
				screen.synchronize(2);
			} else if (screen.checkedIndex == 2) {
				AppState.synchroTime = 0;
				screen.startSynchro();
			} else if (screen.checkedIndex == 3) {
				screen.synchronize(0);
			}
			break;
		case 15:
			// Any other id keeps the current mineMsgFlag but still writes it again.
			if (screen.checkedIndex == 1) {
				AppState.mineMsgFlag = 1;
			} else if (screen.checkedIndex == 2) {
				AppState.mineMsgFlag = 2;
			}
			screen.rmsAdapter.putInt("MINE_MSG_FLAG", AppState.mineMsgFlag);
			screen.rmsAdapter.commit();
			break;
		}
	}
}
