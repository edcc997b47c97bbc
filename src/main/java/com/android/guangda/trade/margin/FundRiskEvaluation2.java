/*
 * Runs a risk-assessment questionnaire screen. initViews binds the layout, wires ten answer radio
 * buttons and the next/return buttons, then requests the question list with session key 0.
 * handleResponse turns that reply into RiskTestQuestion objects and shows the first one. Each
 * nextQuestion call appends the current selectedAnswer to answerLog and moves to the following
 * question. Once past the last question, the accumulated log is submitted with session key 1, and
 * that reply's risk level and description are stored in FundMenu's static fields.
 */
package com.android.guangda.trade.margin;

import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.FundMenu;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;

import java.util.ArrayList;

public class FundRiskEvaluation2 extends WindowsManagerTrade {
	private int accountType = 0;
	private TextView titleView;
	private RadioGroup answerGroup;
	private Button nextButton;
	private Button returnButton;
	/**
	 * Static, so the value is shared by every instance; it is sent as field 1350 in both the
	 * question query and the submission.
	 */
	public static int customerType;
	public static int evalType;
	private int questionCount;
	private int currentIndex;
	private ArrayList<RiskTestQuestion> questions = new ArrayList<RiskTestQuestion>();
	private ArrayList<RadioButton> answerButtons = new ArrayList<RadioButton>();
	private OnCheckedChangeListener checkListener;
	/**
	 * Gets one selectedAnswer entry plus ";" per question, e.g. two questions left on their
	 * defaults give "1,;1,;".
	 */
	private StringBuffer answerLog = new StringBuffer();
	/**
	 * Starts as "1,", and nextQuestion resets it to "1," whenever a new question's first button is
	 * checked.
	 */
	String selectedAnswer = "1,";
	
	public FundRiskEvaluation2() {
		checkListener = new AnswerCheckListener(this);
	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void handleResponse(ResponsePacket resp) {
		TradePacket[] packets = resp.getRecords();
		switch (resp.getSessionKey()) {
		// Replies with session key -1369 are ignored entirely.
		case -1369:
			break;
		default:
			// A reply without records is reported for session keys 0, 1 and 4; for other keys it is
			// dropped silently.
			if (packets == null) {
				if (resp.getSessionKey() == 4 || resp.getSessionKey() == 0 || resp.getSessionKey() == 1)
					showError("　　网络连接异常。");
			} else {
				// Only the first record packet is parsed; any further packets in the reply are not
				// read.
				TradeResponse response = TradeResponse.parse(packets[0].getData());
				switch (resp.getSessionKey()) {	
				case 0:
					//查询风险评测问题
					if (!response.isSuccess())
						showError(response.getErrorMessage());
					else if (response.getRowCount() != 0) {
						// 共返回count个问题
						questionCount = response.getRowCount();
						for (int i = 0; i < questionCount; i++) {
							RiskTestQuestion q = new RiskTestQuestion(this);
							//问题编号
							q.number = response.getInt(i, "1673");
							//问题内容
							q.content = response.getValue(i, "1360");
							//该问题的答案个数
							q.answerCount = response.getInt(i, "1381");
							//保存该问题的所有答案
							int num = q.answerCount;
							// answerCount must not exceed the length of answerKeys, nor the ten
							// radio buttons bound in initViews, or the loops here and in the
							// display code go out of range.
							q.answers = new String[num];
							// Each answer text is read from the column named by answerKeys[j] on
							// row i.
							for (int j = 0; j < num; j++) {
								q.answers[j] = response.getValue(i, q.answerKeys[j]);
							}
							questions.add(q);
						}
						Log.e("FundRiskEvaluation2",questions.toString());
						// Runs only when at least one row came back, so an empty successful reply
						// leaves the screen without a question.
						showFirstQuestion();
					}
					break;
				case 1:
					//获得用户风险评测结果
					if (!response.isSuccess())
						showAlert(response.getErrorMessage(), true);
					else {
						// Stored in static FundMenu fields, so the result outlives this screen.
						FundMenu.riskLevel = response.getValue(0, "1336");
						FundMenu.riskDescription = response.getValue(0, "1322");
						showAlert("答题成功！你当前的风险等级为：" + FundMenu.riskLevel, true);
					}
					break;
				}
			}
		}
	}

	@Override
	public void onOptionItemSelected(int eventType) {

	}

	@Override
	public void handleError(Exception e) {

	}

	@Override
	public void release() {
	}

	@Override
	public void loadData() {
	}

	@Override
	public void initViews() {
		// screenId is passed into every RequestPacket built by this screen.
		screenId = 3201;
		setContentView(R.layout.trade_fundrisk_evaluation2);
		titleView = (TextView) findViewById(R.id.title_content);
		answerGroup = (RadioGroup) findViewById(R.id.ansRadioGroup);
		answerGroup.setOnCheckedChangeListener(checkListener);
		answerButtons.add((RadioButton) findViewById(R.id.answer_0));
		answerButtons.add((RadioButton) findViewById(R.id.answer_1));
		answerButtons.add((RadioButton) findViewById(R.id.answer_2));
		answerButtons.add((RadioButton) findViewById(R.id.answer_3));
		answerButtons.add((RadioButton) findViewById(R.id.answer_4));
		answerButtons.add((RadioButton) findViewById(R.id.answer_5));
		answerButtons.add((RadioButton) findViewById(R.id.answer_6));
		answerButtons.add((RadioButton) findViewById(R.id.answer_7));
		answerButtons.add((RadioButton) findViewById(R.id.answer_8));
		answerButtons.add((RadioButton) findViewById(R.id.answer_9));
		nextButton = (Button) findViewById(R.id.btnNext);
		nextButton.setOnClickListener(new RiskTestNextClickListener(this));
		returnButton = (Button) findViewById(R.id.btnReturn);
		returnButton.setOnClickListener(new RiskTestReturnClickListener(this));
		// Sent last, so every view used by showFirstQuestion is bound before the reply arrives.
		requestQuestions();
	}
	//向网络请求风险测评问题
	private void requestQuestions() {
		evalType = 2;
		TradeResponse trade = TradeCodes.createSession("12184")
				.put("1352", accountType)
				.put("1353", 30)
				.put("1350", customerType)
				//风险评测类型
				.put("1671", evalType);
		TradePacket[] packets = new TradePacket[] {  new TradePacket(trade.toBytes()) };
		// The session key 0 given here is what routes the reply to case 0 in handleResponse.
		sendRequest(new RequestPacket(packets, 21000,screenId),0);
	}

	private void showFirstQuestion() {
		// Hiding every button first keeps the buttons beyond this question's answerCount out of
		// view.
		hideAnswers();
		currentIndex = 0;
		RiskTestQuestion q = questions.get(currentIndex);
		titleView.setText(q.number+"，"+q.content);
		// Unlike nextQuestion, no button is checked and selectedAnswer is not reset here, so the
		// first answer starts from the field's initial "1,".
		for (int i = 0; i < q.answerCount; i++) {
			RadioButton button = answerButtons.get(i);
			button.setVisibility(View.VISIBLE);
			button.setText(q.answers[i]);
		}
	}
	//将所有的选项按钮都隐藏
	private void hideAnswers() {
		int size = answerButtons.size();
		for (int i = 0; i < size; i++) {
			RadioButton button = answerButtons.get(i);
			button.setVisibility(View.GONE);
		}
	}

	//答题页面下一题响应事件
	final void nextQuestion() {
		// Trace with questionCount 3: the first tap gives index 1 and logs q0's answer. The second
		// gives index 2, relabels the button and logs q1. The third gives index 3, which equals
		// the count, so it logs q2 and submits.
		currentIndex++;
		if(currentIndex >= questionCount){
			// Only the step that lands exactly on questionCount logs an answer; a later tap
			// submits again without appending.
			if(currentIndex == questionCount){
				String selected = selectedAnswer;
				answerLog.append(selected+";");
			}
			submitResult();
		}else{
			if(currentIndex == questionCount - 1){
				// The button is relabelled to submit when the last question is shown.
				nextButton.setText("提交");
			}
			if(currentIndex <= questionCount - 1){
				hideAnswers();
				//保存之前的选择结果
				String selected = selectedAnswer;
				// This logs the answer to the question being left, before the view switches to the
				// new one.
				answerLog.append(selected+";");
				RiskTestQuestion q = questions.get(currentIndex);
				titleView.setText(q.number+"，"+q.content);
				for (int i = 0; i < q.answerCount; i++) {
					RadioButton button = answerButtons.get(i);
					button.setVisibility(View.VISIBLE);
					button.setText(q.answers[i]);
					// The first answer is pre-checked and selectedAnswer is reset to its value, so
					// an untouched question records "1,".
					if(i==0){
						button.setChecked(true);
						selectedAnswer = "1,";
					}
				}
			}
		}
	}
	//提交风险测评结果
	private void submitResult() {
		Log.e("FundRiskEvaluation2", "评测结果为："+answerLog.toString());
		evalType = 2;
		TradeResponse trade = TradeCodes.createSession("12186")
				.put("1350", customerType)
				//风险评测类型
				.put("1671", evalType)
				.put("1333", answerLog.toString());
		TradePacket[] packets = new TradePacket[] {  new TradePacket(trade.toBytes()) };
		// Session key 1 routes the reply to case 1 in handleResponse.
		sendRequest(new RequestPacket(packets, 21000,screenId),1);
	}
}
