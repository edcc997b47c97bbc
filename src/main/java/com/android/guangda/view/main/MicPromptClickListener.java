/*
 * Microphone-button handler that starts the screen's voice input only when some installed activity
 * handles ACTION_RECOGNIZE_SPEECH. Otherwise it shows the notice_micro_phone toast, so the speech
 * intent is never launched without a receiver.
 */
package com.android.guangda.view.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Toast;

import com.android.guangda.R;

class MicPromptClickListener implements View.OnClickListener {
    final CommentListScreen screen;

    MicPromptClickListener(CommentListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        PackageManager mPm = screen.getPackageManager();
        if (mPm.queryIntentActivities(new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size() != 0) {
            screen.startVoiceInput();
        } else {
            Toast toast = Toast.makeText(screen, R.string.notice_micro_phone,
                    Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
