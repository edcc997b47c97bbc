/*
 * Shows a form for a price alert on one stock, either creating a new alert or editing
 * AppState.currentWarning when screenId is 8002. initViews wires up two price inputs, three rate
 * fields tied to seek bars, a repeat switch and a notice check box, then calls requestWarnInfo.
 * handleResponse uses the batched reply to that call to fill the quote and limit labels. A save
 * from the header (tag 3) or ad window 8 goes through getFirstFragment to sendAddWarn or
 * sendModifyWarn, which read all five fields, write -1 for each blank one and send nothing when
 * none parses. The remaining overrides route navigation to other screens.
 */
package com.android.guangda.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.guangda.AppConstants;
import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.GridImageAdapter;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.util.PacketBuilder;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;
import com.android.guangda.widget.SwitchView;

public class AddWarningScreen extends WindowsManager implements SeekBar.OnSeekBarChangeListener, HeaderListener, HeaderCallback {
	private CustomHeader header;
	/**
	 * The two price fields; values [0] and [1] of the sent alert come from here.
	 */
	EditText  [] inputs;
	SeekBar riseSeek, dropSeek, returnSeek;
	private SwitchView switchView;
	private ViewGroup switchHolder; 
	/**
	 * Rise, drop and turnover rate fields, in the same order as the three seek bars; they fill
	 * values [2] to [4] of the alert.
	 */
	private EditText[] rateEdits;
	/**
	 * Seven labels looked up by name in initViews: [0] shows name and code, [1] to [4] the quote
	 * from the 2955 reply, and [5] and [6] the limit prices from the 2939 reply.
	 */
	private TextView [] labels;
	private ImageView checkBox;
	/**
	 * Written as the second short of the 2955 query.
	 */
	private int queryKind = 16;
	String stockCode;
	/**
	 * Set only from the 2939 reply; the 2955 branch and the prefill in initViews use their own
	 * locals of the same name.
	 */
	int decimalDigits;
	private GridImageAdapter gridAdapter = null;
	private final int modeOn = 1, modeOff = 0;
	/**
	 * ignoreProgress swallows one onProgressChanged call and is cleared there. oneTime true means
	 * the alert fires once; the send methods turn it into a flag byte of 0, so false sends 1.
	 */
	boolean ignoreProgress = false, userChanged = false, oneTime = false;
	 
	  /**
	   * Builds and posts the edit request for AppState.currentWarning. Apart from the command and
	   * the id it repeats sendAddWarn step for step, so a change to the field layout has to be
	   * made in both methods.
	   */
	  private void  sendModifyWarn() {
		    RequestPacket2 request = new RequestPacket2(3001);
			request.writeByte(2);
	    	RequestPacket2 warn  = new RequestPacket2(308);
	    	if (AppState.userName.length() != 0 && AppState.userPassword.length() != 0) {
			  warn.writeString(AppState.userName);
	    	warn.writeString(AppState.userPassword);
	    	} else {
	        warn.writeString("");
	    	warn.writeString("");
	    	}
	    	
	    	// A number shorter than 11 characters is sent as an empty string, not in part.
	    	if (AppState.phoneNumber.length() < 11) {
			warn.writeString("");
			} else {
			warn.writeString(AppState.phoneNumber);
			}	
	    	warn.writeString(AppState.userEmail);
	        warn.writeString(AppState.deviceKey);
	        warn.writeByte(AppState.platformType);
	        warn.writeString(AppState.currentVersion);
	        // This modify request differs from the add request only in its command (308 vs 300)
	        // and this warn id, written before the stock code. AppState.currentWarning must be non-null
	        // here.
	        warn.writeInt(AppState.currentWarning.getId());
	        warn.writeString(stockCode);
		    //输入框数据验证
		    boolean ruleA = false;
		    float [] editTextsValue = new float [5];
		    for (int i=0; i < inputs.length; i++) { 
		    	String tempStr = inputs [i].getText().toString().trim();
		    	try {
		    		editTextsValue[i] = Float.parseFloat(tempStr);
		    		ruleA = true;
		    	} catch (Exception ex) {
		    		editTextsValue[i] = - 1.0f;
		    	}
		    }
		    // Rate fields land in slots 2 to 4, offset by the two price inputs. A rate of zero
		    // becomes an empty string, so the second parse throws and the slot gets -1; for
		    // example "0.00" counts as unset and does not make ruleA true.
		    for (int i = 2; i < rateEdits.length + 2; i++) {
		    	String tempStr = rateEdits[i - 2].getText().toString().substring(0).trim();
		    	try {
		    		if (Float.parseFloat(tempStr) == 0.0f) {
		    			tempStr = "";
		    		}
		    		editTextsValue[i] = Float.parseFloat(tempStr);
		    		ruleA = true;
		    	} catch (Exception ex) {
		    		editTextsValue[i] = - 1.0f;
		    	}
		    }
		    if (ruleA == false) {
		    	showMessage(getString(R.string.no_warn_set));
				return ;
		    }
			// The same flag byte follows each of the three rate values and the check box byte
			// closes the packet; the order of the writes below is the wire layout.
			byte oneTimeFlag = (byte) (oneTime ? 0 : 1);
			byte checkBoxFlag = (byte) (checkBox.isSelected() ? 1 : 0);
			warn.writeFloat(editTextsValue[0]);
		    warn.writeFloat(editTextsValue[1]);
		    warn.writeFloat(editTextsValue[2]);//涨幅
		    warn.writeByte(oneTimeFlag);
		    warn.writeFloat(editTextsValue[3]);//跌幅
		    warn.writeByte(oneTimeFlag);
		    warn.writeFloat(editTextsValue[4]);//换手率
		    warn.writeByte(oneTimeFlag);
		    warn.writeByte(checkBoxFlag);
		    // The warn packet is encrypted with AppState.lastSequence and carried as a blob inside
		    // the 3001 wrapper, whose leading byte is 2.
		    PacketBuilder builder = new PacketBuilder(warn,AppState.lastSequence);
		    request.writeBytes(builder.getBytes());
		    RequestPacket requestPacket = new RequestPacket(request);
		    postWarnRequest(requestPacket, false);
		    
	  }
	
	/**
	 * Builds the add request (command 300) in the same layout as sendModifyWarn minus the warn id,
	 * wraps it in 3001 and hands it to postWarnRequest.
	 */
	private void  sendAddWarn() {
		RequestPacket2 request = new RequestPacket2(3001);
		request.writeByte(2);
    	RequestPacket2 warn  = new RequestPacket2(300);
    	if (AppState.userName.length() != 0 && AppState.userPassword.length() != 0) {
		  warn.writeString(AppState.userName);
    	warn.writeString(AppState.userPassword);
    	} else {
        warn.writeString("");
    	warn.writeString("");
    	}
    	
    	if (AppState.phoneNumber.length() < 11) {
		warn.writeString("");
		} else {
		warn.writeString(AppState.phoneNumber);
		}
    	warn.writeString(AppState.userEmail);
        warn.writeString(AppState.deviceKey);
        warn.writeByte(AppState.platformType);
        warn.writeString(AppState.currentVersion);
        warn.writeString(stockCode);
	    //输入框数据验证
	    boolean ruleA = false;
	    float [] editTextsValue = new float [5];
	    // A blank or non-numeric entry becomes -1, the value the prefill in initViews treats as
	    // unset. ruleA records whether any field held a number, so "12.5" in one input is enough
	    // to send.
	    for (int i=0; i < inputs.length; i++) { 
	    	String tempStr = inputs [i].getText().toString().trim();
	    	try {
	    		editTextsValue[i] = Float.parseFloat(tempStr);
	    		ruleA = true;
	    	} catch (Exception ex) {
	    		editTextsValue[i] = - 1.0f;
	    	}
	    }
	    for (int i = 2; i < rateEdits.length + 2; i++) {
	    	String tempStr = rateEdits[i - 2].getText().toString().substring(0).trim();
	    	try {
	    		if (Float.parseFloat(tempStr) == 0.0f) {
	    			tempStr = "";
	    		}
	    		editTextsValue[i] = Float.parseFloat(tempStr);
	    		ruleA = true;
	    	} catch (Exception ex) {
	    		editTextsValue[i] = - 1.0f;
	    	}
	    }
	    // With every field unset, nothing is sent and the user sees the no_warn_set message.
	    if (ruleA == false) {
	    	showMessage(getString(R.string.no_warn_set));
			return ;
	    }
		// oneTime true gives 0 and false gives 1; the check box gives 1 only when selected.
		byte oneTimeFlag = (byte) (oneTime ? 0 : 1);
		byte checkBoxFlag = (byte) (checkBox.isSelected() ? 1 : 0);
		warn.writeFloat(editTextsValue[0]);
	    warn.writeFloat(editTextsValue[1]);
	    warn.writeFloat(editTextsValue[2]);//涨幅
	    warn.writeByte(oneTimeFlag);
	    warn.writeFloat(editTextsValue[3]);//跌幅
	    warn.writeByte(oneTimeFlag);
	    warn.writeFloat(editTextsValue[4]);//换手率
	    warn.writeByte(oneTimeFlag);
	    warn.writeByte(checkBoxFlag);
	    PacketBuilder builder = new PacketBuilder(warn,AppState.lastSequence);
	    request.writeBytes(builder.getBytes());
	    RequestPacket requestPacket = new RequestPacket(request);
	    postWarnRequest(requestPacket, false);
	    }
	  /**
	   * Batches two sub-requests for stockCode into one RequestPacket tagged with screenId;
	   * handleResponse picks their payloads out by the same command numbers. Called at start-up
	   * and when the header sends tag 2.
	   */
	  private void requestWarnInfo() {
			RequestPacket2[] queries = new RequestPacket2[2];
			queries[0] = new RequestPacket2(2955); 
			// handleResponse parses the 2955 payload only when its first short echoes this 106.
			queries[0].writeShort(106);
			queries[0].writeShort(queryKind);  
			String [] array = new String [1];
			array[0] = stockCode;
			queries[0].writeStringArray(array);
			queries[1] = new RequestPacket2(2939); 
			queries[1].writeString(stockCode);
			enqueueRequestQuiet(new RequestPacket(queries, screenId), false);
	  }
	  
	@Override
	public void onOptionItemSelected(int id) {

	}

	@Override
	  public void bindHeader(Context context, HeaderConfig config)
	  {
	    config.style = 8744;
	    config.title = context.getString(R.string.addWarn);
	    config.rightText = context.getString(R.string.save);
	    config.listener = this;
	    config.rightIcon = getResources().getDrawable(R.drawable.icon_sure);
	  }
	  
	  @Override
	  public void buildMenu(Menu paramMenu)
	  {
	  
	  }
	  
	  @Override
	  public void handleResponse(ResponsePacket response)
	  {
		// The two payloads are handled independently, so a reply carrying only one of them still
		// updates its own labels.
		byte [] array = response.getPayload(2939);
		if (array != null) {
			if (array.length == 0) {
					return;
			}
			// Fields are read strictly in sequence, so the skipped reads must stay even though
			// their values are unused.
			PacketReader2 reader = new PacketReader2(array);
			reader.readString();
			reader.readString();
			decimalDigits = reader.readByte();
			int multipleFactor = reader.readByte();
			reader.readShort();
			reader.readInt();
			int riseLimit = reader.readInt();
			int dropLimit = reader.readInt();
			// The limit prices are scaled with the byte read after decimalDigits, not with
			// decimalDigits itself.
			String riseLimitPrice = NumberFormatter.formatPrice(riseLimit,multipleFactor);
			String dropLimitPrice = NumberFormatter.formatPrice(dropLimit,multipleFactor);
			labels[5].setText(riseLimitPrice);
			labels[6].setText(dropLimitPrice);
		}
		array = response.getPayload(2955);
		if (array != null){
			
			PacketReader2 reader = new PacketReader2(array);
			int resultFlag = reader.readShort();
			reader.readShort();
			if (resultFlag == 106) {
					reader.readShort();
					int recordsCount = reader.readShort();
					// Only a reply for exactly one stock is shown; zero records or several leave
					// the labels unchanged.
					if (recordsCount != 1) {
						return;
					}
					reader.readString();
					reader.readString();
					int decimalDigits = reader.readByte();
					reader.readByte();
					int lastClose = reader.readInt();
					reader.readInt();
					int lastPrice = reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					int rateLevel = reader.readShort();
					// Price and absolute change use this record's own decimal count, and the
					// change rate is computed from the last price and the previous close.
					String nowPrice = NumberFormatter.formatPrice(lastPrice,decimalDigits);
					String toadayChange = NumberFormatter.formatChangeRate(lastPrice,lastClose);
					String levelRate = NumberFormatter.formatChange(lastPrice,lastClose,decimalDigits);
					labels[1].setText(nowPrice);
					// A negative change turns labels 1 to 3 green and keeps its own minus sign. The
					// formatter gives a rise its "+" already, so only "%" is added here.
					if (toadayChange.startsWith("-")) {
					labels[1].setTextColor(Color.GREEN);
					labels[2].setTextColor(Color.GREEN);
					labels[3].setTextColor(Color.GREEN);
					labels[3].setText(toadayChange + "%");
					} else {
					labels[3].setText(toadayChange + "%");
					}
					labels[2].setText(levelRate);
					String rateStr = NumberFormatter.formatRate(rateLevel);
					labels[4].setText(rateStr + "%");
			}
		}
	  }
	  
	  @Override
	  public void onHeaderBound(CustomHeader header)
	  {
	    this.header = header;
	  }
	  
	  @Override
	  public void handleError(Exception paramException)
	  {

	  }

	/**
	 * screenId 8002 is the modify mode, the same check initViews uses to prefill from
	 * AppState.currentWarning. Any other id adds a new alert.
	 */
	public void getFirstFragment() {
		if (screenId == 8002) {
			sendModifyWarn();
		} else {
			sendAddWarn();
		}
	}
	
	@Override
	public boolean onIntercept(View view) {
		boolean tempResult = false;
	    // The tag must be a non-null Integer, or the cast throws before any branch runs. 3 saves,
	    // 2 reloads the quote and 0 closes the screen; any other tag returns false.
	    if (((Integer)(view.getTag())).intValue() == 3){
	    	getFirstFragment();
	    	tempResult = true;
	      }
	    else if (((Integer)(view.getTag())).intValue() == 2)
	    {
	      requestWarnInfo();
	      tempResult = true;
	    }
	    else if (((Integer)(view.getTag())).intValue() == 0)
	    {
	       finish();
	       tempResult = true;
	    }
		return tempResult;
	}

	@Override
	public void onScreenChanged(int index)
	 {
	    // Apart from a failed access check in case 5, each handled index closes the other screens
	    // with 1000 before opening its target. All but case 6 pass a screenId in a Bundle, and
	    // unknown indexes do nothing.
	    switch (index)
	    {
	    case 0:
	      finishOtherScreens(1000);
	      Bundle stockListBundle = new Bundle();
	      stockListBundle.putInt("screenId", 1110);
	      openScreenWithData(StockListScreen.class, stockListBundle);
	      return;
	    case 7: 
	    	finishOtherScreens(1000);
		    Bundle boundArgs = new Bundle(); 
		    boundArgs.putInt("screenId", 20013); 
		    openScreenWithData(BondScreen.class, boundArgs); 
		    return;
	    case 4:
	    	finishOtherScreens(1000);
		    Bundle userOptional = new Bundle();
		    userOptional.putInt("screenId", 2601);
		    userOptional.putBoolean("isStock", true);
		    openScreenWithData(FundListScreen.class, userOptional);
		    return;
	    case 2: 
	    	finishOtherScreens(1000);
		    Bundle fiveBundle = new Bundle();
		    fiveBundle.putInt("screenId", 4052); 
		    openScreenWithData(FiveMinuteListScreen.class, fiveBundle);    
		    return; 
	    case 3:
	    	finishOtherScreens(1000);
	    	Bundle futuresBundle = new Bundle();
		    futuresBundle.putInt("screenId", 4100);
		    futuresBundle.putInt("datakey", 3001);
		    openScreenWithData(MyFutruesScreen.class, futuresBundle);
	      return;
	    case 5:
	    	// If the access check fails, no screen is closed and nothing opens.
	    	if (AppUtils.checkPageAccess(1, this)) {
	    		finishOtherScreens(1000);
			    Bundle worldBundle = new Bundle();
			    worldBundle.putInt("screenId", 20109); 
			    openScreenWithData(WorldMarketScreen.class, worldBundle); 
	    	}
		    return;
	    case 6:
	    	finishOtherScreens(1000);
	    	openScreen(HKMarketScreen.class);
	    	return;
	    case 1:
	    	// The flag is reset first, so a cleared bit also clears a true value left from before.
	    	AppState.hasBasicAccess = false;
	    	// Basic access is recomputed from bit 13 of functionMask. For example, a mask of
	    	// 0x2000 sets it. Together with the login it picks 1001 (both), 1003 (basic access
	    	// only), 1004 (login only) or 1002 (neither).
	    	if ((int) (( AppState.permissionFlags >>> 13)&1) == 1) {
	    	AppState.hasBasicAccess = true;
	    	}	    	
	    	Bundle bundle = new Bundle();
	    	if (AppState.loggedIn && AppState.hasBasicAccess) {
	    		bundle.putInt("screenId", 1001);
	    	} else if (!AppState.loggedIn && AppState.hasBasicAccess) {
	    		bundle.putInt("screenId", 1003);
	    	} else if (AppState.loggedIn && !AppState.hasBasicAccess) {
	    		bundle.putInt("screenId", 1004);
	    	} else {
	    		bundle.putInt("screenId", 1002);
	    	}
			finishOtherScreens(1000);
			openScreenWithData(DecisionSystem.class, bundle);
	    	return;
	    default:
	      return;
	    }  
	}
	  
	@Override
	public void initViews() {
		    // Views and listeners are set up first, then the extras that supply screenId and
		    // stockCode, which requestWarnInfo and the 8002 prefill below both read.
		    setContentView(R.layout.add_warn_layout);
		    setMainView(findViewById(R.id.add_warn_layout_rl));
		    this.header = ((CustomHeader)findViewById(R.id.addWarnTitle));
		    this.header.bindHeader(this, this);
		    riseSeek = ((SeekBar)findViewById(R.id.rizhangfuSeek));
		    dropSeek = ((SeekBar)findViewById(R.id.ridiefuSeek));
			returnSeek = ((SeekBar)findViewById(R.id.rihuanshoulvSeek));
		    riseSeek.setOnSeekBarChangeListener(this);
		    dropSeek.setOnSeekBarChangeListener(this);
			returnSeek.setOnSeekBarChangeListener(this);	
			rateEdits = new EditText[3];
			rateEdits[0] = ((EditText)findViewById(R.id.rizhangfuTv));
			rateEdits[1] = ((EditText)findViewById(R.id.ridiefuTv));
			rateEdits[2] = ((EditText)findViewById(R.id.rihuanshoulvTv));
			// Each watcher gets its field's index, 0 to 2, in the same order as the seek bars.
			rateEdits[0].addTextChangedListener(new ProgressSyncTextWatcher(this, 0));
			rateEdits[1].addTextChangedListener(new ProgressSyncTextWatcher(this, 1));
			rateEdits[2].addTextChangedListener(new ProgressSyncTextWatcher(this, 2));
			switchHolder = ((ViewGroup)findViewById(R.id.effectSwitch));
		    Bundle extras = getIntent().getExtras();
		    // Without extras, screenId keeps its prior value and stockCode stays null, and that
		    // null then goes into the quote request.
		    if (extras != null)
		    {
		      screenId = extras.getInt("screenId");
		      stockCode = extras.getString("code");
		      subTitle = extras.getString("name");
			  titleText = AppUtils.stripMarketPrefix(stockCode);
		    }
		    labels = new TextView[7];
		    inputs = new EditText[2];
			checkBox = (ImageView) findViewById(R.id.add_warn_cb1);
			for (int i = 1; i <= labels.length; i++) {
				// Ids are looked up by name: i from 1 to 7 gives add_warn_text01 to
				// add_warn_text07 in the com.android.guangda package, so renaming those layout ids
				// or the package breaks the lookup.
				int labelId = getResources().getIdentifier("add_warn_text0" + i, "id", "com.android.guangda");
				labels[i - 1] = (TextView) findViewById(labelId);
			}
			labels[0].setText(subTitle + "(" +  titleText + ")");
			for (int i = 1; i <= inputs.length; i++) {
				int vCText = getResources().getIdentifier("add_warn_edit0" + i, "id", "com.android.guangda");
				inputs[i - 1] = (EditText) findViewById(vCText);
				if (i - 1 <= 1) {
					inputs[i - 1].addTextChangedListener(new DecimalTextWatcher(this, 1, i - 1));
				} else {
					inputs[i - 1].addTextChangedListener(new DecimalTextWatcher(this, 0, i - 1));
				}
			} 
			checkBox.setOnClickListener(new AddWarningNoticeClickListener(this));
			requestWarnInfo();
			// Negative stored values mean unset, matching the -1 the send methods write, so those
			// fields stay blank. All five fields, rates included, use the warning's own decimal
			// count.
			if (screenId == 8002 && AppState.currentWarning != null){
				float tempData = AppState.currentWarning.getHighPrice();
				int decimalDigits = AppState.currentWarning.getDecimals();
				if (tempData >= 0) {
					inputs[0].setText(AppUtils.padDecimals(tempData,decimalDigits));
				}
				tempData = AppState.currentWarning.getLowPrice();
				if (tempData >= 0) {
					inputs[1].setText(AppUtils.padDecimals(tempData,decimalDigits));
				}
				tempData = AppState.currentWarning.getRiseRate();
				if (tempData >= 0) {
					rateEdits[0].setText(AppUtils.padDecimals(tempData,decimalDigits));
				}
				tempData = AppState.currentWarning.getFallRate();
				if (tempData >= 0) {
					rateEdits[1].setText(AppUtils.padDecimals(tempData,decimalDigits));
				}
				tempData = AppState.currentWarning.getTurnoverRate();
				if (tempData >= 0) {
					rateEdits[2].setText(AppUtils.padDecimals(tempData,decimalDigits));
				}
				// Repeat mode 0 starts the switch in its false state with oneTime true. Any other
				// mode starts it true with oneTime false, which is also the default below.
				if (AppState.currentWarning.getRepeatMode() == 0) {
					switchView = new SwitchView(this, false, "一次", "永久");
					oneTime = true;
				} else {
					switchView = new SwitchView(this, true, "一次", "永久");
					oneTime = false;
				}
				// Only a zero notice flag changes the check box; otherwise it is left as it was.
				if (AppState.currentWarning.getNoticeFlag() == 0) {
					checkBox.setSelected(false);
				}
			} 
			// Add mode, or edit mode without a current warning, gets the true state, which matches
			// oneTime's default of false.
			if (switchView == null) { 
				switchView = new SwitchView(this, true, "一次", "永久");
			}
			switchHolder.addView(switchView);
			switchView.setStateListener(new AddWarningCheckListener(this));
			// showPopupWindow needs this adapter, so initViews must run before it.
			gridAdapter = new GridImageAdapter(this, 2, AppConstants.menuIconIds, AppConstants.menuNames);
	}
	  
	@Override
	public void loadData() {}
	@Override
	public void release() {}

	
    @Override
    public void onAdReady(int windowID) {
    	super.onAdReady(windowID);
		// Window 8 submits the form like the save button and window 9 closes the screen; the
		// superclass call runs first in every case.
		if (windowID == 8) {
			getFirstFragment();
		} else if (windowID == 9) {
			finish();
		} 
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    switch (keyCode)
	    {
	    // Back finishes the screen here, and the key is still passed to the superclass afterwards.
	    case KeyEvent.KEYCODE_BACK:
	        finish();
	        break;
	    default:
	       break;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	  
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// A set ignoreProgress swallows this one callback and is cleared, so a caller can set it
		// before moving a bar to stop that move from rewriting the text field.
		if (ignoreProgress) {
			ignoreProgress = false;
			return;
		}
		switch (seekBar.getId()) {
		case R.id.rizhangfuSeek: {
			userChanged = true;
			// Progress counts hundredths: 250 gives 2.5, padded to "2.50", and cutting at the dot
			// plus three keeps two decimals.
			String tempStr = AppUtils.padDecimals((float) progress / 100, 2);
			int index = tempStr.indexOf(".");
			rateEdits[0].setText(tempStr.subSequence(0, index + 3));
			ignoreProgress = false;
			break;
		}
		case R.id.ridiefuSeek: {
			userChanged = true;
			String tempStr = AppUtils.padDecimals((float) progress / 100, 2);
			tempStr = tempStr.subSequence(0, tempStr.indexOf(".") + 3).toString();
			// The drop field shows its value without a minus sign.
			if (tempStr.startsWith("-")) {
				tempStr = tempStr.substring(1);
			}
			rateEdits[1].setText(tempStr);
			ignoreProgress = false;
			break;
		}
		case R.id.rihuanshoulvSeek: {
			userChanged = true;
			String tempStr = AppUtils.padDecimals((float) progress / 100, 2);
			int index = tempStr.indexOf(".");
			rateEdits[2].setText(tempStr.subSequence(0, index + 3));
			ignoreProgress = false;
			break;
		}
		default: {}
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	  
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	  {
	    super.onWindowFocusChanged(hasFocus);
	    // Runs on every focus change, gained or lost, and puts focus in the first price input with
	    // the cursor after its text; inputs must already be set by initViews.
	    inputs[0].requestFocus();
	    inputs[0].setSelection(inputs[0].getText()
	      .toString().length());
	  }

		@Override
		public void showPopupWindow() {
			// The second argument is 2 * rowHeight * density + 1, truncated to int. For
			// example, 40 and 1.5 give 121.
			setPopupConfig(AppState.screenWidth, (int) (2 * AppState.rowHeight * AppState.density) + 1, gridAdapter);
			super.showPopupWindow();
		}

}
