/*
 * Lets the user type a question about the code from the Intent's "code" extra and sends it as JSON
 * in a request of type 3005. getFirstFragment builds a one-element JSON array holding a data
 * object and a header object. handleResponse reads the first element of the reply array. A reply
 * whose header has service 101, type 2 and error 0 sets AppState.topicPosted, returns result code
 * 1000 and closes the screen, while a nonzero error shows a retry toast and keeps the text.
 * initViews gives the header buttons their close and submit listeners.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.vo.TopicVo;
import com.android.guangda.vo.news.HeaderField;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostTopicScreen extends WindowsManager {

    private Button leftButton;
    private Button rightButton;

    private EditText inputView;

    @Override
    public void onOptionItemSelected(int itemId) {


    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void handleResponse(ResponsePacket response) {
        // Only the payload of type 3005 is handled; without it the method does nothing.
        byte[] data = response.getPayload(3005);
        if (data != null) {

            PacketReader2 reader = new PacketReader2(data);
            // The first byte is skipped and the JSON text is everything after it, so a 10-byte
            // payload yields 9 bytes of text.
            short dataLen = (short) (data.length - 1);
            reader.readByte();

            try {
                // Decoded with the platform default charset, the same one getBytes() uses when
                // sending.
                String json = new String(data, 1, dataLen);
                System.out.println("json news: " + json);
                if (json != null) {
                    // Any failure here, such as malformed text, an empty array or a missing header
                    // object, ends in the catch block and leaves the screen open without a toast.
                    JSONArray jsonArray = new JSONArray(json);
                    //只获取第一个元素
                    JSONObject rootObject = jsonArray.getJSONObject(0);
                    JSONObject headerObject = rootObject.optJSONObject("header");
                    int service = headerObject.optInt("service");
                    int type = headerObject.optInt("type");

                    // Replies with any other service and type pair are ignored.
                    if (service == 101 && type == 2) {
                        JSONObject ljsonObject = rootObject.optJSONObject("header");
                        if (ljsonObject.optInt("error") == 0) {
                            AppState.topicPosted = true;
                            Toast.makeText(PostTopicScreen.this, "提问成功", Toast.LENGTH_SHORT).show();
                            // Result code 1000 is returned to the caller only on this success
                            // path.
                            setResult(1000);
                            this.finish();
                        } else {
                            Toast.makeText(PostTopicScreen.this, "提问失败,请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void handleError(Exception exception) {
    }

    public void getFirstFragment() {

        String sq = inputView.getText().toString();
        // Empty input sends nothing and shows the topic_empty message instead; text made only of
        // spaces still counts as non-empty and is sent.
        if (sq != null && !sq.equals("")) {
            // serializeNulls writes fields whose value is null as explicit nulls instead of
            // leaving them out.
            com.google.gson.Gson gs = new com.google.gson.GsonBuilder().serializeNulls().create();
            // LinkedHashMap keeps insertion order, so "data" is written before "header".
            Map<String, Object> fm = new LinkedHashMap<String, Object>();
            fm.put("data", new TopicVo("2", AppState.userId, AppState.userName, titleText, sq));
            fm.put("header", new HeaderField(101));
            // The map is wrapped in a one-element list so the body is a JSON array, the same shape
            // handleResponse reads back.
            ArrayList<Map<String, Object>> im = new ArrayList<Map<String, Object>>(
                    1);
            im.add(fm);
            // FieldListTypeToken supplies the generic list type that toJson uses to serialize the
            // list.
            Type typeOfSrc = new FieldListTypeToken(PostTopicScreen.this).getType();
            String object = gs.toJson(im, typeOfSrc);
            RequestPacket2 rp = new RequestPacket2(3005);
            // Body layout: type 3005, one byte 2, then the JSON bytes in the platform default
            // charset.
            rp.writeByte(2);
            rp.writeBytes(object.getBytes());
            enqueueRequestQuiet(new RequestPacket(rp), true);
        } else {
            Toast.makeText(PostTopicScreen.this, getResources().getString(R.string.topic_empty), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initViews() {
        screenId = 2109;

        Bundle bundle = getIntent().getExtras();
        // Without extras, titleText keeps whatever value it already had.
        if (bundle != null) {
            titleText = bundle.getString("code");
        }
        setContentView(R.layout.gold_time_ask);
        View customTitle = findViewById(R.id.selContain);
        // The selector area is hidden; this screen uses only the header and the input box.
        customTitle.setVisibility(View.GONE);
        TextView textView = (TextView) findViewById(R.id.header_title);
        textView.setText(R.string.send_topic);

        this.inputView = (EditText) findViewById(R.id.inputView);
        leftButton = (Button) findViewById(R.id.header_left_btn);
        rightButton = (Button) findViewById(R.id.header_right_btn);
        inputView.setHint(R.string.send_topic_hint);
        leftButton.setOnClickListener(new PostTopicCloseListener(this));
        rightButton = (Button) findViewById(R.id.header_right_btn);
        rightButton.setOnClickListener(new PostTopicSubmitListener(this));

    }

    @Override
    public void loadData() {

    }

    @Override
    public void release() {
    }


}
