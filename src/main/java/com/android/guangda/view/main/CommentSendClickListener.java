/*
 * Send-button handler for the comment screen. It reads the text typed into the screen's input
 * field and shows a short toast when the text is exactly empty. Otherwise it hands the text to the
 * screen's sendComment, so whitespace-only text is still sent.
 */
package com.android.guangda.view.main;

import android.view.View;
import android.widget.Toast;

import com.android.guangda.R;

class CommentSendClickListener implements View.OnClickListener {
    final CommentListScreen screen;

    CommentSendClickListener(CommentListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View btn) {
        String comment = screen.commentInput.getEditableText().toString();
        if (comment == null || "".equals(comment)) {
            Toast.makeText(
                    screen,
                    screen.getResources().getString(
                            R.string.comment_content_none), Toast.LENGTH_SHORT)
                    .show();
        } else {
            screen.sendComment(comment);

        }
    }
}
