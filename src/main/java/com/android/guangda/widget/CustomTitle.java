package com.android.guangda.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.trade.margin.MyAssets;

/**
 * 交易界面的标题栏
 * 
 * @description: 左边返回键、中间标题、右边按钮。右边按钮由mode决定：0 搜索，1 登录，2 无，3 登录键改为重新查询，5 刷新。
 *               MyAssets上另有切换账号按钮。点击由TitleClickListener处理。
 */
public class CustomTitle extends RelativeLayout {

	/**
	 * Raised by the refresh button before the host reloads; the query screens clear it when the
	 * reloaded page arrives.
	 */
	public static boolean forceRefresh = false;

	/** The activity that holds this title bar. */
	final Activity host;

	/** Right button mode, see the class comment. */
	int mode;

	private final TextView titleText;
	private final View backButton;
	private final View userButton;
	private final View searchButton;
	private final View loginButton;
	private final View refreshButton;

	public CustomTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		host = (Activity) context;
		setBackgroundResource(R.drawable.ht_title_bg);
		LayoutInflater.from(context).inflate(R.layout.ui_custom_title, this, true);
		titleText = (TextView) findViewById(R.id.custom_title_text);
		backButton = findViewById(R.id.main_left_title_icon_ctrl);
		userButton = findViewById(R.id.user_button);
		searchButton = findViewById(R.id.search_button);
		loginButton = findViewById(R.id.denglu_button);
		refreshButton = findViewById(R.id.right_refresh_button);
		View exitButton = findViewById(R.id.right_exit_button);
		TitleClickListener listener = new TitleClickListener(this);
		backButton.setOnClickListener(listener);
		userButton.setOnClickListener(listener);
		searchButton.setOnClickListener(listener);
		loginButton.setOnClickListener(listener);
		refreshButton.setOnClickListener(listener);
		exitButton.setOnClickListener(listener);
		// Only MyAssets handles the account switch, so the button shows there alone.
		if (host instanceof MyAssets) {
			exitButton.setVisibility(View.VISIBLE);
		}
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	/**
	 * Left button: 1 user button, 2 none, anything else the back button.
	 */
	public void setLeftMode(int leftMode) {
		backButton.setVisibility(leftMode == 1 || leftMode == 2 ? View.GONE : View.VISIBLE);
		userButton.setVisibility(leftMode == 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Right button: 0 search, 1 login, 2 none, 3 login button that reloads the host, 5 refresh.
	 */
	public void setRightMode(int rightMode) {
		mode = rightMode;
		searchButton.setVisibility(rightMode == 0 ? View.VISIBLE : View.GONE);
		loginButton.setVisibility(rightMode == 1 || rightMode == 3 ? View.VISIBLE : View.GONE);
		((TextView) loginButton).setText(rightMode == 3 ? "查询" : "登录");
		refreshButton.setVisibility(rightMode == 5 ? View.VISIBLE : View.GONE);
	}
}
