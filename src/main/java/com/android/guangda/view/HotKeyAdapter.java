package com.android.guangda.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.android.guangda.R;

/**
 * The quick keys being edited: one row per column, with its check (shown or not) and buttons
 * that move it up or down. titles, checks and ids stay parallel; HotKeySettingScreen saves them.
 */
class HotKeyAdapter extends BaseAdapter {
	final HotKeySettingScreen owner;
	String[] titles;
	boolean[] checks;
	byte[] ids;

	HotKeyAdapter(HotKeySettingScreen owner, String[] titles, boolean[] checks, byte[] ids) {
		this.owner = owner;
		this.titles = titles;
		this.checks = checks;
		this.ids = ids;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(owner).inflate(R.layout.hotkey_item, null);
			holder = new ItemViewHolder(this);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.hotkey_check);
			holder.leftImage = (ImageView) convertView.findViewById(R.id.hotkey_up);
			holder.rightImage = (ImageView) convertView.findViewById(R.id.hotkey_down);
			holder.checkBox.setClickable(false);
			holder.leftImage.setOnClickListener(new HotKeyMoveUpListener(this, holder));
			holder.rightImage.setOnClickListener(new HotKeyMoveDownListener(this, holder));
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		holder.checkBox.setText(titles[position]);
		holder.checkBox.setChecked(checks[position]);
		// The first row cannot move up and the last cannot move down.
		holder.leftImage.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
		holder.rightImage.setVisibility(position < titles.length - 1 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	/**
	 * The row of the key with this title, -1 when none has it.
	 */
	int findEntry(String title) {
		for (int i = 0; i < titles.length; i++) {
			if (titles[i].equals(title)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Moves the key one row up.
	 */
	void moveUp(int entry) {
		if (entry > 0) {
			swap(entry, entry - 1);
		}
	}

	/**
	 * Moves the key one row down.
	 */
	void moveDown(int entry) {
		if (entry >= 0 && entry < titles.length - 1) {
			swap(entry, entry + 1);
		}
	}

	/**
	 * Checks or clears every key.
	 */
	void checkAll(boolean checked) {
		for (int i = 0; i < checks.length; i++) {
			checks[i] = checked;
		}
		notifyDataSetChanged();
	}

	private void swap(int a, int b) {
		String title = titles[a];
		titles[a] = titles[b];
		titles[b] = title;
		boolean check = checks[a];
		checks[a] = checks[b];
		checks[b] = check;
		byte id = ids[a];
		ids[a] = ids[b];
		ids[b] = id;
	}
}
