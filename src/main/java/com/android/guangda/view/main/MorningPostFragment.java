/*
 * Shows the day's morning-post topic list. initScreen sets the section id, builds an image cache
 * and a loader for thumbnails sized from the dip92 dimension, wires the ListView with its adapter
 * and click listener, then sends request 941. handlePacket decodes the UTF-8 reply into the shared
 * morningPost object and passes its list to the adapter. MorningPostItemClickListener later reads
 * that same object by row position, so the list on screen and the click targets come from one
 * decoded object.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.image.ImageCache;
import com.android.guangda.image.ImageLoader;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.vo.JpMornPostVo;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;

import java.io.UnsupportedEncodingException;

public class MorningPostFragment extends BaseFragment implements
		HeaderCallback {
	private CustomHeader header;
	private View rootView;
	JpMornPostVo morningPost;
	ImageLoader imageLoader;
	private MorningPostFragmentAdapter adapter;
	private ListView listView;
	private String morningPostUrl = "http://news.example/wap/data/topicnews/today.json";
	private String screenTitle;
	/** Screen id sent with the morning-post request. */
	int sectionIndex;

	private void bindViews() {
		listView = (ListView) rootView.findViewById(R.id.morningpost_list);
		listView.setOnItemClickListener(new MorningPostItemClickListener(this));
	}

	private void initList() {
		adapter = new MorningPostFragmentAdapter(this);
		listView.setAdapter(adapter);
		requestMorningPost(morningPostUrl, 941);
	}

	private void requestMorningPost(String url, int msg_id) {
		// morningPost is created once and reused, so every later reply decodes into the same
		// object the click listener reads from.
		if(morningPost == null)
			morningPost = new JpMornPostVo();
		sendRequest(new RequestPacket(url, msg_id, sectionIndex), true);
	}

	@Override
	public void loadData() {
		initScreen();
	}

	@Override
	public void onFirstShow() {

	}

	public void initScreen() {
		// Must be set before initList, because requestMorningPost sends sectionIndex with the
		// request.
		sectionIndex = 21001;
		ImageCache imageCache = new ImageCache(getActivity(),"morningpostimages");
		imageCache.setMemoryFraction(getActivity(), 0.125f);
		int imageWidth = getResources().getDimensionPixelSize(
				R.dimen.dip92);
		int imageHeight = getResources().getDimensionPixelSize(
				R.dimen.dip92);
		imageLoader = new ImageLoader(getActivity(),imageWidth, imageHeight);
		imageLoader.setLoadingImage(R.drawable.icon);
		imageLoader.initCache(getActivity().getSupportFragmentManager(), imageCache);
		// bindViews has to run first, because initList sets the adapter on the listView that
		// bindViews looks up.
		bindViews();
		initList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.morningpost_layout, null);
		return rootView;
	}

	@Override
	public void prepareReload() {

	}

	@Override
	public void bindHeader(Context context,
			HeaderConfig data) {
		data.style = 8744;
		screenTitle = context.getResources().getString(
				R.string.decision_ydzt);
		data.title = screenTitle;
		data.hasMenu = false;
	}

	@Override
	public void handlePacket(ResponsePacket res) {
		JpMornPostVo data = null;
		MorningPostFragmentAdapter itemAdapter = null;
		byte[] dataBytes = null;
		// Only a 941 reply selects the bytes, the target object and the adapter; its last chunk is
		// read as UTF-8 JSON text.
		if (res.getMsgId() == 941)
		{
			dataBytes = res.getLastChunk();
			data = morningPost;
			itemAdapter = adapter;
		}
		try {
			String jsonStr = new String(dataBytes, "utf-8");
			data.decode(jsonStr);
			itemAdapter.setItems(data.getDataList());
			// Returns the list to its first topic each time fresh data arrives.
			listView.scrollTo(0, 0);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHeaderBound(CustomHeader header) {
		this.header = header;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initScreen also runs from loadData; each run builds a new cache, loader and adapter and
		// sends another 941 request.
		initScreen();
	}

}
