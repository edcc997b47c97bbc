/*
 * Edits the user's selected-stock list. The fragment sends the codes in AppState.selectedCodes to
 * the server in pages of 50. It gathers the returned codes and names into codeArray and nameArray,
 * and after the last page copies them into codes and names, which MyStockListAdapter edits in
 * place. Each reply's poll id (0x3EB plus the page number) must match the page being waited for,
 * and a short page triggers reorderCodes to fill the slots the server left empty. saveChanges
 * compares the edited list against codeArray, and if they differ it writes back to AppState,
 * saves, requests a download and broadcasts the change.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.guangda.AppState;
import com.android.guangda.DzhApplication;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.MyStockChangedBroadcastReceiver;
import com.android.guangda.rms.MyStockListener;
import com.android.guangda.util.AppUtils;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.widget.ConfirmDialog;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.DialogCallback;
import com.android.guangda.widget.DragListView;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * 自选股编辑
 */
public class MyStockEditorFragment extends BaseFragment implements HeaderCallback {

	private final String tag = "MyStockEditorFragment";

	/**
	 * 自选股ListView
	 */
	private DragListView stockListView;

	/**
	 * Created in onCreateView; the dialog callback and the delete-all path use it.
	 */
	MyStockListAdapter adapter;

	/**
	 * Refers to the same Vector as AppState.selectedCodes, and its size sets the length of
	 * codeArray and nameArray.
	 */
	private Vector<String> codeList;

	/**
	 * 自选股代码和名称
	 */
	ArrayList<String> codes = new ArrayList<String>();
	/**
	 * codes and names are the edited list, aligned by index, and the adapter changes them in
	 * place. codeArray holds the server's list as the baseline that saveChanges compares against.
	 */
	ArrayList<String> names = new ArrayList<String>();
	String[] codeArray = null;
	private String[] nameArray = null;

	/**
	 * Whether codes and names hold the complete list handed to the adapter
	 */
	private boolean listsReady = false;

	/**
	 * Index in codeArray where the current page's records are written; it is set to 50 times the
	 * page taken from the poll id.
	 */
	private int beginPos;

	/**
	 * Running total of records received: reset to count on page 0, added to on later pages.
	 */
	private int loadedCount;

	/**
	 * Written into every request and checked in every reply, so replies carrying other values are
	 * ignored.
	 */
	private int funcId = 0x6B;
	private int sortType = 0x1F9;
	/**
	 * 股票代码数组
	 */
	String[] allCodes;

	/**
	 * 数据是否失效
	 */
	boolean needReload = false;

	/**
	 * 接收到的股票
	 */
	private HashMap<String, Boolean> receivedCodes;

	/**
	 * 页码
	 */
	private int pageIndex = 0;
	/**
	 * 点击项下标
	 */
	int deletePosition;

	/**
	 * Registered in onResume and unregistered in onDetach.
	 */
	private MyStockChangedBroadcastReceiver stockChangedReceiver = new MyStockChangedBroadcastReceiver();
	private IntentFilter stockChangedFilter = new IntentFilter(
			"com.android.guangda.action.MY_STOCK_CHANGED");

	/**
	 * 自选股变更回调接口
	 */
	private MyStockListener stockChangeListener = new MyStockListener() {

		@Override
		public void onMyStockChanged() {
			// Refreshes the snapshot and the received map, then flags needReload so the next
			// onResume clears the list and refreshes.
			if (null != AppState.selectedCodes && AppState.selectedCodes.size() > 0) {
				allCodes = (String[]) AppState.selectedCodes.toArray(new String[AppState.selectedCodes.size()]);
				initSelectedMap();
			}
			needReload = true;

		}
	};

	/**
	 * Maps every selected code to false, meaning not yet received; reorderCodes flips entries to
	 * true. Duplicate codes collapse into one key.
	 */
	final void initSelectedMap() {
		receivedCodes = new HashMap<String, Boolean>(AppState.selectedCodes.size());
		for (String code : AppState.selectedCodes) {
			receivedCodes.put(code, false);
		}
	}

	/**
	 * Resets paging, then sends the first page with poll id 0x3EB, so handlePacket accepts only a
	 * page-0 reply.
	 */
	private void requestFirstPage() {
		beginPos = 0;
		pageIndex = 0;
		RequestPacket2 packet2 = new RequestPacket2(0xB9B);
		packet2.writeShort(funcId);
		packet2.writeShort(sortType);
		packet2.writeStringArray(codeList, 0, 50);
		RequestPacket packet = new RequestPacket(new RequestPacket2[]{packet2}, getWindowType());
		packet.setPollId(0x3EB);
		sendRequest(packet, true);
	}

	/**
	 * Drops both the baseline and the edits, and clears listsReady so saveChanges writes nothing
	 * until a reload completes.
	 */
	private void clearList() {
		codeArray = null;
		nameArray = null;
		codes.clear();
		names.clear();
		listsReady = false;
		beginPos = 0;
		loadedCount = 0;
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fills null slots with selected codes the server did not return, then moves them to their
	 * positions in selectedCodes. For example, with selected A,B,C and a reply of only A and C,
	 * codeArray is [A,C,null]; B goes into slot 2, then moves to index 1 while C shifts right,
	 * giving [A,B,C]. B's name becomes null.
	 */
	private void reorderCodes(int pageIndex, int count) {
		boolean hasMissingCode = false;
		int newLoadedCount = 0;
		for (String loadedCode : codeArray) {
			if (null == loadedCode) {
				hasMissingCode = true;
			} else {
				newLoadedCount++;
				receivedCodes.put(loadedCode, true);
			}
		}

		// Nothing to repair when the lengths match and every slot is filled.
		if (null != AppState.selectedCodes && AppState.selectedCodes.size() == codeArray.length
				&& hasMissingCode == false) {
			return;
		}

		// 将接收到的股票放到前面而不全部设为null
		int loaded = newLoadedCount;
		int startPos = (pageIndex) * 50;
		int endPos = 0;
		// The page count is totalCount/50 rounded up: 120 codes give 3 pages, so page 2 ends at
		// 120, while 100 codes give 2 pages.
		if (pageIndex + 1 == (AppState.totalCount > 0 && AppState.totalCount % 50 == 0 ? AppState.totalCount / 50
				: AppState.totalCount / 50 + 1)) {
			// 如果是最后一页
			endPos = AppState.totalCount;
		} else {
			endPos = (pageIndex + 1) * 50;
		}

		int j = startPos;
		// j only moves forward, so each code that was not received is used at most once.
		for (int i = loaded; i < endPos; i++) {
			for (; j < endPos; j++) {
				if (!receivedCodes.get(allCodes[j])) {
					codeArray[i] = allCodes[j];
					j++;
					break;
				}
			}

		}
		// reorder收到的股票代码以保证和服务器端一致
		if (newLoadedCount != 0) {
			Vector<String> selectedCodes = AppState.selectedCodes;
			// Each filled code is moved to its index in selectedCodes, entries in between shift
			// right by one, and names move with their codes.
			for (int i = newLoadedCount; i < endPos; i++) {
				int matchedIndex = selectedCodes.indexOf(codeArray[i]);
				if (matchedIndex != -1 && matchedIndex != i) {
					// 找到了正确的位置
					String temp = codeArray[i];
					String tempName = nameArray[i];
					for (int k = i - 1; k >= matchedIndex; k--) {
						codeArray[k + 1] = codeArray[k];
						nameArray[k + 1] = nameArray[k];
					}
					nameArray[matchedIndex] = tempName;
					codeArray[matchedIndex] = temp;
				}
			}
		}

	}

	private DialogCallback dialogListener = new DialogCallback() {

		// 5002 deletes the row saved in deletePosition and 5000 clears everything; 5001 only shows
		// its message.
		@Override
		public void onDialogAction(int dlgId) {
			if (dlgId == 5002) {
				adapter.removeAt(deletePosition);
			} else if (dlgId == 5000) {
				adapter.clearAll();
			}
		}

		@Override
		public void onDialogShow(int dlgId) {
		}

		@Override
		public String getDialogMessage(int dialogId) {
			String message = "";
			switch (dialogId) {
			case 5002:
				message = getActivity().getString(R.string.delete_minestock);
				break;
			case 5000:
				message = getActivity().getString(R.string.delAllminestock);
				break;
			case 5001:
				message = getActivity().getString(R.string.hasnoneminestock);
				break;
			default:
				break;
			}

			return message;
		}
	};

	/**
	 * Removes any earlier "dialog" fragment first, so only one confirm dialog is shown at a time.
	 */
	void showDialog(int actionId) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}

		ConfirmDialog newFragment = ConfirmDialog.newInstance(actionId);
		newFragment.setDialogCallback(getDialogListener());
		newFragment.show(ft, "dialog");
	};

	@Override
	public void loadData() {
		// Repeats the first-page request only when there are codes to send.
		codeList = AppState.selectedCodes;
		if (null != codeList && codeList.size() > 0) {
			requestFirstPage();
		}
	}

	@Override
	public void onLeave() {
		saveChanges();
	}

	public DialogCallback getDialogListener() {
		return dialogListener;
	}

	/**
	 * With no rows, the "none" message (5001) is shown instead of the delete-all confirmation.
	 */
	public void showDeleteAllDialog() {
		if (adapter.getCount() > 0) {
			showDialog(5000);
		} else {
			showDialog(5001);
		}
	}

	/**
	 * Does nothing until the complete lists have been handed to the adapter. Null slots in codeArray are
	 * skipped in the comparison, and a length difference always counts as a change.
	 */
	public void saveChanges() {
		if (null != codeArray && listsReady) {
			boolean isChanged = false;
			// For example, a baseline of [A,B,C] against edits of [A,C] differs in length and
			// counts as changed.
			if (codes.size() == codeArray.length) {
				for (int i = 0; i < codes.size(); i++) {
					if (null != codeArray[i]) {
						if (!codeArray[i].equals(codes.get(i))) {
							isChanged = true;
							break;
						}
					}
				}
			} else {
				isChanged = true;
			}

			if (isChanged) {
				AppUtils.logVerbose(tag, ">>> self-selected stks changed");
				// Rebuilds the baseline from the edits, so a second call without new edits finds
				// no change.
				if (codes.size() > 0) {
					codeArray = new String[codes.size()];
					for (int i = 0; i < codes.size(); i++) {
						codeArray[i] = codes.get(i);
					}
				} else {
					codeArray = null;
				}

				// AppState.selectedCodes is the same Vector as codeList, so it is updated in
				// place.
				AppState.selectedCodes.clear();
				AppState.selectedCodes.addAll(codes);
				AppUtils.saveMyStocks();
				((WindowsManager) getActivity()).sendDownloadRequest(2);
				DzhApplication.getInstance().getRmsManager().broadcastMyStockChanged();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The adapter is built here, before onActivityCreated calls setLists on it.
		View view = inflater.inflate(R.layout.stock_edit_layout, null);
		stockListView = (DragListView) view.findViewById(R.id.stockaddmine_listview);
		adapter = new MyStockListAdapter(this, getActivity());
		stockListView.setAdapter(adapter);

		return view;
	}

	@Override
	public void prepareReload() {
		clearList();
	}

	@Override
	public void bindHeader(Context context, HeaderConfig config) {
		config.style = 10280;
		config.title = "自选股编辑";
		config.listener = new HeaderListener() {

			@Override
			public boolean onIntercept(View v) {
				boolean processed = false;
				Integer tag = (Integer) v.getTag();
				// Only the header button tagged 2 is handled, by opening the delete-all flow; any
				// other tap is left to default handling.
				if (tag == 2) {
					// 显示删除全部对话框
					showDeleteAllDialog();
					processed = true;
				}
				return processed;
			}
		};

	}

	@Override
	public void onHeaderBound(CustomHeader header) {
	}

	@Override
	public void handlePacket(ResponsePacket response) {
		try {
			byte[] bData = response.getPayload(0xB9B);
			if (null != bData) {
				int currFuncId, currSortType, totalCount, beginPos, count, readCount;
				PacketReader2 reader = new PacketReader2(bData);
				currFuncId = reader.readShort();
				currSortType = reader.readShort();
				beginPos = reader.readShort();
				count = reader.readShort();

				if (currFuncId == funcId && currSortType == sortType) {
					if (currFuncId == funcId) {
						totalCount = AppState.totalCount;
						readCount = count;
						// The read count is clamped to the remaining total; for example, with 120
						// codes at beginPos 100 a count of 50 reads only 20.
						if (this.beginPos + count > totalCount) {
							readCount = totalCount - this.beginPos;
						}

						if (response.getPollId() >= 0x3EB) {
							// A reply whose poll id points to any page but pageIndex is stale and
							// is dropped.
							if (this.pageIndex != response.getPollId() - 0x3EB) {
								AppUtils.logDebug("SelfStock duplicate resp dumped");
								return;
							}

							// For example, poll id 0x3EB + 2 gives a start position of 100.
							this.beginPos = 50 * (response.getPollId() - 0x3EB);
							AppUtils.logDebug("StockMineListScreen.httpCompleted() newbegPos 0");
						}

						if (this.beginPos == 0) {
							loadedCount = count;
						} else {
							loadedCount += count;
						}

					} else {
						this.beginPos = 0;
						readCount = count;
					}

					if (null == codeArray) {
						codeArray = new String[codeList.size()];
						nameArray = new String[codeList.size()];
					}

					// Each record is a code and a name followed by fixed-width fields that are
					// skipped. The skip sequence must match the server layout, or every later
					// record is misread.
					for (int i = this.beginPos; i < this.beginPos + readCount; i++) {
						codeArray[i] = reader.readString();
						nameArray[i] = reader.readString();
						// 略过FullStockInfo其余数据
						reader.readByte();
						reader.readByte();
						reader.readInt();
						reader.readInt();
						reader.readInt();
						reader.readInt();
						reader.readInt();
						reader.readInt();
						reader.readShort();
						reader.readInt();
						reader.readShort();
						reader.readShort();
						reader.readInt();
						reader.readInt();
						reader.readByte();
						reader.readShort();
						reader.readShort();
					}

					if (this.beginPos == 0) {
						this.codes.clear();
						this.names.clear();
						listsReady = false;
					}

					// A page counts as short when count is below what it should hold: 50, or on
					// the last page totalCount − pageIndex × 50 (20 of 120 on page 2).
					if (0 == this.beginPos) {
						if (AppState.totalCount > 50) {
							if (count < 50) {
								reorderCodes(pageIndex, count);
							}
						} else {
							if (count < AppState.totalCount) {
								reorderCodes(pageIndex, count);
							}
						}
					} else {
						if (AppState.totalCount - pageIndex * 50 <= 50) {
							// 最后一页
							if (count < AppState.totalCount - pageIndex * 50) {
								reorderCodes(pageIndex, count);
							}
						} else {
							if (count < 50) {
								reorderCodes(pageIndex, count);
							}
						}

					}

					// More pages exist while over 50 codes remain from this page's start: with 120
					// codes, pages 0 and 1 ask for the next page and page 2 finishes.
					final boolean hasMore = !(AppState.totalCount - pageIndex * 50 <= 50);
					if (hasMore) {
						pageIndex++;

						requestPage(false, pageIndex * 50, 50);

					} else {
						// Null slots are copied as well; the adapter shows them as empty rows.
						for (int i = 0; i < codeArray.length; i++) {
							codes.add(codeArray[i]);
							names.add(nameArray[i]);
						}
						adapter.setLists(codes, names);
						listsReady = true;

					}
				}				
			}
		} catch (Exception e) {
			// A failure, such as a malformed payload, is only printed; the arrays keep whatever
			// was written so far.
			e.printStackTrace();
		}
		
			
	}

	/**
	 * The second argument is a start index, not a page number. The poll id is 0x3EB plus start/50,
	 * so a start of 100 gives 0x3EB + 2.
	 */
	public void requestPage(boolean showProgress, int pageIndex, int pageSize) {
		int fid = 0xB9B;
		RequestPacket2 packet2 = new RequestPacket2(fid);
		packet2.writeShort(funcId);
		packet2.writeShort(sortType);

		packet2.writeStringArray(AppState.selectedCodes, pageIndex, pageSize);
		RequestPacket packet = new RequestPacket(packet2, getWindowType());
		packet.setPollId(0x3EB + pageIndex / 50);
		sendRequest(packet, showProgress);
		packet2.close();
	}

	@Override
	public void onDetach() {
		// Undoes the listener and receiver registration made in onResume.
		MyStockChangedBroadcastReceiver.unregister(stockChangeListener);
		getActivity().unregisterReceiver(stockChangedReceiver);
		super.onDetach();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Intent extras can preload codeArray and nameArray before any reply arrives.
		Bundle extras = getActivity().getIntent().getExtras();
		if (extras != null) {
			codeArray = extras.getStringArray("codes");
			nameArray = extras.getStringArray("names");
		}
		
		if (null != codeArray && null != nameArray) {
			adapter.setLists(codes, names);
		}

		// Takes the snapshot and received map that reorderCodes reads, before page 0 is requested.
		if (null != AppState.selectedCodes && AppState.selectedCodes.size() > 0) {
			allCodes = (String[]) AppState.selectedCodes.toArray(new String[AppState.selectedCodes.size()]);
			initSelectedMap();
		}

		codeList = AppState.selectedCodes;
		if (null != codeList && codeList.size() > 0) {
			requestFirstPage();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

	@Override
	public void onResume() {
		super.onResume();

		// 注册自选股变更监听器
		MyStockChangedBroadcastReceiver.register(stockChangeListener);
		getActivity().registerReceiver(stockChangedReceiver, stockChangedFilter);
		if (needReload) {
			needReload = false;
			// Clears the stale list before refreshing, so the old baseline is not compared against
			// new data.
			clearList();
			refreshOnShow();
		}
		
		// 延迟检查，自选股尚未加载时重新刷新
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Refreshes again if selected codes exist but nothing has loaded two seconds after
				// onResume().
				if (null != AppState.selectedCodes && AppState.selectedCodes.size() > 0 && codeArray == null) {
					refreshOnShow();
				}
				
			}
		}, 2000);
	}

	@Override
	public void onPause() {
		// Edits are saved before the fragment leaves the foreground.
		saveChanges();
		AppUtils.logDebug(">>> MyStockEditorFragment#onPause()");
		super.onPause();
	}

}
