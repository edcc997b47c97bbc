/*
 * Builds the settings menu page. onCreateView inflates the layout, and onActivityCreated picks the
 * account list and calls initViews, which finds the rows, fills the version labels, registers this
 * fragment as click listener and ends with refreshState. refreshState recomputes the registered
 * and sync labels from TradeConfig, AppState and RmsAdapter. It runs again whenever the page is
 * shown, made visible or resumed, so changes made on other screens appear. onClick dispatches on
 * the clicked view id to other screens, the browser or the update dialog, whose buttons go to the
 * three listener classes in this package.
 */
package com.android.guangda.view.fragment;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.trade.TradeConfig;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.TradeMenu;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.util.AppUtils;
import com.android.guangda.view.BrowserScreen;
import com.android.guangda.view.LoginScreen;
import com.android.guangda.view.MessageCenterScreen;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.view.main.RecommendScreen;
import com.android.guangda.view.main.SettingChildScreen;
import com.android.guangda.view.main.StockSynScreen;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;

public class HomeMenuFragment extends BaseFragment implements OnClickListener, HeaderCallback {
	private View rootView;
	private View settingItem;
	private View hotRecommendItem;
	private RelativeLayout aboutLayout;
	/**
	 * Holds the last dialog built by showUpdateDialog; each call replaces it.
	 */
	public AlertDialog updateDialog;
	private RelativeLayout versionUpdateLayout;
	private RmsAdapter rmsAdapter;
	private TextView registerLeftText;
	private TextView registerRightText;
	private View synItem;
	private TextView syncStatusText;
	private int pendingScreenType = -1;
	private View registerItem;
	/**
	 * Set by refreshState: true when the chosen account list is non-empty. The item_syn and
	 * item_register clicks branch on it.
	 */
	private boolean hasRegistered = false;
	/**
	 * Holds either TradeConfig.foreignAccountKey (loginType 2) or TradeConfig.accountInfo by
	 * reference; the array is not copied.
	 */
	private String[] accountInfo;
	private ImageView newMessageBadge;
	private View pushItem;
	private View updateItem;
	private View aboutItem;

	/**
	 * Needs rootView from onCreateView, so it is called from onActivityCreated. The version note
	 * row shows "V" plus the latest version only when hasNewVersion is true, while the about row
	 * always shows "V" plus the current version.
	 */
	private void initViews() {
		rmsAdapter = RmsAdapter.getInstance();
		// Reads SYNCHRO_AUTO with no default; refreshState at the end reads the key again with
		// default 1 and overwrites this value.
		AppState.synchroAuto = rmsAdapter.getInt("SYNCHRO_AUTO");
		rmsAdapter.commit();

		newMessageBadge = (ImageView) rootView.findViewById(R.id.item_message_new);
		registerItem = rootView.findViewById(R.id.item_register);
		registerLeftText = (TextView) rootView.findViewById(R.id.item_register_left);
		registerRightText = (TextView) rootView.findViewById(R.id.item_register_right);
		synItem = rootView.findViewById(R.id.item_syn);

		syncStatusText = (TextView) rootView.findViewById(R.id.right_simple_item);
		pushItem = rootView.findViewById(R.id.item_push);
		settingItem = rootView.findViewById(R.id.item_setting);
		updateItem = rootView.findViewById(R.id.item_update);
		aboutItem = rootView.findViewById(R.id.item_about);

		versionUpdateLayout = (RelativeLayout) rootView.findViewById(R.id.item_version_update);
		aboutLayout = (RelativeLayout) rootView.findViewById(R.id.item_about_parent);

		ImageView img_versionControl = (ImageView) (rootView.findViewById(R.id.img_new_version));

		TextView tView_version_update = ((TextView) (rootView.findViewById(R.id.textView_version_note)));
		if (hasNewVersion()) {
			tView_version_update.setVisibility(View.VISIBLE);
			tView_version_update.setText(new StringBuilder().append('V').append(AppState.latestVersion).toString());
		} else {
			tView_version_update.setVisibility(View.GONE);
		}

		TextView textView_version_about = ((TextView) (rootView.findViewById(R.id.textView_version_about)));
		textView_version_about.setText(new StringBuilder().append('V').append(AppState.currentVersion).toString());

		hotRecommendItem = rootView.findViewById(R.id.hotRecommand);

		// Only these seven views get this fragment as click listener, so only their ids reach
		// onClick through this method.
		registerItem.setOnClickListener(this);
		synItem.setOnClickListener(this);
		pushItem.setOnClickListener(this);
		settingItem.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		versionUpdateLayout.setOnClickListener(this);
		hotRecommendItem.setOnClickListener(this);

		// Must run last because it writes into registerRightText and syncStatusText, which are
		// found above.
		refreshState();
	}

	/**
	 * loginType 2 uses the alternate account list. A null or empty list means unregistered.
	 * Otherwise the first account is shown with its middle masked: "13812345678" becomes "13**78".
	 * That entry must be at least two characters long, or substring throws.
	 */
	private void refreshState() {
		if (TradeLogin.loginType == 2) {
			accountInfo = TradeConfig.foreignAccountKey;
		} else {
			accountInfo = TradeConfig.accountInfo;
		}
		if (accountInfo == null || accountInfo.length <= 0) {
			hasRegistered = false;
			registerRightText.setText(getActivity().getResources().getString(R.string.unregistered));
		} else {
			hasRegistered = true;
			// An empty first entry still counts as registered but leaves the label text as it was.
			if (!accountInfo[0].equals("")) {
				String account = accountInfo[0];
				String registerText = account.substring(0, 2) + "**" + account.substring(account.length() - 2);
				registerRightText.setText(getActivity().getResources().getString(R.string.registered) + registerText);
			}
		}

		// Reads with a default of 1 when unset. Sync shows as opened only if it is 1 and the main
		// account list exists, whatever loginType is.
		AppState.synchroAuto = RmsAdapter.getInstance().getInt("SYNCHRO_AUTO", 1);
		String[] accounts = TradeConfig.accountInfo;
		if (AppState.synchroAuto == 1 && accounts != null) {
			syncStatusText.setText(getActivity().getResources().getString(R.string.opened));
		} else {
			syncStatusText.setText(getActivity().getResources().getString(R.string.notopened));
		}
	}

	@Override
	public void loadData() {
	}

	/**
	 * 设置content view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent gives the root no layout params from a container; the view
		// is kept in rootView for initViews.
		rootView = inflater.inflate(R.layout.ht_setting_screen, null);
		return rootView;
	}

	@Override
	public void prepareReload() {

	}

	@Override
	public void bindHeader(Context context, HeaderConfig config) {
		config.style = 4392;
		config.title = "设置";
	}

	@Override
	public void handlePacket(ResponsePacket response) {

	}

	@Override
	public void onHeaderBound(CustomHeader header) {

	}

	/**
	 * Returns true when at least one activity matches the intent under MATCH_DEFAULT_ONLY, so
	 * launchApp starts the component only when something can receive it.
	 */
	private boolean canHandleIntent(Intent intent) {
		PackageManager pm = getActivity().getPackageManager();
		return pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}

	/**
	 * Starts the given installed activity if it resolves, otherwise opens downloadUrl in a viewer.
	 * A null downloadUrl, or one shorter than four characters, makes it do nothing even when the
	 * app is installed.
	 */
	public void launchApp(String packageName, String activity, String downloadUrl) {
		if (downloadUrl == null || downloadUrl.length() < 4) {
			return;
		}

		Intent intent = new Intent();
		ComponentName componentName = new ComponentName(packageName, activity);
		intent.setComponent(componentName);
		if (canHandleIntent(intent)) {
			startActivityForResult(intent, -1);
		} else {
			// Appends the current time in milliseconds as keytime, so each opened URL differs.
			Uri uriUrl = Uri.parse(downloadUrl + "?keytime=" + System.currentTimeMillis());
			Intent it = new Intent(Intent.ACTION_VIEW, uriUrl);
			startActivity(it);
		}
	}

	/**
	 * 服务器上的最新版本号是否比用户当前的版本号新
	 */
	public boolean isNewerVersion(String currentVersion, String latestVersion) {
		// Splits both strings at dots and compares one segment pair per pass with
		// AppUtils.compareNumbers. A result of 0 returns true, 2 returns false, and any other
		// result moves to the next pair. The loop runs one pass more than the larger dot count,
		// and a string that has run out of segments supplies "0". For "1.2" against "1.2.3" the
		// count is 2, so three passes compare "1"/"1", "2"/"2", then "0"/"3". If no pass decides,
		// the result is false.
		char c = ".".charAt(0);
		int count1 = AppUtils.countChar(currentVersion, c);
		int count2 = AppUtils.countChar(latestVersion, c);
		int count = (count1 > count2 ? count1 : count2);

		String left = currentVersion;
		String right = latestVersion;
		for (int i = count; i >= 0; i--) {
			int dot1 = AppUtils.indexOfChar(left, c);
			String v1;
			if (dot1 >= 0) {
				v1 = left.substring(0, dot1);
				if (dot1 < left.length() - 1) {
					left = left.substring(dot1 + 1);
				} else {
					// A trailing dot, as in "2.", leaves "0", so the next pass compares a zero
					// segment.
					left = "0";
				}
			} else {
				v1 = left;
				left = "0";
			}

			int dot2 = AppUtils.indexOfChar(right, c);
			String v2;
			if (dot2 >= 0) {
				v2 = right.substring(0, dot2);
				if (dot2 < right.length() - 1) {
					right = right.substring(dot2 + 1);
				} else {
					right = "0";
				}
			} else {
				v2 = right;
				right = "0";
			}

			int cp = AppUtils.compareNumbers(v1, v2);
			if (cp == 0) {
				return true;
			} else if (cp == 2) {
				return false;
			}
		}
		return false;
	}

	private boolean hasNewVersion() {
		// A null or empty latestVersion logs an error and reports no update. Otherwise both
		// versions are trimmed before comparing, so currentVersion must not be null here.
		if (TextUtils.isEmpty(AppState.latestVersion)) {
			Log.e("HomeMenuFragment", "Failed to get init info");
			return false;
		} else {
			String currentVersionStr = AppState.currentVersion.trim();
			String latestVersionStr = AppState.latestVersion.trim();
			return HomeMenuFragment.this.isNewerVersion(currentVersionStr, latestVersionStr);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Log.e("taohong", "HomeMenuFragment onHiddenChanged() hidden=" + hidden);
		if (!hidden) {// 每次显示当前页面
			// Refreshing on show picks up registration or sync changes made while another page was
			// visible.
			refreshState();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Picks the same list as refreshState; initViews then calls refreshState, which repeats
		// the choice.
		if (TradeLogin.loginType == 2) {
			accountInfo = TradeConfig.foreignAccountKey;
		} else {
			accountInfo = TradeConfig.accountInfo;
		}
		initViews();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.e("taohong", "HomeMenuFragment setUserVisibleHint() isVisibleToUser=" + isVisibleToUser);
		if (isVisibleToUser) {// 显示
			// A pager can call setUserVisibleHint apart from onHiddenChanged, so both paths
			// refresh.
			refreshState();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches on the view id. Intent-started screens carry a screenType extra (7 for sync,
		// 3 for push, 4 for settings). WindowsManager screens open through the host activity,
		// which must be a WindowsManager or the cast throws.
		switch (v.getId()) {
			case R.id.item_message:// 消息
				intent = new Intent(getActivity(), MessageCenterScreen.class);
				startActivity(intent);
				break;
			case R.id.item_trade:// 交易
				// With a trade session the trade menu opens directly; without one the trade login
				// screen opens.
				if (TradeCodes.hasSession()) {
					((WindowsManager) getActivity()).openScreen(TradeMenu.class);
				} else {
					((WindowsManager) getActivity()).openScreen(TradeLogin.class);
				}
				break;
			case R.id.item_syn: // 同步菜单
				// Sync needs a registered account; without one a toast is shown and nothing opens.
				if (!hasRegistered) {
					showToast("请先手机注册,才能同步自选股!");
					return;
				}
				intent = new Intent(getActivity(), StockSynScreen.class);
				intent.putExtra("screenType", 7);
				startActivity(intent);
				break;
			case R.id.item_push: // 推送设置
				intent = new Intent(getActivity(), SettingChildScreen.class);
				intent.putExtra("screenType", 3);
				startActivity(intent);
				break;
			case R.id.item_setting: // 设置
				intent = new Intent(getActivity(), SettingChildScreen.class);
				intent.putExtra("screenType", 4);
				startActivity(intent);
				break;
			case R.id.item_version_update: // 版本更新
			{
				// The message must be stored in AppState.updateMessage before showUpdateDialog,
				// which reads it as the dialog body. Type 2 offers the update, and type 3 only
				// confirms that the version is current.
				if (TextUtils.isEmpty(AppState.latestVersion)) {
					Log.e("HomeMenuFragment", "Failed to get init info");
					return;
				}
				String currentVersionStr = AppState.currentVersion.trim();
				String latestVersionStr = AppState.latestVersion.trim();
				int dialogType;
				if (HomeMenuFragment.this.isNewerVersion(currentVersionStr, latestVersionStr)) {
					dialogType = 2;
					AppState.updateMessage = "检测到新版本，是否升级到" + AppState.latestVersion;
				} else {
					dialogType = 3;
					AppState.updateMessage = "您现在使用的: " + AppState.currentVersion + " 版本已经是最新版本！";
				}
				showUpdateDialog(dialogType);
			}
				break;
			case R.id.item_about_parent:// 联系我们
			{
				Bundle bundle = new Bundle();
				// Opens the contact page in BrowserScreen, passing the nexturl and names keys.
				bundle.putString("nexturl", "http://203.0.113.10:8080/app/wml/lxwm.html");
				bundle.putString("names", "联系我们");
				((WindowsManager) getActivity()).openScreenWithData(BrowserScreen.class, bundle);
			}
				break;
			case R.id.ll_btn1:
				if ("com.dazhihui.procustom" != null && "com.dazhihui.procustom.LoginScreen" != null
						&& "com.dazhihui.procustom".length() > 0 && "com.dazhihui.procustom.LoginScreen".length() > 0) {
					// launchApp opens the named activity when it is installed, else the shared
					// download page.
					launchApp("com.dazhihui.procustom", "com.dazhihui.procustom.LoginScreen",
							"http://wap.vendor.example/ad/gp.html");
				}
				break;
			case R.id.ll_btn2:
				if ("com.dazhihui.bankfinance" != null && "com.dazhihui.bankfinance.base.screen.dzh" != null
						&& "com.dazhihui.bankfinance".length() > 0
						&& "com.dazhihui.bankfinance.base.screen.dzh".length() > 0) {
					launchApp("com.dazhihui.bankfinance", "com.dazhihui.bankfinance.base.screen.dzh",
							"http://wap.vendor.example/ad/gp.html");
				}
				break;
			case R.id.ll_btn3:
				if ("com.dazhihui.futures_dzh" != null && "com.dazhihui.futures_dzh.dzh.dzh" != null
						&& "com.dazhihui.futures_dzh".length() > 0 && "com.dazhihui.futures_dzh.dzh.dzh".length() > 0) {
					launchApp("com.dazhihui.futures_dzh", "com.dazhihui.futures_dzh.dzh.dzh",
							"http://wap.vendor.example/ad/gp.html");
				}
				break;

			case R.id.hotRecommand:
				intent = new Intent(getActivity(), RecommendScreen.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", "http://mnews.vendor.example/wap/news/jptj/android.html");
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
				break;
			case R.id.jumpTest:
				intent = new Intent(getActivity(), BrowserScreen.class);
				bundle = new Bundle();
				bundle.putString("nexturl", "http://10.15.108.157/wap/news/tz.html");
				bundle.putString("names", "跳转测试");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.item_register: // 注册
				// Only an unregistered user is sent to LoginScreen, flagged as coming from the
				// sync page and not as first launch. hasRegistered is false only when the list was
				// null or empty at the last refresh, so the null and length checks settle the
				// condition before accountInfo[1] is read.
				if (!hasRegistered) {
					if (accountInfo == null || accountInfo.length == 0 || accountInfo[0].equals("")
							|| accountInfo[1].equals("")) {
						Bundle data = new Bundle();
						data.putBoolean("first", false);
						data.putBoolean("from_sync_page", true);
						((WindowsManager) getActivity()).openScreenWithData(LoginScreen.class, data);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Type 3 gives confirm and quit buttons, type 2 gives update and quit, and any other type
	 * passes null labels. The positive button's UpdateDialogListener gets the same type and opens
	 * the download only for type 2. The negative and cancel listeners do nothing. The builder uses
	 * the host activity cast to WindowsManager.
	 */
	private void showUpdateDialog(int i) {
		String up;
		String quit;
		if (i == 3) {
			up = this.getString(R.string.confirm);
			quit = this.getString(R.string.quit);
		} else if (i == 2) {
			up = this.getString(R.string.update);
			quit = this.getString(R.string.quit);
		} else {
			up = null;
			quit = null;
		}
		updateDialog = new Builder((WindowsManager) getActivity())
				.setTitle(this.getString(R.string.home_menu_update)).setMessage(AppState.updateMessage)
				.setPositiveButton(up, new UpdateDialogListener(this, i))
				.setNegativeButton(quit, new DialogNegativeListener(this))
				.setOnCancelListener(new DialogCancelListener(this)).show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The check covers the case where initViews has not yet assigned the badge; once it is
		// assigned, the badge is hidden on every resume.
		if (newMessageBadge != null) {
			newMessageBadge.setVisibility(View.GONE);
		}
		refreshState();
	}
}
