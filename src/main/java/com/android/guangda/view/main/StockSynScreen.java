/*
 * Syncs the user's favourite stock list with a server in three ways chosen from a spinner: upload,
 * download or merge. sendSyncRequest packs the account details, a type byte and the codes into one
 * request, tagging it with a token so handleResponse knows which action the reply answers. A merge
 * is a two-step exchange: the server list is added to local storage, then the local selection is
 * uploaded under the sync token.
 */
package com.android.guangda.view.main;

import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.StockRecordManager;
import com.android.guangda.trade.TradeConfig;
import com.android.guangda.trade.protocol.DataBuffer;
import com.android.guangda.trade.protocol.PacketBlock;

/**
 * 自选股同步页面
 */
public class StockSynScreen extends WindowsManager {
	Spinner syncSpinner;
	TextView tipView;
	StockRecordManager store;
	/**
	 * Poll ids, not request types: sent with each request and read back from the reply to pick the
	 * handler.
	 */
	int actionMerge = 11;
	int actionSync = 12;
	int actionDownload = 13;
	String tag = "";

	/**
	 * Reads TradeConfig.accountInfo[0] and [1], so account details must be set before any sync.
	 */
	public void sendSyncRequest(int type, int token, String[] codes) {
		DataBuffer db = new DataBuffer();
		db.writeString(TradeConfig.accountInfo[0]);
		db.writeString(TradeConfig.accountInfo[1]);
		db.writeByte(type);
		db.writeStringArray(codes);
		PacketBlock[] blocks = new PacketBlock[] { new PacketBlock(1902,
				db.toByteArray()) };
		RequestPacket rp = new RequestPacket(blocks, 1902, screenId);
		rp.setPollId(token);
		enqueueRequestWait(rp);
	}

	@Override
	public void onOptionItemSelected(int id) {
	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void handleResponse(ResponsePacket packet) {
		PacketBlock[] result = packet.getHoldings();
		// Only the first block of the reply is examined.
		if (result != null && result[0].getType() == 1902) {
			DataBuffer db = new DataBuffer(result[0].getData());
			boolean success = db.readBoolean();
			int token = packet.getPollId();
			if (token == actionMerge) {
				if (success) {
					String[] codes = db.readStringArray();
					if (codes != null && codes.length > 0) {
						for (String code : codes) {
							// A code with surrounding spaces is trimmed and prefixed, e.g. "
							// 00700" becomes "HK00700"; a code without spaces is kept as is.
							if (!code.trim().equals(code)) {
								code = "HK" + code.trim();
							}
							if (!store.containsStock(code)) {
								store.addStock(code);
							}
						}
					}
					// The second step uploads AppState.selectedCodes with type 1 under actionSync,
					// so its reply lands in the sync branch.
					if (AppState.selectedCodes.size() > 0) {
						String[] stocks = AppState.selectedCodes
								.toArray(new String[0]);
						sendSyncRequest(1, actionSync, stocks);
					} else {
						showMessage("没有自选股可合并,请添加自选股！");
					}
				} else {
					Toast.makeText(this, "合并失败！", Toast.LENGTH_LONG).show();
				}
			} else if (token == actionSync) {
				if (success) {
					Toast.makeText(this, "同步成功！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "同步失败！", Toast.LENGTH_LONG).show();
				}
			} else if (token == actionDownload) {
				if (success) {
					String[] codes = db.readStringArray();
					// Local storage is replaced only when the server returns codes; an empty list
					// keeps the local ones yet still reports success.
					if (codes != null && codes.length > 0) {
						store.clearStocks();
						for (String code : codes) {
							if (!code.trim().equals(code)) {
								code = "HK" + code.trim();
							}
							store.addStock(code);
						}
					}
					Toast.makeText(this, "同步成功！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "同步失败！", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void handleError(Exception exception) {
		Toast.makeText(this, "同步失败！", Toast.LENGTH_LONG).show();
	}

	@Override
	public void initViews() {
		setContentView(R.layout.syn_screen);
		setScreenId(506);
		View view = findViewById(R.id.title_back);
		/*
		 * 标题栏返回退出键绑定事件
		 */
		TextView titleStr = (TextView) findViewById(R.id.title_str);
		titleStr.setText("自选股同步");
		view.setOnClickListener(new FinishClickListener(this));
		store = new StockRecordManager(this);
		tipView = (TextView) findViewById(R.id.synTip);
		syncSpinner = (Spinner) findViewById(R.id.synSpinner);
		String[] items = { "上传", "下载", "合并" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, items);
		syncSpinner.setAdapter(adapter);
		syncSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(
				this));
		// Shows the upload tip to match the spinner's first item before any selection event.
		showTip(0);
		Button syncBtn = (Button) findViewById(R.id.synBtn);
		syncBtn.setOnClickListener(new SyncClickListener(this));
	}

	@Override
	public void loadData() {

	}

	@Override
	public void release() {

	}

	/**
	 * Positions follow the spinner order set in initViews: 0 upload, 1 download, anything else
	 * merge.
	 */
	public void showTip(int position) {
		String tip = "";
		if (position == 0) {
			tip = "该方式将您目前手机上设置的自选列表进行上传保存";
		} else if (position == 1) {
			tip = "将您以前在示例行情软件设置的自选列表下载并替换到手机上";
		} else {
			tip = "将您目前的自选列表与原来在示例行情软件保存的自选列表合并";
		}
		tipView.setText(tip);
	}
}
