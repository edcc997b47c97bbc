/*
 * A two-state slide switch built from an inflated layout with a track container, two labels and
 * two cursor images, of which only one is shown. Taps toggle it. setSwitchState, also reached from
 * a finished drag, picks a side, and animateToState slides the cursor there.
 * SwitchAnimationListener and SwitchHandler then fix the cursor's bounds and report the change.
 * Track and cursor bounds live in package fields that onLayout fills and those helpers update;
 * they read zero before the first layout.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.guangda.R;

public class SwitchView extends LinearLayout implements View.OnClickListener {
	Context context;
	
	boolean switchOff = true;
	
	/**
	 * True when the pending slide changes the state; only then does the animation end flip
	 * switchOff.
	 */
	boolean stateChanged = false;

	//滑块位置
	static final int LEFT = 2;
	static final int RIGHT = 1;
	/**
	 * RIGHT makes animateToState slide the cursor to the track's left edge, LEFT to its right
	 * edge.
	 */
	int position = RIGHT;
	
	//文本
	private String trueLabel;
	private String falseLabel;
	
	//边距
	int margin = 1;
	
	//开关状态监听
	SwitchStateListener stateListener;
	
	ImageView visibleCursor;
	private ImageView hiddenCursor;
	private RelativeLayout container;
	private TextView trueText, falseText;
	
	int trackLeft;
	int trackRight;
	
	int cursorLeft;
	int cursorTop;
	int cursorRight;
	int cursorBottom;
	
	private Animation slideAnimation;
	
	Handler handler = new SwitchHandler(this);
	
	public SwitchView(Context context, boolean defaultSwitchState) {
		super(context);
		this.context = context;
		if(defaultSwitchState) {
			position = RIGHT;
		} else {
			position = LEFT;
		}
		initView();
	}

	public SwitchView(Context context, boolean defaultSwitchState, String trueLabel, String falseLabel) {
		super(context);
		this.context = context;
		if(defaultSwitchState) {
			position = RIGHT;
		} else {
			position = LEFT;
		}
		this.trueLabel = trueLabel;
		this.falseLabel = falseLabel;
		
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root, inflate returns this view, so the click listener lands on the
		// SwitchView itself, matching the v == this check in onClick.
		View layout = inflater.inflate(R.layout.switch_view_layout, this);
		layout.setOnClickListener(this);
		
		//获取容器
		container = (RelativeLayout)layout.findViewById(R.id.sv_container);
		
		//获取文本控件
		trueText = (TextView)layout.findViewById(R.id.switch_text_true);
		falseText = (TextView)layout.findViewById(R.id.switch_text_false);
		
		if(trueLabel != null && falseLabel != null) {
			trueText.setText(trueLabel);
			falseText.setText(falseLabel);
		}
		
		//获取游标
		if(position == RIGHT) {
			visibleCursor = (ImageView)layout.findViewById(R.id.iv_switch_cursor2);
			hiddenCursor = (ImageView)layout.findViewById(R.id.iv_switch_cursor);
			container.setBackgroundResource(R.drawable.switch_on_bg);

			switchOff = false;
			stateChanged = true;
		} else {
			visibleCursor = (ImageView)layout.findViewById(R.id.iv_switch_cursor);
			hiddenCursor = (ImageView)layout.findViewById(R.id.iv_switch_cursor2);
			container.setBackgroundResource(R.drawable.switch_off_bg);

			switchOff = true;
		}
		
		//隐藏隐藏的游标
		visibleCursor.setVisibility(View.VISIBLE);
		hiddenCursor.setVisibility(View.GONE);
		visibleCursor.setClickable(false);
		
		//设置游标监听
		visibleCursor.setOnTouchListener(new SwitchTouchListener(this));
	}
	
	final void settleToNearestSide() {
		// e.g. a track from 0 to 100 and a cursor from 10 to 40 give 50 and 25, so
		// setSwitchState(true) runs; a tie also gives true.
		float middleLine = (float)((trackRight - trackLeft) / 2.0);
		float cursorMiddle = (float)((cursorRight - cursorLeft) / 2.0) + cursorLeft;
		
		if(cursorMiddle <= middleLine) {
			setSwitchState(true);
		} else {
			setSwitchState(false);
		}
	}
	
	private void animateToState() {
		int offset = 0;
		slideAnimation = null;
		
		if(position == RIGHT) {
			offset = cursorLeft - trackLeft - margin;
			slideAnimation = new TranslateAnimation(0, -offset, 0, 0);
			container.setBackgroundResource(R.drawable.switch_off_bg);
		} else {
			// e.g. trackRight 100, margin 1 and cursorRight 60 give 39, leaving the right edge at
			// 99.
			offset = trackRight - margin - cursorRight;
			slideAnimation = new TranslateAnimation(0, offset, 0, 0);
			container.setBackgroundResource(R.drawable.switch_on_bg);
		}
		
		// The translate only moves the drawing, so the listener re-lays the cursor at the end.
		slideAnimation.setDuration(100);
		slideAnimation.setInterpolator(new LinearInterpolator());
		slideAnimation.setAnimationListener(new SwitchAnimationListener(this, offset));
		
		visibleCursor.startAnimation(slideAnimation);
	}

	public void setStateListener(SwitchStateListener stateListener) {
		this.stateListener = stateListener;
	}
	
	/*SwitchView 协议*/
	public void setSwitchState(boolean switchOn) {
		// e.g. switchOff true and switchOn false set stateChanged, and the slide ends with
		// switchOff false and a listener call.
		if(switchOff != switchOn) {
			stateChanged = true;
		} else {
			stateChanged = false;
		}
		position = switchOn ? RIGHT : LEFT;
		animateToState();
	}
	
	public void applySwitchState(boolean switchOn) {
		if(switchOff != switchOn) {
			stateChanged = true;
		} else {
			stateChanged = false;
		}
		position = switchOn ? RIGHT : LEFT;
		animateToState();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Down and move are intercepted so they reach this view instead of its children; up and
		// cancel pass through.
		boolean isIntercept = false;
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isIntercept = true;
			break;
		case MotionEvent.ACTION_MOVE:
			isIntercept = true;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			break;
		}
		return isIntercept;
	}

	@Override
	public void onClick(View v) {
		if(v == this) {
			// switchOff never equals its negation, so each tap sets stateChanged and flips the
			// state when the slide ends.
			setSwitchState(!switchOff);
		}
	}
	
	/**********************************************初始化 容器 以及 游标 信息.******************************************************************/
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// When nothing changed, the cursor fields keep what dragging or the animation last wrote.
		if(changed) {
			super.onLayout(changed, l, t, r, b);

			trackLeft = container.getLeft();
			trackRight = container.getRight();
			
			cursorLeft = visibleCursor.getLeft();
			cursorTop = visibleCursor.getTop();
			cursorRight = visibleCursor.getRight();
			cursorBottom = visibleCursor.getBottom();
		}
	}
}
