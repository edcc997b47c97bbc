/*
 * Volley error listener for MessageCenterScreen requests. Its handler returns without touching the
 * screen, so a failed request leaves the screen's state unchanged.
 */
package com.android.guangda.view;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorListener implements Response.ErrorListener
{
    final MessageCenterScreen screen;
    
    ErrorListener(MessageCenterScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
    }
}
