/*
 * Sends the quick-login SMS. A random code is stored in TradeConfig.credentials[1] and joined with
 * credentials[0] into the text. The message goes to the number of the company picked in the radio
 * group. Any exception shows a toast and leaves the screen open. On success the trade database is
 * saved and closed, and LoginScreen takes over.
 */
package com.android.guangda.view;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.view.View;
import android.widget.Toast;

import com.android.guangda.trade.TradeConfig;
import com.android.guangda.trade.protocol.TradeCodes;

class SendSmsClickListener implements View.OnClickListener {
    final QuickLoginScreen screen;

    SendSmsClickListener(final QuickLoginScreen s) {
        screen = s;
    }

    @Override
    public void onClick(final View v) {

        boolean sendSMS = false;
        try {
            // An empty broadcast Intent is used as the sent-status PendingIntent.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(screen, 0, new Intent(), 0);
            final SmsManager smsManager = SmsManager.getDefault();
            // A fresh random code is stored in loginParams[1] before it is placed in the message.
            TradeConfig.credentials[1] = new StringBuilder(String.valueOf(QuickLoginScreen.randomCode())).toString();
            // The code is written into credentials before the text is built, so the same value is
            // kept for the later login step.
            final String message = "dzh-8620-0-" + TradeConfig.credentials[0] + "-"
                    + TradeConfig.credentials[1];
            // selectedIndex holds a radio id, and subtracting 1000 gives the companies row; e.g.
            // id 1002 selects row 2, whose column 1 is the destination. An id below 1000 or past
            // the table throws and lands in the catch.
            smsManager.sendTextMessage(screen.companies[screen.selectedIndex - 1000][1], null, message, pendingIntent, null);
            sendSMS = true;
        } catch (final Exception ex) {
            // Duration 0 is Toast.LENGTH_SHORT, and gravity 17 is Gravity.CENTER.
            final Toast toast = Toast.makeText(screen, "　　验证失败。", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        }

        if (sendSMS) {
            // On success the trade database is closed, this QuickLoginScreen is finished, and
            // LoginScreen opens in send-and-wait mode.
            screen.tradeDatabase.save(45);
            // save(45) runs before close, while the database is still open.
            screen.tradeDatabase.close();
            final Bundle bundle = new Bundle();
            bundle.putBoolean("sendandwait", true);
            screen.openScreenWithData(LoginScreen.class, bundle);
            // TradeCodes.checked is reset before this screen finishes, so LoginScreen starts with
            // it false.
            TradeCodes.checked = false;
            screen.finish();
        }
    }
}
