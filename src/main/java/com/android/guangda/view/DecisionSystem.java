/*
 * A sub-menu screen whose rows are picked by the "screenId" intent extra: that id minus 1001
 * selects a row of screenItemIds (text indexes) and screenIcons (icon indexes), which feed
 * DecisionSubMenuAdapter. initViews sets the layout, finds the views and builds the list;
 * setupList reads bitmaps[0], which onSetupListeners fills. On the first menu, with a permission
 * bit set, sendQueries requests 2954 and/or 2949. handleResponse turns 2949 into
 * AppState.controlItems, menuTexts and menuStates slot 10, and 2954 into a warning title and body,
 * opening WarnActivity while showWarning is true.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WarnActivity;
import com.android.guangda.WindowsManager;
import com.android.guangda.ctrl.ControlItem;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.parser.WarnParser;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.widget.TitleView;

public class DecisionSystem extends WindowsManager {
	private TitleView titleView;

	/** 屏幕Id */
	int menuScreenId;
	private DecisionSubMenuAdapter adapter;
	private String[] summaryTexts;
	private String[] nameTexts;
	/**
	 * 菜单项
	 */
	private ListView listView;
	/**
	 * Row into screenItemIds and screenIcons, so only 0 to 3 are valid: screenId 1001 gives 0 and
	 * 1004 gives 3; any other id fails on the array access in setupList.
	 */
	private int menuIndex;
	/**
	 * Five percent of the screen width, e.g. 720 gives 36.
	 */
	int itemMargin;
	/**
	 * Reset to false in setupList; a 2954 reply opens WarnActivity only while this is true.
	 */
	boolean showWarning;

	public DecisionSystem() {
		// One row per menuIndex; each value indexes the submenuscreen_summery and
		// submenuscreen_name arrays, and the row length (6, 4, 5 or 4) is the number of list
		// items.
		screenItemIds = new int[][] {
				{ 12, 0, 1, 2, 4, 5 },
				{ 12, 1, 2, 4 },
				{ 12, 1, 2, 4, 5 },
				{ 12, 0, 1, 2, 4 }

		};
		// Same shape as screenItemIds, so icon i belongs to item i of the same row.
		screenIcons = new int[][] {
				{ 12, 0, 1, 2, 11, 4 },
				{ 12, 1, 2, 11 },
				{ 12, 1, 2, 11, 4 },
				{ 12, 0, 1, 2, 11 }
		};
	}

	private int[][] screenItemIds;
	private int[][] screenIcons;

	/**
	 * Must run before setupList, which uses both views.
	 */
	private void getFirstFragment() {
		listView = (ListView) findViewById(R.id.myList);

		titleView = (TitleView) findViewById(R.id.submenu_upbar);

	}

	private void setupList() {
		// The launching intent must carry extras; getExtras returns null when there are none.
		menuScreenId = getIntent().getExtras().getInt("screenId");
		    menuIndex = menuScreenId - 1001;
			titleView.setTitle(getResources().getString(R.string.jcxt));
			// 内容描述
			summaryTexts = new String[screenItemIds[menuIndex].length];
			nameTexts = new String[screenItemIds[menuIndex].length];
			// bitmaps[0] must already be loaded. Example: screenWidth 720 and icon 60 give
			// 720 - 60 - 86 = 574.
			int width = AppState.screenWidth - bitmaps[0].getWidth() - AppState.screenWidth * 12 / 100;
			String[] summaryStrs = getResources().getStringArray(R.array.submenuscreen_summery);
			String[] nameStrs = getResources().getStringArray(R.array.submenuscreen_name);

			// Each item takes its name and summary from the same string index; the summary is
			// shortened with ellipsize to fit the computed width at the base text size.
			for (int i = 0; i < summaryTexts.length; i++) {
				summaryTexts[i] = AppUtils.ellipsize(summaryStrs[screenItemIds[menuIndex][i]], width,
						NumberFormatter.baseTextSize, 3);
				nameTexts[i] = nameStrs[screenItemIds[menuIndex][i]];
			}
			itemMargin = AppState.screenWidth * 5 / 100;
			adapter = new DecisionSubMenuAdapter(this, this, screenIcons[menuIndex], summaryTexts, nameTexts);

		listView.setOnItemClickListener(new DecisionMenuItemClickListener(this));

		listView.setAdapter(adapter);

		// set layout animation
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);

		// Each row slides down from one row height above its place while fading in.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

		animation.setDuration(200);
		set.addAnimation(animation);

		// A delay of 0.5 staggers rows by half the set's 200 ms duration, so each row starts 100
		// ms after the previous one.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		listView.setLayoutAnimation(controller);
		
		showWarning = false;
		
		// bit 11 of the privilege flags enables the warning/guide queries
		if(menuIndex == 0 && (int) ((AppState.permissionFlags >>> 11) & 0x1) != 0) {
			sendQueries();
		}
	}
	
	final void sendQueries() {
		// Slot 9 of menuStates, read only when at least ten entries exist; a zero first value asks
		// for 2949.
		int[] last = null;
		if(AppState.menuStates.size() >= 10) {
			last = AppState.menuStates.elementAt(9);
		}
		// Sized to exactly the requests added below. With stockPondWarn 0 it holds request 2954 plus
		// 2949 when last[0] is 0. Otherwise it holds only 2949 or is empty, and then nothing is
		// sent.
		RequestPacket2 req[] = new RequestPacket2[AppState.stockPondWarn == 0 ? (last == null || last[0] != 0 ? 1 : 2) : (last == null || last[0] != 0 ? 0 : 1)];
		int index = 0;
		if(AppState.stockPondWarn == 0) {
			// Request 2954 carries the two bytes 1 and 0.
			req[index] = new RequestPacket2(2954);
			req[index].writeByte(1);
			req[index++].writeByte(0);
			if(last != null && last[0] == 0) {
				req[index++] = new RequestPacket2(2949);
			}
			// Tagged with screenId, which initViews sets to 5605 before setupList runs.
			enqueueRequestQuiet(new RequestPacket(req, screenId), true);
		} else {	
			// With stockPondWarn nonzero and no 2949 needed, no request is enqueued.
			if(last != null && last[0] == 0) {
				req[index++] = new RequestPacket2(2949);
				enqueueRequestQuiet(new RequestPacket(req, screenId), true);
			}
		}
	}

	@Override
	public void onOptionItemSelected(int id) {

	}

	@Override
	public void buildMenu(Menu menu) {

	}

	
	@Override
	public void handleResponse(ResponsePacket response) {
		byte[] payload = response.getPayload(2949);
		if(payload != null) {
			PacketReader2 reader = new PacketReader2(payload);
			
			// A negative length or one larger than the payload byte count becomes 0, which leaves
			// controlItems empty.
			int len = reader.readShort();
			if (len < 0 || len > payload.length) {
				len = 0;
			}
			// Stored as menuStates slot 10. For each parsed item, screenId 1 to 4 becomes 2 to 5
			// and other ids leave 0; x[3] and x[4] are fixed afterwards. Example: items with ids 2
			// and 4 give {3, 5, 0, 0, 1}.
			final int x[] = new int[5];
			AppState.controlItems = new ControlItem[len];
			String[] texts = null;
			// Child text arrays go to menuTexts from slot 5 on, one slot per item that has
			// children, and initChildren receives the same slot number.
			int index = 5;
			// At most three items are parsed. Any further controlItems entries stay null.
			for (int i = 0; i < len && i < 3; ++i) {
				String caption = reader.readString();
				String summary = reader.readString();
				int screenId = reader.readShort();
				AppState.controlItems[i] = new ControlItem(caption, summary, screenId, -1);
				
				if (screenId == 1) {
					x[i] = 2;
				} else if(screenId == 2) {
					x[i] = 3;
				} else if(screenId == 3) {
					x[i] = 4;
				} else if(screenId == 4) {
					x[i] = 5;
				}
				
				int count = reader.readShort();
				// A count larger than the payload stops parsing; items built so far are kept, and
				// menuStates is still updated.
				if (count > payload.length) {
					break;
				}
				if(count > 0) {
					AppState.controlItems[i].initChildren(count, index);
					texts = new String[count];
				}
				for(int j = 0; j < count; ++j) {
					caption = reader.readString();
					summary = reader.readString();
					screenId = reader.readShort();
					// The trailing int is read and dropped to keep the reader aligned for the next
					// child.
					int resId = reader.readByte();
					reader.readInt();
					texts[j] = summary;
					AppState.controlItems[i].children[j] = new ControlItem(caption, summary, screenId, resId);
				}	
				if(count > 0) {
					// Replaces the slot when it already exists, otherwise appends.
					if(AppState.menuTexts.size() <= index) {
						AppState.menuTexts.add(texts);
					} else {
						AppState.menuTexts.set(index, texts);
					}
					index++;
				}				
			}
			x[3] = 0;
			x[4] = 1;
			// Replaces slot 10 when it exists, otherwise appends.
			if(AppState.menuStates.size() >= 11) {
				AppState.menuStates.set(10, x);
			} else {
				AppState.menuStates.add(x);
			}
		}
		
		payload = response.getPayload(2954);
		if(payload != null) {
			PacketReader2 reader = new PacketReader2(payload);
			// The leading short is skipped; the string is passed to WarnParser as bytes in the
			// platform default charset.
			reader.readShort();
			String str = reader.readString();
			WarnParser ta = new WarnParser(this);
			ta.parse(str.getBytes());
			this.warnBody = ta.getBody();
			this.warnTitle = ta.getTitle();
			if(showWarning) {
				Bundle b = new Bundle();
				b.putInt("type", 101);
				b.putString("body", warnBody);
				b.putString("title", warnTitle);
				Intent intent = new Intent();
				intent.putExtras(b);

				intent.setClass(this, WarnActivity.class);
				WarnActivity.setCaller(this);
				startActivity(intent);
			}
		}
	}

	/**
	 * Stay empty until a 2954 reply arrives.
	 */
	String warnBody = "", warnTitle = "";
	

	@Override
	public void handleError(Exception e) {

	}

	Bitmap[] bitmaps;

	@Override
	public void onSetupListeners() {
		// Icons are scaled to 90% of iconSize, e.g. 100 gives 90.0.
		final float size = (float) (AppState.iconSize * 0.9);
		// Thirteen slots, 0 to 12, covering every value in screenIcons.
		bitmaps = new Bitmap[13];
		bitmaps[0] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.submenu_1_1,
				size, size);
		bitmaps[1] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.submenu_1_2,
				size, size);
		bitmaps[2] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.submenu_1_3,
				size, size);
		bitmaps[3] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.submenu_1_4,
				size, size);
		bitmaps[4] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.submenu_1_5,
				size, size);
		bitmaps[5] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.submenu_2_2,
				size, size);
		bitmaps[6] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.submenu_2_3,
				size, size);
		bitmaps[7] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.submenu_2_4,
				size, size);
		bitmaps[8] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.submenu_2_5,
				size, size);
		bitmaps[9] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.submenu_2_6,
				size, size);
		bitmaps[10] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.submenu_2_7,
				size, size);
		bitmaps[11] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.submenu_1_6,
				size, size);
		bitmaps[12] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.submenu_1_7,
				size, size);
	}

	@Override
	public void initViews() {
		// Set before setupList so that sendQueries tags its requests with 5605.
		screenId = 5605;
		setContentView(R.layout.layout_decision_system);
		getFirstFragment();
		setupList();
	}

	@Override
	public void loadData() {

	}

	@Override
	public void release() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the only stacked screen shows dialog 0; otherwise the screen finishes. Either
		// way false is returned, and other keys go to the superclass.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (AppState.screenStack.size() <= 1) {
			showDialog(0);
		} else {
			finish();
		}
		return false;
	}
}
