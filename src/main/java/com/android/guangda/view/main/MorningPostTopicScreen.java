/*
 * Shows one morning-post topic: a heading, a star rating, a summary and a non-scrolling list of
 * related stocks inside a scroll view. readArguments runs from both loadData and
 * onActivityCreated. It reads "url", "title" and "starnum" from the arguments, binds the views,
 * then requests the url as message 943. handlePacket decodes the UTF-8 reply into topic, fills the
 * heading and summary, and hands the stock list to TopicAdapter.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.vo.JpMornPostTopicVo;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.CustomScrollView;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.NoScrollListView;

import java.io.UnsupportedEncodingException;

/**
 * 晨报话题页面
 * */
public class MorningPostTopicScreen extends BaseFragment implements HeaderCallback {
	private CustomHeader header;
	private View rootView;
	private String url;
	private String title;
	private CustomScrollView scrollView;
	private TextView titleView;
	private RatingBar ratingBar;
	private String ratingText;
	private TextView contentView;
	private NoScrollListView themeList;
	private TopicAdapter themeAdapter;
	private TextView themeTitleView;
	private JpMornPostTopicVo topic;
	
	private void bindViews(){
		scrollView = (CustomScrollView)rootView.findViewById(R.id.scroll_container);
		scrollView.setFillViewport(true);
		titleView = (TextView)rootView.findViewById(R.id.morningpostdetail_title);
		ratingBar = (RatingBar)rootView.findViewById(R.id.morningpostdetail_ratingbar);
		contentView = (TextView)rootView.findViewById(R.id.morningpostdetail_content);
		themeTitleView = (TextView)rootView.findViewById(R.id.theme_title);
		themeTitleView.setText("");
		themeTitleView.setText(title);
		// starnum must be a numeric string: Float.parseFloat throws NumberFormatException on
		// non-numeric text and NullPointerException when the argument is missing.
		ratingBar.setRating(Float.parseFloat(ratingText));
		themeList = (NoScrollListView)rootView.findViewById(R.id.theme_list);

	}
	private void initList(){
		themeAdapter = new TopicAdapter(this);
		themeList.setAdapter(themeAdapter);
		// Runs after bindViews, since the adapter goes onto the themeList that bindViews looks up.
		requestDetail(url, 943, true);
	}
	private void fillContent(){
		// The leading spaces indent the heading by two characters and the summary by eight.
		titleView.setText("  " +topic.getTitle());
		contentView.setText("        "+topic.getSummary());
	}
	
	@Override
	public void loadData() {
		readArguments();
	}

	@Override
	public void onFirstShow() {
		
	}
	
	public void readArguments(){
		Bundle args = getArgs();
		// With no arguments, url, title and starnum keep whatever values they held before, which
		// are null on first show.
		if(args!=null){
			url = args.getString("url");
			title = args.getString("title");
			ratingText = args.getString("starnum");
		}
		bindViews();
		initList();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.morningpostdetail_layout, null);
		return rootView;
	}

	@Override
	public void prepareReload() {
		
	}

	@Override
	public void bindHeader(final Context ctx, HeaderConfig data) {
		data.style = 8744;
		data.title = "异动主题";
		data.hasMenu = false;
	}

	@Override
	public void handlePacket(ResponsePacket res) {
		byte[] dataBytes = null;
		// Only a 943 reply supplies bytes; its last chunk is read as UTF-8 JSON text.
		if(res.getMsgId() == 943)  dataBytes = res.getLastChunk();
		try {
			String jsonStr = new String(dataBytes, "utf-8");
			// requestDetail creates topic before the 943 request is sent, so the reply decodes
			// into that object.
			topic.decode(jsonStr);
			fillContent();
			themeAdapter.setItems(topic.getDataList());
			scrollView.scrollTo(0, 0);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHeaderBound(CustomHeader header) {
		this.header = header;
	}
	public void requestDetail(String url, int msgid,boolean isShowDialog) {
		if(topic == null){
			topic = new JpMornPostTopicVo();
		}
		// Unlike MorningPostFragment, this request carries getWindowType() as its third value.
		sendRequest(new RequestPacket(url, msgid, getWindowType()), isShowDialog);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		readArguments();
	}
	
}
