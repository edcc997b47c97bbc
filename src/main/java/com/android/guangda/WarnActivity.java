/*
 * Shows one alert dialog chosen by the integer extra "type" and finishes itself once the dialog is
 * answered or cancelled. onCreate passes the type to showDialog, which makes the platform call
 * onCreateDialog to build the title, text and buttons. Each button and cancel action goes to a
 * listener that receives this activity. Types without their own case fall back to the plain texts
 * of getMessage, and a type with no text gives no dialog, so the activity closes at once.
 */
package com.android.guangda;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import com.android.guangda.trade.margin.FundRiskEvaluation;
import com.android.guangda.trade.margin.FundRiskEvaluation2;

/**
 * 通用提示页面。启动时的extra "type"决定对话框的标题、内容和按钮；type 100、101、103带"body"
 * （101、103还带"title"）。按钮的动作在本包的Warn*、FirstWarn*、StockPondWarn*等监听器中。
 */
public class WarnActivity extends Activity {
	/**
	 * 交易股东账号缺失
	 */
	public static final int TYPE_WARN = 200;
	/**
	 * 基金风险承受能力测评
	 */
	public static final int TYPE_RISK_EVALUATION = 201;
	/**
	 * 测评结果，以startActivityForResult打开，返回RESULT_OK时带"confirm"
	 */
	public static final int TYPE_RISK_RESULT = 202;
	/**
	 * 适当性管理的风险承受能力测评
	 */
	public static final int TYPE_RISK_TEST = 203;
	/**
	 * These two types show a text from the extras ("default_risk_type" or "submit_result") with
	 * one button handled by WarnFinishListener.
	 */
	public static final int TYPE_DEFAULT_RISK = 204;
	public static final int TYPE_SUBMIT_RESULT = 205;

	/**
	 * The screen that opened this activity, as registered by setCaller. The listeners open
	 * screens from it or close it.
	 */
	public static WindowsManager screen;

	/**
	 * Overwrites the static field, so the caller registered last is the one kept, and nothing here
	 * clears it when this activity finishes.
	 */
	public static void setCaller(WindowsManager caller) {
		screen = caller;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before any content is set, which is why it
		// directly follows super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// An unknown type shows nothing and closes.
		if (!showDialog(getIntent().getIntExtra("type", -1), null)) {
			// A missing "type" extra reads as -1, which reaches the default case, and getMessage
			// returns null for it, so showDialog reports false.
			finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int type) {
		// Only types 100, 101, 103 and 202 to 205 read the extras, and they expect the launching
		// intent to carry them. The other types work without any extras.
		Bundle extras = getIntent().getExtras();
		// The builder keeps one cancel listener, so TYPE_WARN and the default message types
		// replace this finish-on-cancel listener with their own.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示")
				.setOnCancelListener(new WarnCancelFinishListener(this));
		switch (type) {
		case 1:
			builder.setMessage("网络连接失败，请稍后重试！").setPositiveButton("确定", new WarnCloseListener(this));
			break;
		case 6:
			builder.setTitle("基金开户").setMessage("请选择基金公司进行开户。")
					.setPositiveButton("确定", new FundCompanyOpenListener(this))
					.setNegativeButton("取消", new WarnCancelListener(this));
			break;
		case 16:
			builder.setMessage("您已登录账号，重新注册将清除本机的账号信息，是否继续？")
					.setPositiveButton("确定", new WarnActionListener(this, type))
					.setNegativeButton("取消", new WarnCancelListener(this));
			break;
		case 27:
		// Types 27 and 33 share one dialog, and the type is passed on to WarnButtonClickListener.
		case 33:
			builder.setMessage("您尚未登录，请先登录！").setPositiveButton("登录", new WarnButtonClickListener(this, type))
					.setNegativeButton("取消", new WarnNegativeListener(this));
			break;
		case 34:
			builder.setTitle("注销").setMessage("注销将清空本机的自选股和交易账号信息，并退出程序，是否继续？")
					.setPositiveButton("确定", new LogoutListener(this))
					.setNegativeButton("取消", new WarnCancelListener(this));
			break;
		case 35:
			builder.setMessage("您已绑定手机，是否重新绑定？")
					.setPositiveButton("重新绑定", new WarnActionListener(this, type))
					.setNegativeButton("取消", new WarnCancelListener(this));
			break;
		case 100:
			// The dismiss listener runs whichever way the dialog closes, whether by the button or
			// by cancelling.
			builder.setMessage(extras.getString("body")).setPositiveButton("知道了", new WarnIgnoreListener(this))
					.setOnDismissListener(new WarnDismissFinishListener(this));
			break;
		case 101:
			builder.setTitle(extras.getString("title")).setMessage(extras.getString("body"))
					.setPositiveButton("同意", new StockPondWarnOnListener(this))
					.setNegativeButton("不同意", new StockPondWarnOffListener(this));
			break;
		case 103:
			builder.setTitle(extras.getString("title")).setMessage(extras.getString("body"))
					.setPositiveButton("同意", new FirstWarnOnListener(this))
					.setNegativeButton("不同意", new FirstWarnOffListener(this));
			break;
		// Cancelling this dialog goes through WarnCancelToMainListener instead of the default
		// finish listener set above.
		case TYPE_WARN:
			builder.setMessage("未取到您的股东账号，请重新登录交易！")
					.setPositiveButton("返回首页", new MainScreenOpenListener(this))
					.setOnCancelListener(new WarnCancelToMainListener(this));
			break;
		case TYPE_RISK_EVALUATION:
		case TYPE_RISK_TEST:
			// Both types share the text and buttons. TYPE_RISK_TEST opens FundRiskEvaluation2 and
			// TYPE_RISK_EVALUATION opens FundRiskEvaluation.
			builder.setTitle("风险承受能力测评").setMessage("测评可帮助您了解自身的风险承受能力，是否开始测评？")
					.setPositiveButton("开始测评", new RiskEvaluationOpenListener(this,
							type == TYPE_RISK_TEST ? FundRiskEvaluation2.class : FundRiskEvaluation.class))
					.setNegativeButton("取消", new WarnNegativeListener(this));
			break;
		// The grade is read with getInt, so a missing grade shows 0, and a missing "risk_type" is
		// concatenated as the text "null".
		case TYPE_RISK_RESULT:
			// Submitting answers "confirm" true, giving up answers false (the default level is
			// then submitted), and going back sets no RESULT_OK.
			builder.setTitle("测评结果").setMessage("您的风险测评得分为：" + extras.getInt("evaluation_grade")
					+ "\n基金风险承受能力类型为：" + extras.getString("risk_type"))
					.setPositiveButton("提交", new WarnOkResultListener(this))
					.setNegativeButton("放弃测评", new WarnOkResultListener(this))
					.setNeutralButton("返回", new WarnCancelResultListener(this));
			break;
		case TYPE_DEFAULT_RISK:
			builder.setMessage("您未完成风险测评，您的风险承受能力类型默认为：" + extras.getString("default_risk_type"))
					.setPositiveButton("确定", new WarnFinishListener(this));
			break;
		case TYPE_SUBMIT_RESULT:
			builder.setMessage("风险测评结果提交成功！" + extras.getString("submit_result"))
					.setPositiveButton("确定", new WarnFinishListener(this));
			break;
		default:
			// The remaining types only tell a result; their one button closes this activity,
			// and for 7 also the caller.
			String message = getMessage(type);
			// A null dialog from onCreateDialog is what makes showDialog return false in onCreate.
			if (message == null) {
				return null;
			}
			// Example: type 0 shows "登录成功！" like type 7 and hands 7 to the listener, so both
			// login-success types take the same button action.
			builder.setMessage(message).setPositiveButton("确定", new WarnButtonClickListener(this, type == 0 ? 7 : type))
					.setOnCancelListener(new WarnMessageCancelListener(this));
			break;
		}
		return builder.create();
	}

	/**
	 * Types 0, 7, 10, 13, 15 and 26 are login states from BootstrapManager.getLoginState; 10 and
	 * 11 also come from the kick-out push 2907.
	 */
	private static String getMessage(int type) {
		// Only the listed types have a fixed text. Any other value, such as -1 for a missing
		// extra, falls through to null, and then no dialog is built.
		switch (type) {
		case 0:
		case 7:
			return "登录成功！";
		case 8:
			return "手机验证失败，请确认手机号码后重试！";
		case 9:
			return "验证未通过，请重新发送验证短信！";
		case 10:
			return "用户已经在别的地方重新登录！";
		case 11:
			return "您的账号状态异常，请重新登录！";
		case 13:
			return "尊敬的用户，本次登录失败，未获取到您的VIP权限!\n请联系客服：021-55501234 询问具体原因。\n"
					+ "您可以继续进入使用，但是权限为普通用户权限。";
		case 15:
			return "用户名或密码错误，请重新登录！";
		case 17:
			return "验证短信已发送，请稍候！";
		case 18:
			return "五分钟内只能发送一次验证短信，请稍后再试！";
		case 21:
			return "设置成功！";
		case 22:
			return "设置失败！";
		case 23:
			return "服务器故障或网络故障，请稍后再试！";
		case 24:
			return "您尚未登录，请先登录！";
		case 26:
			return "尊敬的用户\n您的帐户已经过期！\n如有疑问联系客服：021-55501234 询问具体原因。";
		case 28:
			return "自选股同步成功！";
		case 29:
			return "自选股操作失败，请稍后再试！";
		case 30:
			return "自选股上传成功！";
		case 31:
			return "自选股下载成功！";
		case 39:
			return "该手机号码已被注册！";
		case 40:
			return "注册失败，请稍后再试！";
		}
		return null;
	}
}
