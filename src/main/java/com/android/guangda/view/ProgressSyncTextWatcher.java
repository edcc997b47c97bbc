/*
 * Keeps a seek bar on the warning screen in step with a typed number. After each real text change,
 * the value scaled by 100 becomes the progress of the rise, drop or return bar, chosen by mode.
 * beforeTextChanged saves the old text, so afterTextChanged can skip edits that leave it
 * unchanged.
 */
package com.android.guangda.view;

import android.text.Editable;
import android.text.TextWatcher;

class ProgressSyncTextWatcher implements TextWatcher {

    /**
     * A mode other than 0, 1 or 2 still parses the text but moves no bar.
     */
    private int mode = 0;
    private String lastText = "";
    final AddWarningScreen screen;

    public ProgressSyncTextWatcher(AddWarningScreen l, int m) { // 0 rise or
                                                                                // 1
                                                                                // drop
                                                                                // or
                                                                                // 2
                                                                                // return
        screen = l;
        mode = m;
    }

    @Override
    public void afterTextChanged(Editable ed) {
        // Unchanged, empty or non-numeric text (e.g. a lone ".") is ignored.
        if (ed.toString().equals(lastText)) {
            return;
        }
        String str = ed.toString();
        if (str.equals("")) {
            return;
        }

        float t;
        try {
            t = Float.parseFloat(str);
        } catch (NumberFormatException e) {
            return;
        }
        // ignoreProgress is raised for every parsed value, whether or not a bar moves. When
        // userChanged is set, this call only clears it and leaves the bars as they are.
        screen.ignoreProgress = true;
        if (screen.userChanged) {
            screen.userChanged = false;
        } else {

            if (mode == 0) {
                // Values from 0 to 10 map to progress 0 to 1000. For example, 3.5 gives 350, and
                // 0.125 gives 12 because the cast drops the fraction. Values outside the range are
                // ignored.
                if (t >= 0 && t <= 10) {
                    screen.riseSeek.setProgress((int) (t * 100));
                }
            } else if (mode == 1) {
                if (t >= 0 && t <= 10) {
                    screen.dropSeek.setProgress((int) (t * 100));
                }
            } else if (mode == 2) {
                // The return bar accepts values up to 20, so its progress can reach 2000.
                if (t >= 0 && t <= 20) {
                    screen.returnSeek.setProgress((int) (t * 100));
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
