/*
 * Shows a quote strip with one fixed left stock panel and three right panels stacked in the same
 * place, only one of which fades in at a time. A host timer calls onTimerTick repeatedly. Each
 * tick rotates the right panel every 3 seconds through switchPage and sends a new quote request
 * every 20 seconds through requestStockData. When the reply arrives, showData fills the text and
 * image views from a MainVoList and restarts the refresh clock. The hosting Context must be a
 * WindowsManager, because the constructor and the request path both cast it.
 */
package com.android.guangda.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.vo.MainScreenStockVo;
import com.android.guangda.vo.MainVoList;

import java.util.List;
import java.util.Vector;

public class MainUpStockCtrl extends LinearLayout {
	/**
	 * Position in admLayers of the right panel now showing; it stays in 0..2 because switchPage
	 * wraps it.
	 */
	int currentIndex;
	/**
	 * Time in milliseconds of the last panel switch, or 0 before the first one; onTimerTick
	 * compares it against 3000 ms.
	 */
	private long lastSwitchTime;
	/**
	 * Time in milliseconds of the last data arrival or request; 0 makes the next tick send a
	 * request at once.
	 */
	private long lastRefreshTime;

	/**
	 * Code list sent between 7 and 20 o'clock server time; otherCodes is sent outside those hours.
	 */
	Vector<String> indexCodes;
	Vector<String> otherCodes;

	int requestType;
	/**
	 * Panel that is currently faded in, so the next switch knows which one to fade out.
	 */
	private int previousIndex;
	private boolean started;
	/**
	 * Each panel has its own Animation instance, so a fade-out and a fade-in can run at the same
	 * time on different panels.
	 */
	Animation[] fadeInAnimations;
	Animation[] fadeOutAnimations;
	WindowsManager windowsManager;

	LinearLayout leftLayer;
	private TextView leftStockName;
	private TextView leftCje;
	private TextView leftZx;
	private TextView leftZd;
	private TextView leftZf;
	private ImageView leftFlag;
	private TextView leftLiuFlag;
	private TextView leftLiuData;
	
	/**
	 * The three right containers that take turns being shown; the hide* view arrays below share
	 * their indexes.
	 */
	LinearLayout admLayers[];

	private TextView[] hideStockNameViews;
	private TextView hideCjeViews[];
	private TextView[] hideZxViews;
	private TextView[] hideZdViews;
	private TextView[] hideZfViews;
	private ImageView[] hideFlagViews;
	private TextView[] hideLiuFlagViews;
	private TextView[] hideLiuDataViews;

	MainVoList mainVoList;

	private MainUpStockClickListener clickListener;

	public MainUpStockCtrl(Context context) {
		this(context, null);
	}

	public MainUpStockCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Throws ClassCastException if the view is inflated under any Context other than a
		// WindowsManager.
		windowsManager = (WindowsManager) context;
		initViews();

		fadeInAnimations = new Animation[3];
		fadeInAnimations[0] = AnimationUtils.loadAnimation(getContext(),
				R.anim.fade_in);
		fadeInAnimations[1] = AnimationUtils.loadAnimation(getContext(),
				R.anim.fade_in);
		fadeInAnimations[2] = AnimationUtils.loadAnimation(getContext(),
				R.anim.fade_in);

		fadeOutAnimations = new Animation[3];
		fadeOutAnimations[0] = AnimationUtils.loadAnimation(getContext(),
				R.anim.fade_out);
		fadeOutAnimations[1] = AnimationUtils.loadAnimation(getContext(),
				R.anim.fade_out);
		fadeOutAnimations[2] = AnimationUtils.loadAnimation(getContext(),
				R.anim.fade_out);

		// One listener is shared by the three fade-ins and is not attached to the fade-outs.
		MainUpStockAnimationListener listener = new MainUpStockAnimationListener(this);
		fadeInAnimations[0].setAnimationListener(listener);
		fadeInAnimations[1].setAnimationListener(listener);
		fadeInAnimations[2].setAnimationListener(listener);

	}

	/**
	 * The left panel's fields are looked up inside stockInfoLeft. Clicks, though, are taken on the
	 * wider layer_left container.
	 */
	private void bindViews(View mainView) {
		View stockInfoLeft = mainView.findViewById(R.id.stockInfoLeft);
		leftLayer  =  (LinearLayout) mainView.findViewById(R.id.layer_left);
		
		leftStockName = (TextView) stockInfoLeft
				.findViewById(R.id.stockName);
		leftCje = (TextView) stockInfoLeft.findViewById(R.id.tv_cje);
		leftZx = (TextView) stockInfoLeft.findViewById(R.id.tv_zx);
		leftZd = (TextView) stockInfoLeft.findViewById(R.id.tv_zd);
		leftZf = (TextView) stockInfoLeft.findViewById(R.id.tv_zf);
		leftFlag = (ImageView) stockInfoLeft.findViewById(R.id.img_flag);
		leftLiuFlag = (TextView) stockInfoLeft
				.findViewById(R.id.tv_liuFlag);
		leftLiuData = (TextView) stockInfoLeft
				.findViewById(R.id.tv_liuData);

		admLayers = new LinearLayout[3];
		admLayers[0] = (LinearLayout) mainView.findViewById(R.id.admLayer1);
		admLayers[1] = (LinearLayout) mainView.findViewById(R.id.admLayer2);
		admLayers[2] = (LinearLayout) mainView.findViewById(R.id.admLayer3);

		View[] rightViews = new View[3];
		rightViews[0] = mainView.findViewById(R.id.stockInfoRight1);
		rightViews[1] = mainView.findViewById(R.id.stockInfoRight2);
		rightViews[2] = mainView.findViewById(R.id.stockInfoRight3);

		
		hideStockNameViews = new TextView[3];
		hideCjeViews = new TextView[3];
		hideZxViews = new TextView[3];
		hideZdViews = new TextView[3];
		hideZfViews = new TextView[3];
		hideFlagViews = new ImageView[3];
		hideLiuFlagViews = new TextView[3];
		hideLiuDataViews = new TextView[3];

		// All three right containers reuse the same child ids, so each lookup is scoped to its own
		// container instead of mainView.
		for (int i = 0; i < rightViews.length; i++) {
			hideStockNameViews[i] = (TextView) rightViews[i]
					.findViewById(R.id.stockName);
			hideCjeViews[i] = (TextView) rightViews[i].findViewById(R.id.tv_cje);
			hideZxViews[i] = (TextView) rightViews[i].findViewById(R.id.tv_zx);
			hideZdViews[i] = (TextView) rightViews[i].findViewById(R.id.tv_zd);
			hideZfViews[i] = (TextView) rightViews[i].findViewById(R.id.tv_zf);
			hideFlagViews[i] = (ImageView) rightViews[i]
					.findViewById(R.id.img_flag);
			hideLiuFlagViews[i] = (TextView) rightViews[i]
					.findViewById(R.id.tv_liuFlag);
			hideLiuDataViews[i] = (TextView) rightViews[i]
					.findViewById(R.id.tv_liuData);

		}
		
		// A single listener instance receives clicks from the left layer and from all three right
		// layers.
		clickListener = new MainUpStockClickListener(this);
		
		this.leftLayer.setOnClickListener(clickListener);
		// == Set click listener ==
		for(int i = 0 ;i < admLayers.length;i++){
			admLayers[i].setOnClickListener(clickListener);
		}
	}

	private void initViews() {		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Because the layout is inflated with no parent, the layout params on its XML root are not
		// applied when it is added below.
		View mainView = inflater.inflate(R.layout.ui_main_up, null);	
		bindViews(mainView);
		indexCodes = new Vector<String>();
		otherCodes = new Vector<String>();
		indexCodes.add("SH000001");
		indexCodes.add("SZ399001");
		indexCodes.add("HKHSI");
		indexCodes.add("IXN225");
		otherCodes.add("SH000001");
		otherCodes.add("IXDJIA");
		otherCodes.add("IXNDX");
		otherCodes.add("IXSPX");
		// Both indexes start at 0, so the first switch fades panel 0 out and panel 1 in.
		currentIndex = 0;
		previousIndex = 0;
		started = false;
		
		addView(mainView);
	}

	private void switchPage() {
		// The index wraps around: from 2 it goes to 3, then subtracting 3 gives 0, so panel 2
		// fades out and panel 0 fades in.
		currentIndex++;
		if (currentIndex >= admLayers.length){
			currentIndex -= admLayers.length;			
		}
		if (currentIndex != previousIndex) {
			admLayers[previousIndex].startAnimation(fadeOutAnimations[previousIndex]);
			admLayers[currentIndex].startAnimation(fadeInAnimations[currentIndex]);
		}
		previousIndex = currentIndex;
		
		// Restarting the clock here makes the next switch wait a further 3000 ms.
		lastSwitchTime = System.currentTimeMillis();
	}

	/**
	 * Returns the shared Vector itself, not a copy. As a side effect it also sets requestType,
	 * under the same lock.
	 */
	public Vector<String> getCodes() {
		synchronized (this) {
			// Between 7 and 20 o'clock the index codes are requested, otherwise the other codes
			if (AppState.serverHour > 6 && AppState.serverHour < 21) {
				
				requestType = 101;
				return indexCodes;
			} else {
				requestType = 101;
				return otherCodes;
			}
		}
	}

	/**
	 * A null list is ignored and the previous figures stay on screen.
	 */
	public void showData(MainVoList voList) {
		if (voList != null) {
			mainVoList = voList;

			// The first delivery resets the switch clock, so the first rotation after data arrives
			// comes a full 3 s later.
			if (!started) {
				started = true;
				lastSwitchTime = System.currentTimeMillis();
			}
			// A data arrival counts as a refresh, so the next request comes 20 s after the data
			// arrives.
			lastRefreshTime = System.currentTimeMillis();

			MainScreenStockVo leftVo = voList.getLeftVo();

			// The left title comes from a fixed string resource, not from leftVo's stock name.
			leftStockName.setText(getContext().getString(R.string.szzs));
			leftZx.setText(leftVo.getZx());
			leftCje.setText(leftVo.getCje());
			leftZd.setText(leftVo.getZd());
			leftZf.setText(leftVo.getZf());
			leftFlag.setImageBitmap(leftVo.getStockFlag());
			leftLiuFlag.setText(leftVo.getLiuType());
			leftLiuData.setText(leftVo.getLiuCountInfo());
			leftZx.setTextColor(leftVo.getColor());
			leftZd.setTextColor(leftVo.getColor());
			leftZf.setTextColor(leftVo.getColor());

			List<MainScreenStockVo> hideVos = voList.getHideVos();
			// Only the first three entries are shown. If there are fewer, the remaining panels
			// keep their earlier text.
			for (int i = 0; i < hideVos.size() && i < 3; i++) {
				MainScreenStockVo vo = hideVos.get(i);
				hideStockNameViews[i].setText(vo.getStockName());
				hideCjeViews[i].setText(vo.getCje());
				hideZxViews[i].setText(vo.getZx());
				hideZdViews[i].setText(vo.getZd());
				hideZfViews[i].setText(vo.getZf());
				hideLiuFlagViews[i].setText(vo.getLiuType());
				hideLiuDataViews[i].setText(vo.getLiuCountInfo());
				
				hideFlagViews[i].setImageBitmap(vo.getStockFlag());				
				hideZxViews[i].setTextColor(vo.getColor());
				hideZdViews[i].setTextColor(vo.getColor());
				hideZfViews[i].setTextColor(vo.getColor());
			}
		}
	}

	/**
	 * Before any data arrives both clocks are 0, so the first tick both switches panels and sends
	 * a request.
	 */
	public void onTimerTick() {
		if (System.currentTimeMillis() - lastSwitchTime > 3000) {
			switchPage();
		}
		if (System.currentTimeMillis() - lastRefreshTime > 20000) {
			requestStockData();
			// The clock is reset as soon as the request is queued, so ticks that come before the
			// reply do not queue it again.
			lastRefreshTime = System.currentTimeMillis();
		}
	}

	public void forceRefresh() {
		// Setting the clock to 0 makes the next onTimerTick see more than 20000 ms elapsed and
		// request at once.
		lastRefreshTime = 0;
	}

	public void requestStockData() {
		// The packet carries the fields 2955, 107 and 4096, then the code list chosen by getCodes.
		// It is wrapped with 1000 and poll id 1020 and queued through the hosting WindowsManager
		// with the flag false.
		RequestPacket2 request = new RequestPacket2(2955);
		request.writeShort(107);
		request.writeShort(8192 / 2);
		request.writeStringArray(this.getCodes());	
		RequestPacket packet = new RequestPacket(request,1000);
		packet.setPollId(1020);
		((WindowsManager) getContext()).enqueueRequestQuiet(packet,
				false);
	}

}
