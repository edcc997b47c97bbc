/*
 * Runs a fund risk questionnaire: it loads questions and then risk levels, shows one question at a
 * time in radio buttons, totals the chosen points, maps the total to the level whose score-range
 * midpoint is nearest, and submits the answers. Requests are told apart by type: 2 returns
 * questions, 1 returns levels and 9 the submit result, all handled in handleResponse. initViews
 * sends the question request; its reply sets questionsLoaded so the next loadData sends the level
 * request once. The Next button drives showNextQuestion and questionIndex, the result screen
 * returns through onActivityResult to submit, and the submit reply stores the outcome in
 * FundMenu's static fields before the screen closes.
 */
package com.android.guangda.trade.margin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WarnActivity;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.FundMenu;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;

import java.util.Vector;

public class FundRiskEvaluation extends WindowsManagerTrade {

	/**
	 * Holds the last request built by any of the three senders; each one overwrites it.
	 */
	RequestPacket request;
	private TextView questionView; // 问题view
	private RadioGroup answerGroup; // 选项listview 组
	private Button nextButton;// 下一题/提交按钮
	private Button returnButton;// 返回按钮
	

	// 当前页下标及其对应问题
	int questionIndex = 0;
	
	/**
	 * Sent with the question request as field 1352; term goes as 1353.
	 */
	private int categoryIndex = 0;
	private int term = 30;
	
	//当前答案所得积分和代码
	private int riskCode = 0;
	/**
	 * Sum of the points of every answered question; a zero total blocks submission.
	 */
	private int score = 0;
	/**
	 * Points of the option currently checked, kept in step by AnswerChangeListener and added to
	 * score when Next moves on.
	 */
	int selectedPoints = 0;
	/**
	 * Position of the checked option; 0 is written as 'A' in answerHistory.
	 */
	int answerIndex = 0;
	
	Vector<RadioButton> answerButtons = new Vector<RadioButton>();//选项按钮组件集合
	private String riskTypeName;
	/**
	 * Set once the questions reply is parsed; loadData clears it after sending the level request,
	 * so that request goes out only once.
	 */
	private Boolean questionsLoaded = false;
	/**
	 * Switches buildSubmitPayload to its summary form and the final screen to the default-risk
	 * one; set when the result screen is not confirmed.
	 */
	private Boolean summaryMode = false;


    //问题查询返回t值
	String[] questionKeys = {"1360", "1381"};
	//风险等级查询S值
	String[] resultKeys = {"1322", "1336", "1354", "1355"};
	//未答题时的提交内容
	private String answerSummary;
	//当前题目所对应的选项积分数组
	int[] optionScores = new int[10];
	// 问卷答案记录，格式：A(积分);B(积分);...
	private StringBuilder answerHistory = new StringBuilder();
	
	/**
	 * Becomes true the first time a question with options is shown; until then the return button
	 * does nothing.
	 */
	Boolean answered =false;
	
	private Vector<RiskLevel>riskLevels = new Vector<RiskLevel>();
	private Vector<Question> questions = new Vector<Question>();

	/**
	 * Advances a numeric field code by 1, or by 10 when bigStep is set, e.g. "1360" to "1361" and
	 * "1361" to "1371"; a non-numeric code throws NumberFormatException.
	 */
	private String offsetCode(String code, Boolean bigStep) {
		int address = Integer.parseInt(code);
		if(bigStep)
			address += 10;
		else
			address++;
		return String.valueOf(address);
	}
	
	//问卷题目查询请求
	private void requestRiskLevels(){
		// Sends function 12076 as request type 2, whose reply handleResponse parses into
		// questions.
		TradeResponse request = TradeCodes.createSession("12076")
				.put("1352", categoryIndex).put("1353", term);
		TradePacket[] packet = { new TradePacket(request.toBytes()) };
		this.request = new RequestPacket(packet, 21000, screenId);
		this.enqueueRequestWithType(this.request,2);
	}

	/**
	 * Builds the comma-separated answer field: normally question count, answer history, score and
	 * "A", e.g. three questions answered A, B, C for 1, 2, 3 points give "3,A(1);B(2);C(3);,6,A,".
	 * In summary mode the first field is questionIndex - 1 and the last a space, and riskCode is
	 * overwritten with the smallest code among the loaded levels.
	 */
	private String buildSubmitPayload() {
		StringBuilder builder = new StringBuilder();
		if(summaryMode){
			if(score == 0){
				answerSummary = "0,,0,, ";
				builder.append(answerSummary);
			}					
			else{
				builder.append((questionIndex - 1) + ",");
				builder.append(answerHistory.toString() + ",");
				builder.append(score + ",");
				builder.append(" ,");
			}
			int size = riskLevels.size();
			for(int i = 0; i< size; i++){
				if(i==0)
					riskCode = riskLevels.get(i).code;
				else
					riskCode = Math.min(riskLevels.get(i).code,riskCode);
			}
			}
		else{
			builder.append(questions.size()+",");
			builder.append(answerHistory.toString() + ",");
			builder.append(score + ",");
			builder.append("A,");
		}
		return builder.toString();
	}
	
	//风险评级提交
	private void submitAnswers() {
		// A zero score returns before the payload is built, so nothing is sent.
		if(score ==0){		
			showMessage("未做任何题目，无法提交");
			return;
		}
		TradeResponse request = TradeCodes.createSession("12068")
				.put("1334", 0).put("1333", buildSubmitPayload()).put("1322", riskCode);
		TradePacket[] packet = { new TradePacket(request.toBytes()) };
		this.request = new RequestPacket(packet, 21000, screenId);
		this.enqueueRequestWithType(this.request,9);
		
	}
	/**
	 * Submits in summary mode; summaryMode stays set so the submit reply picks the default-risk
	 * screen.
	 */
	final void submitWithSummary() {
		summaryMode = true;
		submitAnswers();		
	}

	//风险等级查询请求
	private void requestQuestions(){
		// Sends function 12078 as request type 1; its reply fills riskLevels.
		TradeResponse request = TradeCodes.createSession("12078");
		TradePacket[] packet = { new TradePacket(request.toBytes()) };
		this.request = new RequestPacket(packet, 21000, screenId);
		this.enqueueRequestWithType(this.request,1);
	}
	/**
	 * questionIndex counts questions already shown; when it lies between 1 and the question count,
	 * the previous question's checked option is scored first, appending e.g. "B(3);" for the
	 * second option worth 3 points. Then the question at questionIndex is shown if one is left,
	 * otherwise the score is matched to a level. Callers increment questionIndex after each call.
	 */
	final void showNextQuestion() {
		if(questionIndex > 0  && questionIndex<= questions.size()){
			score += selectedPoints;
			answerHistory.append((char)(answerIndex+65));
			answerHistory.append("(");
			answerHistory.append(selectedPoints);
			answerHistory.append(");");
		}
		if (questions.size() > questionIndex) {
			//填充下一个问题及其选项
			 Question next = questions.get(questionIndex);
	        if(next != null) {
	         questionView.setText(next.text);
	         int j = 0;
	         for (int i = 0; i < next.options.size(); i++){
	        	 if(!answered)
	        		 answered = true;
	        	 String myAnswer = next.options.get(i);
	        	 String points = next.scores.get(i);
	        	 // Scores arrive as strings and are parsed here; a non-numeric score throws
	        	 // NumberFormatException.
	        	 optionScores[j] = Integer.parseInt(points);	        	
	        	 answerButtons.get(j).setVisibility(View.VISIBLE);
	        	 answerButtons.get(j++).setText(myAnswer);//设置可视化选项；
	         }
	         // Buttons past the last option are hidden so a shorter question shows no leftovers
	         // from a longer one.
	         for(; j<answerButtons.size();j++){
	        	 RadioButton button = answerButtons.get(j);
		        	if (button != null)
		        		button.setVisibility(View.GONE);
		         }

	         // The first option is checked and its points taken directly, so a question left at
	         // the default still counts.
	         answerButtons.get(0).setChecked(true);
	         selectedPoints = optionScores[0];
	         return;
	         }
	        return;
         }
	
	//显示评级结果
		int distance = 0;
		//临时遍历变量
		String tmpType = "";
		// Picks the level whose integer midpoint (minScore + maxScore) / 2 is nearest the score,
		// the earlier level winning a tie. E.g. levels 0–20 and 21–40 have midpoints 10 and 30, so
		// score 18 (distances 8 and 12) picks the first. With no levels, riskCode keeps its prior
		// value and the name is empty.
		for(int i = 0; i < riskLevels.size(); i++){
			RiskLevel level = riskLevels.get(i);
			if(level != null){
				if(i == 0){
					distance = Math.abs(score - (level.minScore + level.maxScore) / 2);	
					riskCode = level.code;
					tmpType = level.name;
				}
				else if(distance > Math.abs(score- (level.minScore + level.maxScore) / 2)){	
						distance = Math.abs(score- (level.minScore + level.maxScore) / 2);	
						riskCode = level.code;
						tmpType = level.name;
				    }
			}
		}
		riskTypeName = tmpType;
	
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		bundle.putInt("type", WarnActivity.TYPE_RISK_RESULT);			
		bundle.putInt("evaluation_grade", score );
		bundle.putString("risk_type", "("+riskCode+")"+riskTypeName);
		intent.putExtras(bundle);
		intent.setClass(FundRiskEvaluation.this, WarnActivity.class);
        // Request code 110 routes the result screen's answer to onActivityResult, which submits.
        startActivityForResult(intent, 110);
			 if(AppState.isRunning()){
				 Toast.makeText(FundRiskEvaluation.this,"您的风险测评得分为："+ score + "\n基金风险承受能力类型为："
			     	+ " ("+riskCode+")"+ riskTypeName, Toast.LENGTH_SHORT).show();
			 }
	 }

	
	//按积分查找最接近的风险类型名称
	private String findRiskType(int Score){
		// Same nearest-midpoint search as showNextQuestion but leaves riskCode alone; returns an
		// empty string when no levels are loaded.
		int distance = 0;
		String tmpType = "";
		for(int i = 0; i < riskLevels.size(); i++){
			RiskLevel level = riskLevels.get(i);
			if(level != null){
				if(i == 0){
					distance = Math.abs(Score - (level.minScore + level.maxScore) / 2);	
					tmpType = level.name;
				}
				else if(distance > Math.abs(Score- (level.minScore + level.maxScore) / 2)){	
						distance = Math.abs(Score- (level.minScore + level.maxScore) / 2);	
						tmpType = level.name;
				    }
			}
		
		}
	     return tmpType;
	}

	@Override
	public void onOptionItemSelected(int id) {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleResponse(ResponsePacket response) {
		String questionType;
		
		TradePacket[] packets = response.getRecords();
		if (packets == null) {
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		// 解析返回Response[]
		TradeResponse result = TradeResponse.parse(packets[0].getData());
		if (!result.isSuccess()) {
			Toast toast = Toast.makeText(this, result.getErrorMessage(), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		
		// Type 2: each row is one question, with its text at 1360 and option count at 1381; option
		// j's text and points sit at 1361+j and 1371+j, reached by stepping offsetCode.
		if (response.getSessionKey() == 2) {
			int size = result.getRowCount();
			for (int index = 0; index < size; ++index) {
				Question myQuestion = new Question(this);		
				 myQuestion.text = result.getValue(index, questionKeys[0]);//当前问题
				 myQuestion.optionCount = Integer.parseInt(result.getValue(index, questionKeys[1]));//问题选项数
				//起始位置
				String position = questionKeys[0];
				//抓取问题选项
				for(int j = 0; j < myQuestion.optionCount; j++)
				{
					position = offsetCode(position,false);
					questionType = offsetCode(position,true);
					 //选项内容
					 myQuestion.options.add(result.getValue(index,position));
					//每选项对应积分
					 myQuestion.scores.add(result.getValue(index,questionType));
				}
			   //将当前问题放入问题数组
			   questions.add(myQuestion);	
			}
			// Shows the first question right away; questionIndex becomes 1 so the next Next press
			// scores it.
			if (size > 0) {
				showNextQuestion();
				questionIndex++;
			}
			questionsLoaded = true;  
			} //end-if(session 2)
		  else if (response.getSessionKey() == 1) {
			//抓取风险等级信息
			 int size = result.getRowCount();
			// With no levels the user is offered only an exit; the loop below then adds nothing.
			if (size == 0){			
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示").setMessage("未取到风险等级标准");
				builder.setPositiveButton("退出评测",new ExitEvaluationListener(this));
				builder.show();
			}
				for (int index = 0; index < size; ++index) {
					RiskLevel level = new RiskLevel(this);
					level.code = result.getInt(index, resultKeys[0]);
					level.name  = result.getValue(index, resultKeys[1]);
					level.minScore = result.getInt(index,resultKeys[2]);
					level.maxScore = result.getInt(index, resultKeys[3]);
					riskLevels.add(level);
				}		
			
		    }
			else if (response.getSessionKey() == 9) {
				// Type 9: only row 0 is read, and a missing 1208 value counts as failure. The
				// screen finishes either way.
				String submitResult = null;
				String riskType = null;
				String tmpName = null;
				if (0 < result.getRowCount()) {
					submitResult = result.getValue(0, "1208");
					riskType = result.getValue(0, "1322"); // risk type
					tmpName = result.getValue(0, "1336");
				}
				if (submitResult == null) {
					Toast.makeText(this, "未能成功设置评级结果，请重试。", Toast.LENGTH_SHORT).show();
				} else {
					FundMenu.riskScore = String.valueOf(score);
					FundMenu.riskTypeCode = riskType;
					FundMenu.riskTypeName = tmpName;
					Bundle bundle = new Bundle();

					Intent intent = new Intent();
					// The summary-mode screen gets the name of the level nearest score 0.
					if (summaryMode) {
						bundle.putInt("type", WarnActivity.TYPE_DEFAULT_RISK);
						bundle.putString("default_risk_type",findRiskType(0));	
					} else {
						bundle.putInt("type", WarnActivity.TYPE_SUBMIT_RESULT);
						bundle.putString("submit_result", submitResult);
					}
					intent.putExtras(bundle);
					intent.setClass(FundRiskEvaluation.this, WarnActivity.class);
					startActivity(intent);		
				}
				finish();
				return;
			    } //endif(session 9)	
		  }
	
	@Override
	public void handleError(Exception e) {
	}

	// 初始化
	@Override
	public void initViews() {
		screenId = 3201;
		setContentView(R.layout.trade_fundrisk_evaluation);
		questionView = (TextView) findViewById(R.id.tvQuestion);
		questionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, questionView.getTextSize() + 2);
		answerGroup = (RadioGroup) findViewById(R.id.ansRadioGroup);
		answerButtons.add((RadioButton)(findViewById(R.id.radioAns0)));
		answerButtons.add((RadioButton)(findViewById(R.id.radioAns1)));
		answerButtons.add((RadioButton)(findViewById(R.id.radioAns2)));
		answerButtons.add((RadioButton)(findViewById(R.id.radioAns3)));
		answerButtons.add((RadioButton)(findViewById(R.id.radioAns4)));
		answerButtons.add((RadioButton)(findViewById(R.id.radioAns5)));
		answerButtons.add((RadioButton)(findViewById(R.id.radioAns6)));
		answerButtons.add((RadioButton)(findViewById(R.id.radioAns7)));
		answerButtons.add((RadioButton)(findViewById(R.id.radioAns8)));
		answerButtons.add((RadioButton)(findViewById(R.id.radioAns9)));
		
		//选项选择
		answerGroup.setOnCheckedChangeListener(new AnswerChangeListener(this));
		//下一题/提交
		nextButton = (Button) findViewById(R.id.btnNext);
		nextButton.setOnClickListener(new NextClickListener(this));
		//返回
		returnButton = (Button) findViewById(R.id.btnReturn);
		returnButton.setOnClickListener(new ReturnClickListener(this));
		requestRiskLevels();
}

	@Override
	public void loadData() {
		// Runs once after the questions are parsed, fetching the levels needed for scoring.
		if (questionsLoaded) {
			requestQuestions();
			questionsLoaded = false;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Confirmation submits the normal payload and any other answer submits in summary mode; a
		// cancelled result does nothing.
		if (requestCode == 110){		//完成评测
			if(resultCode == Activity.RESULT_OK){
				 Bundle bundle = data.getExtras();
				 Boolean confirm = bundle.getBoolean("confirm");
				 if(confirm){
					 submitAnswers();
				 }else{
					 submitWithSummary();
				 }
					
			}	
		}

	}
	@Override
	public void release() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	
	class AnswerChangeListener implements RadioGroup.OnCheckedChangeListener {

		FundRiskEvaluation self;

		public AnswerChangeListener(FundRiskEvaluation instance) {
			this.self = instance;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps the checked child back to its option by position, which relies on the group's
			// children being in the same order as answerButtons.
			for (int i = 0; i < answerButtons.size(); i++) {
				RadioButton radioButton = (RadioButton) group
						.getChildAt(i);
				if (radioButton.isChecked()) {
					answerIndex = i;
					self.selectedPoints = optionScores[i];
					return;
				}
			}
		}
	}
	/**
	 * options and scores are parallel lists: index i of each belongs to option i.
	 */
	class Question {
		String text; // 问题
		int optionCount; // 选项个数
		Vector<String> options = new Vector<String>(); //答案
		Vector<String> scores = new Vector<String>(); //每个选项的得分
		FundRiskEvaluation self;
		public Question(FundRiskEvaluation instance){
			this.self = instance;
		}
	}
	
	/**
	 * One risk band from the type 1 reply; the midpoint of minScore and maxScore is what scoring
	 * compares against.
	 */
	class RiskLevel{	
		int code;//风险等级码	
		 // 风险等级名
		String name;
		 //等级要求积分下限		
		int minScore;
		//等级要求积分上限 
		int maxScore;
		FundRiskEvaluation self;
		public RiskLevel(FundRiskEvaluation instance){		
			this.self = instance;
		}
		
	}
}

class NextClickListener implements OnClickListener
{
	FundRiskEvaluation self;
	public NextClickListener(FundRiskEvaluation instance){
		self = instance;
	}

	/**
	 * Increments after the call so showNextQuestion sees how many questions have been shown; after
	 * the last question each further press repeats the result step without scoring.
	 */
	@Override
	public void onClick(View v) {
		self.showNextQuestion();
		self.questionIndex++;
	}	
}

class ReturnClickListener implements OnClickListener
{
	FundRiskEvaluation self;
	public ReturnClickListener(FundRiskEvaluation instance){
		self = instance;
	}

	@Override
	public void onClick(View v) {
		// Does nothing until a question has been shown.
		if(!self.answered)
			return;
		// Confirmation is asked once the first question has been shown.
		if(self.questionIndex > 0){
		new AlertDialog.Builder(self)
        .setTitle("放弃评测")
        .setMessage("您正在进行风险评测，确定放弃测试？")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                               
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	  // Confirming closes the questionnaire and opens FundMenu.
            	  self.finish();
            	  self.openScreen(FundMenu.class);
            	  return;
            }
        })
        .setNegativeButton("取消", null)
        .show();
		}
		else {
            self.finish();
       	  self.openScreen(FundMenu.class);
			
		}
       
	}	
}

class ExitEvaluationListener implements DialogInterface.OnClickListener
{
	FundRiskEvaluation self;
	public ExitEvaluationListener(FundRiskEvaluation instance) {
		self = instance;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closes the questionnaire and returns to FundMenu when no risk levels came back.
		self.finish();
  	  self.openScreen(FundMenu.class);
		
	}	
}
