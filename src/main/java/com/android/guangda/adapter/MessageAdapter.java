/*
 * Backs a list of PublicMessage rows. getView inflates a row only when no recycled view is offered
 * and keeps its three text views in an ItemViewHolder stored as the view's tag. It then fills them
 * with the message's stock name, text and time. The context must be a WindowsManager: it is cast
 * and kept for inflating rows and for the click listener, which reaches it through the adapter.
 */
package com.android.guangda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.vo.PublicMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<PublicMessage> messages;
	WindowsManager windowsManager;

	public MessageAdapter(List<PublicMessage> messages, Context context) {
		super();
		this.messages = messages;
		this.windowsManager = (WindowsManager) context;
		// A null list is swapped for an empty one, so getCount returns 0 rather than failing.
		if(this.messages == null)
			this.messages = new ArrayList<PublicMessage>();
	}

	public void setMessages(List<PublicMessage> messages) {
		this.messages = messages;
		if(this.messages == null)
			this.messages = new ArrayList<PublicMessage>();
		// The same null rule holds here, and observers are told only after the new list is in
		// place.
		this.notifyDataSetChanged();
		this.notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change meaning whenever setMessages replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(windowsManager).inflate(R.layout.mine_stockinfo_item, null);
			viewHolder = new ItemViewHolder(this);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_stockName);
			viewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.changeText = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();
		}
		PublicMessage message = messages.get(position);
		viewHolder.nameText.setText(message.getStockName() + "-");
		viewHolder.changeText.setText(message.getTime());
		viewHolder.priceText.setText(message.getMessage());
		// A new listener is bound on every call, so a recycled row always opens the message it now
		// shows, not the one it held before.
		viewHolder.nameText.setOnClickListener(new MessageClickListener(this, message));
		return convertView;
	}

}
