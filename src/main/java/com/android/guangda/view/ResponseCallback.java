/*
 * Volley success listener that passes the response string to MessageCenterScreen.parseNews. A
 * JSONException from parsing is printed, and the screen is left as it was.
 */
package com.android.guangda.view;

import org.json.JSONException;

import com.android.volley.Response;

class ResponseCallback implements Response.Listener<String>
{
    final MessageCenterScreen screen;
    
    ResponseCallback(MessageCenterScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onResponse(String response)
    {
        try {
            
            screen.parseNews(response);
        }
        catch (JSONException e) {

            e.printStackTrace();
        }
    }
}
