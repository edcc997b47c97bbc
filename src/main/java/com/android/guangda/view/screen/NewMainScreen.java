/*
 * Hosts the main screen: a sliding frame holding a main stub fragment and a current page fragment.
 * It also acts as a hub that sends data updates and response packets to the event targets
 * registered with it. Fragments register through onScreenAttached and onScreenDetached, either
 * into a map keyed by a nonzero id or into a list for id 0. initViews builds the stub and the
 * frame, then posts a startup check that can show the update dialog two seconds later. onOpenPage
 * and onBackPressed both end in restorePage, which switches the stub and picks the page fragment.
 */
package com.android.guangda.view.screen;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.callback.ActionListener;
import com.android.guangda.model.BootstrapManager;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.model.LoadListener;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.OpenAdsLoader;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.view.base.FragmentCallback;
import com.android.guangda.view.base.ScreenListener;
import com.android.guangda.view.main.MainStubFragment;
import com.android.guangda.widget.FragmentProvider;
import com.android.guangda.widget.SlideableFrame;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 应用程序主画面
 * 
 */
public class NewMainScreen extends WindowsManager implements
		ActionListener, FragmentCallback, ScreenListener, FragmentProvider {

	private final String TAG = "NewMainScreen";
	private MainStubFragment mainStub;
	public SlideableFrame slideableFrame;
	private BaseFragment currentPage;
	/**
	 * This value is what isEnabled returns. It is false while no page fragment is shown or while
	 * the shown page has no bottom menu.
	 */
	private boolean menuEnabled = false;

	private Runnable startupCheck;

	// 按id登记的事件目标；id为0的目标接收所有事件
	private HashMap<Integer, ScreenEventTarget> keyedTargets = new HashMap<Integer, ScreenEventTarget>();
	/**
	 * Targets here have id 0. One of them gets an event only when no keyed target holds that
	 * event's id; they never receive it alongside a keyed target.
	 */
	private ArrayList<ScreenEventTarget> unkeyedTargets = new ArrayList<ScreenEventTarget>();

	/**
	 * 构造函数
	 */
	public NewMainScreen() {
		// A single runnable instance is kept so that onStop removes the same object that initViews
		// posted.
		this.startupCheck = new StartupCheckRunnable(this);
	}

	/**
	 * 恢复页面内容
	 * @param args
	 */
	private void restorePage(Bundle args) {
		// If the keys are missing, page_index defaults to 100 and has_menu defaults to true. The
		// page index is mapped to the tab index of the fragment that showFragment loads.
		int pageIndex = args.getInt("page_index", 100);
		boolean hasBottom = args.getBoolean("has_menu", true);
		int stubIdx = FragmentHolder.getInstance().tabOf(pageIndex);
		mainStub.switchPage(pageIndex, args);
		showFragment(stubIdx, hasBottom);
	}

	/**
	 * 显示升级提示
	 */
	final void showUpdateDialog() {

		// The dialog appears only when a newer version exists and needTipUpdate is 0. The buttons
		// and cancelling each write the checkbox state back into needTipUpdate.
		if (BootstrapManager.getInstance().hasNewVersion() && AppState.needTipUpdate == 0) {
			String title = getString(R.string.xtsjts);
			String msg = getString(R.string.xzsj);

			String msg_0 = getString(R.string.xczs);
			ScrollView root = (ScrollView) inflateView(R.layout.update_layout);
			TextView titleNow = (TextView) root.findViewById(R.id.update_tx01);
			TextView titleNew = (TextView) root.findViewById(R.id.update_tx02);
			TextView tv3 = (TextView) root.findViewById(R.id.update_tx03);
			CheckBox cbShowTip = (CheckBox) root.findViewById(R.id.update_cb);
			if (AppState.needTipUpdate == 1) {
				cbShowTip.setChecked(true);
			} else {
				cbShowTip.setChecked(false);
			}
			titleNow.setText(new StringBuilder(getString(R.string.nowversion))
					.append(AppState.currentVersion).toString());
			titleNew.setText(new StringBuilder(getString(R.string.newversion))
					.append(AppState.latestVersion).toString());
			tv3.setText(AppState.updateInfo);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title).setView(root)
					.setPositiveButton(msg, new UpdatePositiveClickListener(this, cbShowTip))
			.setNegativeButton(msg_0, new UpdateNegativeClickListener(this, cbShowTip))
			.setOnCancelListener(new UpdateCancelListener(this, cbShowTip)).create().show();
		}
	}

	private void showFragment(int stubIdx, boolean hasBottomView) {
		// currentPage is what getFirstFragment gives the sliding frame, so it must be set before
		// refreshFragments runs.
		currentPage = FragmentHolder.getInstance().getFragment(getSupportFragmentManager(), stubIdx);

		if (currentPage == null) {
			setEnabled(false);
			return;
		}

		// A page without a bottom menu disables menus and clears currentPage, so getFirstFragment
		// then returns null. refreshFragments is not called on this path.
		if (!hasBottomView) {
			setEnabled(false);
			currentPage = null;
		} else {
			setEnabled(true);
			slideableFrame.refreshFragments();
		}
	}

	/****************************************************************************
	 * 委托实现
	 ***************************************************************************/

	/**
	 * 显示正在刷新页面
	 */
	@Override
	public void showProgress() {
		// mainStub stays null until initViews runs, so progress calls made before then do nothing.
		if (mainStub != null) {
			mainStub.resumeHeader();
		}
	}

	/**
	 * 刷新结束，收起刷新状态
	 */
	@Override
	public void dismissProgressDialog() {
		if (mainStub != null) {
			mainStub.pauseHeader();
		}
	}

	/**
	 * 刷新完成
	 */
	@Override
	public void onComplete() {
		dismissProgressDialog();
	}

	@Override
	public void onOptionItemSelected(int featureId) {

	}

	@Override
	public void onDataUpdated(int what, int groupId, int operation, String indexId) {

		// For example, groupId 5 with a keyed target for 5 goes only to that target, while groupId
		// 7 with no keyed target goes to every unkeyed target. Detached fragments are skipped
		// either way, and each target is cast to BaseFragment for that check.
		if (keyedTargets.containsKey(groupId)) {
			if(!((BaseFragment) keyedTargets.get(groupId)).isDetached()){
				keyedTargets.get(groupId).handleEvent(what, groupId, operation, indexId);
			}
		} else {
			for (int i = 0; i < unkeyedTargets.size(); i++) {
				if(!((BaseFragment) unkeyedTargets.get(i)).isDetached()){
					unkeyedTargets.get(i).handleEvent(what, groupId, operation, indexId);
				}
			}
		}
	}

	@Override
	public void onOpenPage(int pageId, Bundle args) {
		// Page ids 2002 and 2005 slide the frame to position 1 and restore a page. 2005 always
		// takes the stored bundle for the target tab, while 2002 takes it only when is_replace is
		// true. Ids 2003, 2004, 2006, 2007 and 2008 show or hide parts of the stub. Other ids do
		// nothing, and each case catches and prints its own exceptions.
		switch (pageId) {
		case 2002:
			try {
				slideableFrame.slideTo(1);
				boolean isReplace = args.getBoolean("is_replace", false);

				if (isReplace) {
					int pageIndex = args.getInt("page_index", 100);
					int stubIdx = FragmentHolder.getInstance().tabOf(pageIndex);
					// The bundle returned by takeBundle is discarded; restorePage then works from
					// args.
					FragmentHolder.getInstance().takeBundle(stubIdx);
				}

				restorePage(args);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2005:
			try {
				slideableFrame.slideTo(1);
				int pageIndex = args.getInt("page_index", 100);
				int stubIdx = FragmentHolder.getInstance().tabOf(pageIndex);
				FragmentHolder.getInstance().takeBundle(stubIdx);
				restorePage(args);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2003:
			try {
				mainStub.hideBottomLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 2004:
			try {
				mainStub.showBottomLayout(); // 显示底部菜单
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2006:
			try {
				mainStub.bindHeaderToPage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2007:
			try {
				mainStub.hideHeader();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2008:
			try {
				mainStub.showHeader();
			} catch (Exception e){
				e.printStackTrace();
			}
		default:
			return;
		}
	}

	/**
	 * 设置底部菜单项的显示状态
	 * @param index
	 * @param hidden
	 */
	public void setStubState(int index, boolean hidden){
		mainStub.setBottomItemVisible(index, hidden);
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleResponse(ResponsePacket packet) {
		// Packets are routed by getCount() the same way events are routed by groupId. A keyed
		// target with that id gets the packet alone; otherwise each attached unkeyed target gets
		// it.
		if (keyedTargets.containsKey(packet.getCount())) {
			if(!((BaseFragment) keyedTargets.get(packet.getCount())).isDetached()){
				keyedTargets.get(packet.getCount()).handlePacket(packet);
			}
		} else {
			for (int i = 0; i < unkeyedTargets.size(); i++) {
				if(!((BaseFragment) unkeyedTargets.get(i)).isDetached()){
					unkeyedTargets.get(i).handlePacket(packet);
				}
			}
		}
	}

	@Override
	public void onScreenAttached(ScreenEventTarget fragment) {
		// A nonzero id replaces whatever target is already registered under that id. Id 0 appends
		// to the list, so a target attached twice receives each event twice.
		if (fragment.getTargetId() != 0) {
			keyedTargets.put(fragment.getTargetId(), fragment);
		} else {
			unkeyedTargets.add(fragment);
		}
	}

	@Override
	public void handleError(Exception ex) {

	}

	@Override
	public boolean isEnabled() {
		return menuEnabled;
	}
	
	@Override
	public void onWarnListChanged() {
		super.onWarnListChanged();
		mainStub.hideCurrentMenu(); // 隐藏当前菜单
	}

	/*************************************
	 * 实现FragmentProvider接口
	 ************************************/
	/**
	 * 返回当前页的fragment
	 * 
	 * @return
	 */
	@Override
	public Fragment getFirstFragment() {
		return currentPage;
	}

	/**
	 * 返回主fragment
	 * 
	 * @return
	 */
	@Override
	public Fragment getSecondFragment() {
		return mainStub;
	}
	/*************************************
	 * 实现FragmentProvider接口
	 ************************************/

	/****************************************************************************
	 * 委托实现
	 ***************************************************************************/

	@Override
	public void onScreenDetached(ScreenEventTarget fragment) {
		// Removing by id drops the target only while it is the one holding that id.
		if (keyedTargets.get(fragment.getTargetId()) == fragment) {
			keyedTargets.remove(fragment.getTargetId());
		}
		// This removes one occurrence by equals. For a target attached with a nonzero id it is not
		// in the list, so nothing happens here.
		unkeyedTargets.remove(fragment);
	}

	@Override
	protected void onErrorHandled(Exception ex) {
		// 检查网络
		if (!BootstrapManager.getInstance().isNetworkConnected()) {
			// Only a lost network connection gets user feedback; other errors are ignored here.
			Toast t = Toast.makeText(this,
					getString(R.string.failed_to_connect_srv),
					Toast.LENGTH_LONG);
			t.show();
			return;
		}
	}

	@Override
	public void onSendRequest(RequestPacket packet, boolean quiet) {
		enqueueRequestQuiet(packet, quiet);
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.menuEnabled = enabled;
	}

	/**
	 * The names cross over: onPostRequest calls enqueueRequest, while onQueueRequest calls
	 * postRequest.
	 */
	@Override
	public void onPostRequest(RequestPacket packet) {
		enqueueRequest(packet);
	}

	@Override
	public void onQueueRequest(RequestPacket packet) {
		postRequest(packet);
	}

	/**
	 * 展示视图
	 */
	@Override
	public void initViews() {
		// screenId must be set before requestAdsConfig below, which receives it.
		this.screenId = 1000;
		if (AppState.bitmapCache == null) {
			final ActivityManager am = (ActivityManager) 
				getSystemService(Context.ACTIVITY_SERVICE);
			int memClass = am.getMemoryClass(); // 取得内存阀值，
			// The cache gets one eighth of the memory class in bytes; memClass 64 gives
			// 64*1024*1024/8 = 8388608 bytes. It is created only once, while AppState.bitmapCache
			// is null.
			AppState.bitmapCache = new BitmapLruCache(this, memClass*1024*1024/8);
		}

		BootstrapManager.getInstance().setListener(super.listener);

		// After a restore, the stub saved by onSaveInstanceState under "main_stub" is reused;
		// otherwise a new one is built below.
		if (super.savedState != null) {
			mainStub = (MainStubFragment) getSupportFragmentManager().getFragment(savedState, "main_stub");
		}

		if (mainStub == null) {
			this.mainStub = new MainStubFragment();
		}

		// The layout must be set before findViewById can locate the frame.
		setContentView(R.layout.new_main_screen);

		slideableFrame = (SlideableFrame)findViewById(R.id.main_slideable_frame);
		slideableFrame.setFragmentProvider(this);
		// The user cannot drag the frame; it moves only through slideTo calls.
		slideableFrame.setSlidingEnabled(false);

		OpenAdsLoader.requestAdsConfig(this, screenId);	 

		// Posting on the frame delays the update and notice check by 2000 ms after the views
		// exist.
		slideableFrame.postDelayed(startupCheck, 2000);
	}

	/**
	 * 加载数据
	 */
	@Override
	public void loadData() {
		// Each registered target that is a BaseFragment and not detached gets onFirstShow, first
		// the keyed targets and then the unkeyed ones.
		for (ScreenEventTarget fragment : keyedTargets.values()) {
			if (!(fragment instanceof BaseFragment)) {
				continue;
			}

			if(!((BaseFragment) fragment).isDetached()){
				((BaseFragment) fragment).onFirstShow();
			}

		}

		for (int i = 0; i < unkeyedTargets.size(); i++) {

			if (!(unkeyedTargets.get(i) instanceof BaseFragment)) {
				continue;
			}
			BaseFragment fragment = (BaseFragment) unkeyedTargets.get(i);
			if(!fragment.isDetached()){
				fragment.onFirstShow();
			}
		}
	}

	/**
	 * 释放资源
	 */
	@Override
	public void release() {
		// Emptying both registries stops routing of later events and packets to the fragments that
		// were registered.
		keyedTargets.clear();
		unkeyedTargets.clear();
		BootstrapManager.getInstance().setListener((LoadListener) null);		// 取消绑定网络监听器
	}

	private long lastBackTime;

	@Override
	public void onBackPressed() {

		// Back first pops the page history held by FragmentHolder and marks that bundle with
		// is_back. The exit logic runs only when there is no history.
		if (FragmentHolder.getInstance().canGoBack()) {
			Bundle data = FragmentHolder.getInstance().popBundle();
			data.putBoolean("is_back", true);
			restorePage(data);
		} else {
			long now = System.currentTimeMillis();
			// Exit needs a double press. Since lastBackTime starts at 0, the first press shows the
			// hint. A second press within 2500 ms, for example after 1000 ms, exits. A press after
			// 3000 ms shows the hint again and restarts the window.
			if ((now - lastBackTime) <= 2500) {
				exitApp();
			} else {
				lastBackTime = now;
				showMessageRes(R.string.hint_exit);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtils.logDebug(">>> destroy NewMainScreen");
	}

	/**
	 * 在新的intent打开NewMainScreen时调用
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this new intent.
		setIntent(intent);
		AppUtils.logDebug(">>> NewMainScreenonNewIntent()");
	}

	
	/**
	 * 在onCreate()之后调用
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 在onRestoredInstanceState()之后调用
	 */
	@Override
	public void onResume() {
		if(slideableFrame != null){
			// Every resume returns the frame to position 1, the same position that page opens
			// slide to.
			slideableFrame.slideTo(1);
		}
		super.onResume();
		AppUtils.logDebug(">>> NewMainScreen#OnResume()");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The stub is stored under the key that initViews reads back.
		getSupportFragmentManager().putFragment(outState, "main_stub", mainStub);
	}

	/**
	 * 在停止NewmainScreen之前调用
	 */
	@Override
	public void onStop() {
		if (slideableFrame != null) {
			// Removing the pending check stops the update or notice dialog from appearing after
			// the screen stops.
			slideableFrame.removeCallbacks(startupCheck);
		}
		super.onStop();
	}


	protected void openUpdateUrl(int level){
		// Only level 0 opens AppState.downloadUrl with ACTION_VIEW. Other levels, such as the 1
		// passed by the cancel and negative listeners, open nothing.
		if (level == 0) { // 升级

			Uri uri = Uri.parse(AppState.downloadUrl);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
	}

	public void setSlidePosition(int pos) {
		// The frame is assigned in initViews, so this must not be called before that.
		slideableFrame.slideTo(pos);
	}



}
