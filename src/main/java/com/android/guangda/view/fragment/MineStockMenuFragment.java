/*
 * Shows a side menu of nine items and turns each tap into a navigate(2002, …) request with a
 * Bundle that picks the target page and its options. onCreateView inflates the layout into
 * rootView. onActivityCreated then looks up the items and registers the fragment itself as their
 * one click listener, and onClick tells them apart by view id. The fragment loads nothing and
 * ignores every response packet.
 */
package com.android.guangda.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.guangda.R;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.view.base.BaseFragment;

public class MineStockMenuFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Root of the inflated menu layout. It is set in onCreateView and read by bindMenuItems, so it
	 * must exist before binding runs.
	 */
	private View rootView;
	private View wdzxItem;
	private View zxllItem;
	private View zxzxItem;
	private View zxyqItem;
	private View zxhdItem;
	private View zxzjlItem;
	private View zxddeItem;
	private View zxjdtjItem;
	private View zxbjItem;

	@Override
	public void loadData() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mine_stock_left_menu, null);
		return rootView;
	}

	@Override
	public void prepareReload() {
	}

	@Override
	public void handlePacket(ResponsePacket packet) {
		
	}
	
    /**
     * Finds each menu item in rootView and routes its clicks to onClick. If the layout lacked one
     * of these ids, findViewById would return null and the setOnClickListener call would throw.
     */
    private void bindMenuItems() {
    	wdzxItem = rootView.findViewById(R.id.menu_wdzx);
    	zxllItem = rootView.findViewById(R.id.menu_zxll);
    	zxzxItem = rootView.findViewById(R.id.menu_zxzx);
    	zxyqItem = rootView.findViewById(R.id.menu_zxyq);
    	zxhdItem = rootView.findViewById(R.id.menu_zxhd);
    	zxzjlItem = rootView.findViewById(R.id.menu_zxzjl);
    	zxddeItem = rootView.findViewById(R.id.menu_zxdde);
    	zxjdtjItem = rootView.findViewById(R.id.menu_zxjdtj);
    	zxbjItem = rootView.findViewById(R.id.menu_zxbj);
    	wdzxItem.setOnClickListener(this);
    	zxllItem.setOnClickListener(this);
    	zxzxItem.setOnClickListener(this);
    	zxyqItem.setOnClickListener(this);
    	zxhdItem.setOnClickListener(this);
    	zxzjlItem.setOnClickListener(this);
    	zxddeItem.setOnClickListener(this);
    	zxjdtjItem.setOnClickListener(this);
    	zxbjItem.setOnClickListener(this);
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Binding here relies on rootView already being set, because onCreateView runs earlier in
		// the fragment lifecycle.
		bindMenuItems();
	}

	@Override
	public void onClick(View v) {
		Bundle b;
		// Each case builds a fresh Bundle. Seven of the items send page_index 301 with has_menu
		// and can_back both true and differ only in their mode value.
		switch(v.getId()) {
		// Only this item sends page_index 300, and it leaves the has_menu and can_back keys out of
		// the Bundle entirely.
		case R.id.menu_wdzx:
	    	b = new Bundle();
	    	b.putInt("page_index", 300);
	    	b.putInt("mode", 101);
	    	navigate(2002, b);					    	
			break;
		case R.id.menu_zxll:
	    	b = new Bundle();
	    	b.putInt("page_index", 301);
	    	b.putInt("mode", 102);
	    	b.putBoolean("has_menu", true);
	    	b.putBoolean("can_back", true);
	    	navigate(2002, b);					    	
			break;
		case R.id.menu_zxzx:
	    	b = new Bundle();
	    	b.putInt("page_index", 301);
	    	b.putInt("mode", 103);
	    	b.putBoolean("has_menu", true);
	    	b.putBoolean("can_back", true);
	    	navigate(2002, b);					    	
			break;
		case R.id.menu_zxyq:
	    	b = new Bundle();
	    	b.putInt("page_index", 301);
	    	b.putInt("mode", 104);
	    	b.putBoolean("has_menu", true);
	    	b.putBoolean("can_back", true);
	    	navigate(2002, b);					    	
			break;
		case R.id.menu_zxhd:
	    	b = new Bundle();
	    	b.putInt("page_index", 301);
	    	b.putInt("mode", 105);
	    	b.putBoolean("has_menu", true);
	    	b.putBoolean("can_back", true);
	    	navigate(2002, b);					    	
			break;
		// Mode values are tied to items by id, not by menu order: this item sends 107 and the next
		// one sends 106.
		case R.id.menu_zxzjl:
	    	b = new Bundle();
	    	b.putInt("page_index", 301);
	    	b.putInt("mode", 107);
	    	b.putBoolean("has_menu", true);
	    	b.putBoolean("can_back", true);
	    	navigate(2002, b);					    	
			break;
		case R.id.menu_zxdde:
	    	b = new Bundle();
	    	b.putInt("page_index", 301);
	    	b.putInt("mode", 106);
	    	b.putBoolean("has_menu", true);
	    	b.putBoolean("can_back", true);
	    	navigate(2002, b);					    	
			break;
		case R.id.menu_zxjdtj:
	    	b = new Bundle();
	    	b.putInt("page_index", 301);
	    	b.putInt("mode", 108);
	    	b.putBoolean("has_menu", true);
	    	b.putBoolean("can_back", true);
	    	navigate(2002, b);					    	
			break;
		// This item sends page_index 262 with has_menu false, and it puts the names and codes keys
		// into the Bundle with null arrays as their values.
		case R.id.menu_zxbj:
			b = new Bundle();
			b.putStringArray("names", null);
			b.putStringArray("codes", null);
			b.putBoolean("can_back", true);
			b.putBoolean("has_menu", false);
			b.putInt("page_index", 262);
			navigate(2002, b);					    	
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
