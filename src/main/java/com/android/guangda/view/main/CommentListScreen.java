/*
 * Shows the discussion topic passed in by the intent, loads its comments and lets the user post a
 * new one, typed or dictated through speech recognition. requestComments and sendComment each put
 * a body object and a service-101 header into a one-element list, turn it into JSON with Gson
 * (keeping nulls), and send it through sendJson as a 3005 packet. handleResponse reads replies: a
 * type 1 reply fills the adapter, and an accepted type 3 reply clears the input and asks for the
 * list again. The progress view is shown before each request, and this class hides it on a post
 * reply, on a parse failure or on a network error.
 */
package com.android.guangda.view.main;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.vo.news.CommentBodyField;
import com.android.guangda.vo.news.CommentListBodyField;
import com.android.guangda.vo.news.HeaderField;
import com.android.guangda.vo.news.JsonCommentItem;
import com.android.guangda.vo.news.JsonHDItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 互动话题的评论: the topic handed in as extra "data" (a JsonHDItem), its comments, and a field to
 * add one, typed or spoken. Both go to the JSON service 3005 under service 101: type 1 lists the
 * comments of a topic, type 3 adds one. A topic is identified by its time.
 */
public class CommentListScreen extends WindowsManager implements View.OnClickListener {

	private static final int VOICE_REQUEST = 1;

	private JsonHDItem topic;
	/**
	 * Holds the topic's otime once a topic arrives; without the extra it stays empty and requests
	 * still carry a string id.
	 */
	private String topicId = "";
	private CommentListAdapter adapter;
	private View progress;
	EditText commentInput;

	@Override
	public void initViews() {
		setContentView(R.layout.comment_list_screen);
		screenId = 2110;
		topic = (JsonHDItem) getIntent().getSerializableExtra("data");
		if (topic != null) {
			topicId = topic.getOtime();
			((TextView) findViewById(R.id.comment_topic)).setText(topic.getIp() + "\n" + topic.getSummary());
		}
		progress = findViewById(R.id.comment_progress);
		commentInput = (EditText) findViewById(R.id.comment_input);
		adapter = new CommentListAdapter(this);
		((ListView) findViewById(R.id.comment_list)).setAdapter(adapter);
		findViewById(R.id.header_left_btn).setOnClickListener(this);
		findViewById(R.id.comment_send).setOnClickListener(new CommentSendClickListener(this));
		findViewById(R.id.comment_mic).setOnClickListener(new MicPromptClickListener(this));
		requestComments();
	}

	/**
	 * Asks for the first page of the topic's comments.
	 */
	private void requestComments() {
		progress.setVisibility(View.VISIBLE);
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// A type 1 body for this topic, which asks for its comments.
		map.put("data", new CommentListBodyField(1, topicId, 1));
		map.put("header", new HeaderField(101));
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>(1);
		list.add(map);
		sendJson(new com.google.gson.GsonBuilder().serializeNulls().create()
				.toJson(list, new FieldMapListTypeToken(this).getType()));
	}

	void sendComment(String comment) {
		progress.setVisibility(View.VISIBLE);
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// A type 3 body that carries the device id and user name with the topic id and the comment
		// text.
		map.put("data", new CommentBodyField(3, AppState.deviceId, AppState.userName, topicId, comment));
		map.put("header", new HeaderField(101));
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>(1);
		list.add(map);
		sendJson(new com.google.gson.GsonBuilder().serializeNulls().create()
				.toJson(list, new CommentSendTypeToken(this).getType()));
	}

	private void sendJson(String json) {
		RequestPacket2 packet = new RequestPacket2(3005);
		// The JSON follows one leading byte; handleResponse likewise skips the first byte of each
		// reply.
		packet.writeByte(2);
		packet.writeBytes(json.getBytes());
		enqueueRequestQuiet(new RequestPacket(packet), false);
	}

	void hideProgress() {
		progress.setVisibility(View.GONE);
	}

	void startVoiceInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		startActivityForResult(intent, VOICE_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled recognition, a missing intent or another request code leaves the input
		// unchanged.
		if (requestCode == VOICE_REQUEST && resultCode == RESULT_OK && data != null) {
			ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (results != null && results.size() > 0) {
				// Only the top match is used, and it is appended, so text typed earlier is kept.
				commentInput.append(results.get(0));
			}
		}
	}

	/**
	 * A 3005 reply under service 101: type 1 carries the comments, type 3 tells whether the new
	 * comment was taken, after which the list is asked for again.
	 */
	@Override
	public void handleResponse(ResponsePacket response) {
		byte[] data = response.getPayload(3005);
		// At least two bytes are needed so that some JSON follows the skipped first byte.
		if (data == null || data.length < 2) {
			return;
		}
		try {
			// The text uses the platform default charset, and only the first object of the array
			// is read.
			JSONObject root = new JSONArray(new String(data, 1, data.length - 1)).getJSONObject(0);
			JSONObject header = root.getJSONObject("header");
			// Replies for any other service are ignored.
			if (header.optInt("service") != 101) {
				return;
			}
			int type = header.optInt("type");
			if (type == 1) {
				ArrayList<JsonCommentItem> comments = new com.google.gson.Gson().fromJson(
						root.getJSONArray("data").toString(), new CommentListCallback(this).getType());
				adapter.setComments(comments);
			} else if (type == 3) {
				hideProgress();
				// An error of 0 means the comment was taken; the list is then asked for again so
				// that it includes the new comment.
				if (header.optInt("error") == 0) {
					commentInput.setText("");
					requestComments();
				} else {
					Toast.makeText(this, "评论失败,请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			// Hides the progress view so that a bad reply does not leave it showing.
			hideProgress();
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the header's left button uses this listener, so any click here closes the screen.
		finish();
	}

	@Override
	public void handleError(Exception exception) {
		hideProgress();
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onOptionItemSelected(int index) {
	}

	@Override
	public void loadData() {
	}

	@Override
	public void release() {
	}
}
