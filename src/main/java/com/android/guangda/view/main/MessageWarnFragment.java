/*
 * Lists the user's warning settings from the shared AppState.warnItems list through
 * WarnSetAdapter. initViews runs from onActivityCreated, after onCreateView has inflated rootView,
 * and asks the activity for the warning list. Deletes go through pendingIds:
 * DeleteWarnClickListener stages one id, showConfirmDialog opens a dialog, its confirm listener
 * sends the staged ids, and either button clears them. The header is handed over in onHeaderBound
 * and carries the edit/save toggle set up in bindHeader; refreshList redraws the rows and leaves
 * edit mode once the list is empty.
 */
package com.android.guangda.view.main;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.model.WarnItem;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;

import java.util.ArrayList;

public class MessageWarnFragment extends BaseFragment implements HeaderCallback{

	private ListView listView;
	WarnSetAdapter adapter;
	private AddWarnClickListener addClickListener;
	private View addButton;
	/**
	 * Caption prefixes from R.array.message_warning_set; WarnSetAdapter reads indexes 0 to 5, one
	 * per warning condition.
	 */
	String[] labels = null;
	/**
	 * Warning ids awaiting confirmation in a dialog; null when no delete is pending.
	 */
	int[] pendingIds = null;
	private WarnSetItemClickListener itemClickListener;
	private View rootView;
	CustomHeader header;
	/**
	 * Only the single-delete dialog is stored here, so DeleteWarnClickListener can check whether
	 * it is still showing.
	 */
	AlertDialog confirmDialog;
	/**
	 * Must run after onCreateView, because it looks up views in rootView.
	 */
	private void initViews() {
		
		labels = getResources().getStringArray(R.array.message_warning_set);
		// Creates an empty shared list when none exists, so later reads of AppState.warnItems find
		// a list instead of null.
		if(AppState.warnItems == null)
			AppState.warnItems = new ArrayList<WarnItem>();
		
		listView = (ListView) rootView.findViewById(R.id.message_warn_listview);
		addClickListener = new AddWarnClickListener(this);
		addButton = rootView.findViewById(R.id.add_warn_set);
		addButton.setOnClickListener(addClickListener);
		adapter = new WarnSetAdapter(this);
		WindowsManager gui = (WindowsManager)getActivity();
		// The list is requested before the adapter is attached; the adapter draws whatever
		// AppState.warnItems holds at draw time.
		gui.sendWarnListRequest();
		listView.setAdapter(adapter);
		addButton.setVisibility(View.VISIBLE);
		itemClickListener = new WarnSetItemClickListener(this);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initViews();
	}

	/**
	 * 101 asks to delete all warnings and 102 asks to delete one; any other value shows nothing.
	 * Both dialogs expect pendingIds to be set beforehand.
	 */
	void showConfirmDialog(int what){
		if(what == 101){
			new AlertDialog.Builder(getActivity())
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(R.string.delete_all_warnsets)
			.setPositiveButton(R.string.confirm, new DeleteAllConfirmListener(this))
			.setNegativeButton(R.string.cancel, new DeleteAllCancelListener(this))
			.show();
		}else if(what == 102){
			confirmDialog = new AlertDialog.Builder(getActivity())
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(R.string.delete_this_warnset)
			.setPositiveButton(R.string.confirm, new DeleteOneConfirmListener(this))
			.setNegativeButton(R.string.cancel, new DeleteOneCancelListener(this))
			.show();
		}
	}
	
	@Override
	public void loadData() {
		((WindowsManager)getActivity()).sendWarnListRequest();
		try{
			// Redraws only while this adapter is attached; any exception here, for example a null
			// listView before initViews, is swallowed.
			if(listView.getAdapter()==adapter)
			{
				AppUtils.logDebug("=======current");
				adapter.notifyDataSetChanged();
				adapter.notifyDataSetInvalidated();
			}
		}catch(Exception e){
			
		}
	}
	@Override
	public void refreshOnShow() {
	}

	public void refreshList() {
		try{
			adapter.notifyDataSetChanged();
			adapter.notifyDataSetInvalidated();
			// Once the list has emptied, edit mode is turned off and the header shows the edit
			// text again, because EditToggleListener ignores taps on an empty list.
			if(adapter.getCount()<=0)
			{
				adapter.editMode = false;
				header.setRightText(getString(R.string.bianji));
			}
		}catch(Exception e){
			e.printStackTrace();
		}	
	}

	@Override
	public int getDataType() {
		return 413;
	}

	@Override
	public void handlePacket(ResponsePacket packet) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.message_warn_fragment, null);
		return rootView;
	}

	@Override
	public void prepareReload() {
		pendingRefresh = true;
	}

	@Override
	public void bindHeader(Context context, HeaderConfig cfg) {
		cfg.style = 16680;
		cfg.title = context.getResources().getString(R.string.gjyj);
		cfg.rightText = context.getResources().getString(R.string.bianji);
		// Header taps go to EditToggleListener, which flips adapter.editMode.
		cfg.listener = new EditToggleListener(this);
	}

	@Override
	public void onHeaderBound(CustomHeader head) {
		// Kept so refreshList and EditToggleListener can change the right text; it stays null
		// until the header is bound.
		header = head;
	}

}
