/*
 * Static helpers shared by the app's screens. They keep the selected, recent and warning stock
 * lists held in AppState and save them through RmsAdapter. They decode packed date integers and
 * format counts and amounts with Chinese units. They route in-app link URLs and menu items to
 * browser, quote, trade, SMS or dialer screens, and they parse dates and build relative-date text.
 * Most methods read or change static fields in AppState, and each list mutator calls the matching
 * save method right after changing its list. handleUrlScheme is the link entry point: it decodes
 * the URL, removes a prefix, runs checkPageAccess before gated pages and hands plain web targets
 * to openUrl.
 */
package com.android.guangda.util;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.DateActivity;
import com.android.guangda.DzhApplication;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.link.UrlUtils;
import com.android.guangda.model.StockVo;
import com.android.guangda.model.WarnItem;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.service.FileCache;
import com.android.guangda.trade.protocol.MenuNavigator;
import com.android.guangda.view.BrowserScreen;
import com.android.guangda.view.MainScreen;
import com.android.guangda.view.MessageCenterScreen;
import com.android.guangda.view.MessageWarnScreen;
import com.android.guangda.view.NewsListScreen;
import com.android.guangda.view.main.DateFormatHolder;
import com.android.guangda.view.main.DateTimeFormatHolder;
import com.android.guangda.view.main.TimeFormatHolder;
import com.android.guangda.view.screen.NewMainScreen;
import com.android.guangda.vo.ItemInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AppUtils {
	
	 /**
	  * Matches one or more characters in the CJK Unified Ideographs range U+4E00 to U+9FA5.
	  */
	 private static String chineseRegex = "[\u4e00-\u9FA5]+"; 
	 /**
	  * A single instance shared by every caller of getServerTimeKey, unlike the per-thread holders
	  * below.
	  */
	 private static SimpleDateFormat compactDateFormat  = new SimpleDateFormat("yyyyMMddHHmm");
	 /**
	  * The ThreadLocal holders give each thread its own SimpleDateFormat, because SimpleDateFormat
	  * keeps mutable parse state; the patterns are defined inside the holder classes.
	  */
	 private static final ThreadLocal<SimpleDateFormat> dateTimeParser = new DateTimeFormatHolder();
	 private static final ThreadLocal<SimpleDateFormat> dateFormat = new DateFormatHolder();
	 private static final ThreadLocal<SimpleDateFormat> timeFormat = new TimeFormatHolder();
	 
	 /**
	  * Set by handleUrlScheme to the prefix of the latest link, and kept between calls so the
	  * fallback branch can join a relative remainder onto it.
	  */
	 private static String lastPrefix;
	 
    /**
     * 在当前预警列表(warnItems)中找出某个股票的位置
     * @param code  股票代码
     * @return index 位置索引
     */    
	public static int indexOfStock(String code) {
		// A null list and an empty list both report "not found" as -1.
		if(AppState.warnItems == null) {
			return -1;
		}
		if(AppState.warnItems.size() == 0) {
			return -1;
		}
		// Linear scan in list order, so when a code appears twice the lower index is returned;
		// each WarnItem's getCode() must be non-null because equals is called on it.
		for(int i = 0 ; i < AppState.warnItems.size() ; i++) {
			WarnItem stock = AppState.warnItems.get(i);
			String stockcode = stock.getCode();
			if(stockcode.equals(code)) {
				return i;
			}			
		}
		return -1;
	}
    /**
     * 统计字符串中某个字符的个数
     * @param s 目标字符串
     * @param token 字符
     * @return 出现次数
     */    
	public static int countChar(String s, char token) {
		// A null string counts as zero occurrences instead of throwing.
		int i, count = 0;
		if (s != null) {
			for (i = 0; i < s.length(); i++)
				if (s.charAt(i) == token)
					count++;
			return count;
		} else
			return 0;
	}
    /**
     * 格式化日期格式
     * 格式化standard是将pbcm用分别存放月日时分
     * @param pbcm 待格式化信息
     * @return
     */         
	public static String formatPackedDateTime(int pbcm) {
		// Bit layout of the packed value: bits 0-5 minute, 6-10 hour, 11-15 day, 16-19 month,
		// 20-31 year. For example, (3<<16)|(15<<11)|(9<<6)|30 = 227934 decodes to "0315 09:30".
		int minute, hour, day, month, year; // b: byte;  pbcm pack bit combine
		minute = (pbcm) & 63;
		hour = (pbcm >>> 6) & 31;
		day = (pbcm >>> 11) & 31;
		month = (pbcm >>> 16) & 15;
		year = (pbcm >>> 20) & 4095;  // 4095 = 2^12 -1;
		StringBuffer date = new StringBuffer();
		date.append(twoDigit(month)).append(twoDigit(day));
		date.append(" ").append(twoDigit(hour)).append(":").append(twoDigit(minute));
		return date.toString();
	}
	
	/**
	 * 股数格式化
	 */
	public static String formatCount(long x) {
		// Zero is shown as "-". Other values go through formatWan, which reads the digits as a
		// count in units of ten thousand, so 123456 becomes "12.34亿".
		return x == 0 ? "-" : formatWan(String.valueOf(x));
	}
	
	public static String padDecimals(Float fNumber,int digits) {
		// Pads the fractional digits of String.valueOf(fNumber) with zeros up to digits places and
		// never truncates; 1.5f with digits 3 gives "1.500". When the text has no second part
		// after the split, the array index error is caught and the text is returned unchanged.
		String fts= String.valueOf(fNumber);
		try{
		    String[] strs =fts.split("\\.");
		    for (int i=0 ;i < digits - strs[1].length();i++) {
		    	fts = fts + "0";
		    }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return fts;
		
		
	}
	
	
    /**
     * 按实际显示宽度截取若干行文字，超长时末尾加省略号
     * @param str 待格式化
     * @param lineWidth 每行宽度
     * @param fontSize 字体大小
     * @param lines 总行数
     * @return
     */
	public static String ellipsize(String str, int lineWidth, int fontSize, int lines) {
		StringBuffer ret = new StringBuffer();
		// Text that measures narrower than three full line widths is returned whole, with no
		// ellipsis.
		if (GraphicsUtil.measureTextWithSize(str, fontSize) < lineWidth * 3)
			ret.append(str);
		else {
			int len, start;
			boolean flag;
			len = str.length();
			start = 0;
			// Each pass builds one line starting at start; the loop ends after lines passes or
			// once the whole string has been used.
			for (int i = 0; i < lines && start < str.length(); i++) {
				flag = true;
				// The substring grows one character at a time until its width plus the width of
				// one CJK character reaches lineWidth, which leaves room for that character. For
				// example, with 10px characters and lineWidth 100, a line takes 9 characters. A
				// tail too short to reach that width is never appended.
				for (int j = start; flag && j <= len; j++) {
					String substr = str.substring(start, j);
					if (GraphicsUtil.measureTextWithSize(substr, fontSize)
							+ GraphicsUtil.measureTextWithSize("国", fontSize) < lineWidth) {
						continue;
					} else {
						ret.append(substr);
						start = j;
						flag = false;
					}
				}
			}
			// The ellipsis is added whenever the long-text branch runs, even if every character
			// fit.
			ret.append("...");
		}
		return ret.toString();
	}

	/**
	 * 自选股保存
	 */
	public static void saveMyStocks() {
		// Writes selectedCodes into a RequestPacket2 buffer under "STOCK_FREE", refreshes
		// AppState.totalCount and stores it under "MINESTOCK_SUM". A single commit follows both
		// puts.
		RmsAdapter rms = RmsAdapter.getInstance();
		RequestPacket2 packet = new RequestPacket2();
		packet.writeStringArray(AppState.selectedCodes);
		rms.putBytes("STOCK_FREE", packet.getData());
		AppState.totalCount = AppState.selectedCodes.size();
		rms.putInt("MINESTOCK_SUM", AppState.totalCount);
		rms.commit();
	}
    /**
     * 展示App 或者是安装App
     * @param context 
     * @param appname
     * @param appurl
     */	
	public static void openOrInstallApp(final Context context, String appname, final String appurl){
		// isInstalled becomes true only when the package exists and has at least one launcher
		// activity. A missing package (NameNotFoundException) or a package with no launcher
		// activity both lead to the download dialog below.
		boolean isInstalled = false;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(appname, 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(info.packageName);
			List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
			// When a package has several launcher activities, the first one the PackageManager
			// returns is launched.
			ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.get(0);
			if (resolveinfo != null) {
		            String packageName = resolveinfo.activityInfo.packageName;
			    String packagClassName = resolveinfo.activityInfo.name;
			    isInstalled = true;
		            Intent intent = new Intent(Intent.ACTION_MAIN);
	               intent.addCategory(Intent.CATEGORY_LAUNCHER);
	               ComponentName cn = new ComponentName(packageName, packagClassName);
		           intent.setComponent(cn);
		           context.startActivity(intent);
	                }
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(!isInstalled){
			// The positive button hands appurl to DownloadClickListener; the negative button only
			// dismisses.
			new AlertDialog.Builder(context).setTitle("手机开户").setMessage("通过手机开户需要先下载开户APP。").setPositiveButton(
			"确定", new DownloadClickListener(context,appurl)).setNegativeButton("取消",new CancelClickListener()).create().show();
		}
	}
    /**
     * 设置分层文本的字体颜色大小
     * @param r
     * @param view
     * @param labels
     * @param colorArray
     * @param sizeArray
     * @param type
     */	
	public static void setStyledText(Resources r, TextView view, String[] labels, int[] colorArray,
			int[] sizeArray, int[] type) {
		// The labels are joined into one string so that each label's span can be placed by
		// character offset.
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < labels.length; i++) {
			buffer.append(labels[i]);
		}
		SpannableStringBuilder ss = new SpannableStringBuilder(buffer.toString());
		int pos = 0;
		// The loop runs colorArray.length times, so labels, sizeArray and type need at least that
		// many entries, and any extra labels stay unstyled. pos tracks where each label starts:
		// labels {"A","BC"} get spans [0,1) and [1,3). With SPAN_EXCLUSIVE_INCLUSIVE, text
		// inserted at a span's end takes that span's style.
		for (int i = 0; i < colorArray.length; i++) {
			int len = labels[i].length();
			ss.setSpan(new ForegroundColorSpan(colorArray[i]), pos, pos + len,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(sizeArray[i]), pos, pos + len,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ss.setSpan(new StyleSpan(type[i]), pos, pos + len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			pos += len;
		}
		view.setText(ss);
	}
    /**
     * 打开链接：apk 地址直接交给系统打开，交易标记进入交易界面，其余在浏览器页面中加载
     * @param parent
     * @param webView
     * @param adUrl
     */		
	private static void openUrl(final WindowsManager parent, final WebView webView, String adUrl) {
		if(!TextUtils.isEmpty(adUrl)){
			// Order matters here. A ".apk" suffix or a "33?" marker selects an external target,
			// but a flag=100 marker checked afterwards wins over both and opens the trade screen
			// instead.
			String apkUrl = "";
			if(adUrl.endsWith(".apk")){
				apkUrl = adUrl;
			}
			// Everything after the first "33?" replaces any apk address; for example, "abc33?xyz"
			// gives the target "xyz".
			if(adUrl.contains("33?")){
				 int start = adUrl.indexOf("33?")+3;
				try {
					apkUrl = adUrl.substring(start);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
			if(adUrl.contains("flag=100") || adUrl.contains("flag =100") || adUrl.contains("flag = 100")){
				MenuNavigator.openTradeScreen(parent, 0, 0);
				return;
			}
			// External targets go to the system as ACTION_VIEW with the BROWSABLE category and no
			// fixed component, so any matching app can open them.
			if(!TextUtils.isEmpty(apkUrl)){
				Uri uri = Uri.parse(apkUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				parent.startActivity(intent);
				return;
			}
		}
		// With no WebView, a BrowserScreen opens with the address under "nexturl". An empty
		// address also ends up here, and the registration page additionally gets a "names" title
		// from resources.
		if (webView == null) {
			Bundle param = new Bundle();
			param.putString("nexturl", adUrl);
			if (!TextUtils.isEmpty(adUrl) && adUrl.contains("http://sq.vendor.example/market/register")) {
				param.putString("names", parent.getString(R.string.register));
			}
			parent.openScreenWithData(BrowserScreen.class, param);
		} else {
				// With a WebView, the page loads in place and no new screen opens.
				webView.loadUrl(adUrl);
		}
	}
	
    /**
     * URL 处理后跳转
     * @param parent
     * @param webView
     * @param url
     * @param u
     */		
	public static void handleUrlScheme(final WindowsManager parent, final WebView webView, String url, String u) {
		
		// If decoding fails, the raw url is used as it is.
		String incomingUrl=url;
		try {
			incomingUrl = urlDecode(url, "UTF-8");
		} catch (Exception e) {
		}
		
		
		// Links that start with the base address u are handled first. The "l=1024&" and "l=8192&"
		// markers are gated by permission bits 10 and 13 (1024 = 1<<10, 8192 = 1<<13).
		if (u != null && incomingUrl.startsWith(u)) {
			String p = incomingUrl.substring(u.length(), incomingUrl.length());
			if (p.startsWith("l=1024&")) {
				if (!checkPageAccess(10, webView, parent))
					return;
				String nextUrl = p.substring("l=1024&".length());
				// A relative target gets u prepended: with u "B/" and url "B/l=1024&page.html",
				// nextUrl becomes "B/page.html".
				if (!nextUrl.startsWith("http://"))
					nextUrl = u + nextUrl;
				// Only a screen whose top inset is 12 and that has a WebView loads the page in
				// place, after onAdReady(12); every other screen opens a BrowserScreen.
				if (parent.getTopInset() == 12 && webView != null) {
					parent.onAdReady(12);
					webView.loadUrl(nextUrl);
				} else {
					final Bundle param = new Bundle();
					param.putString("nexturl", nextUrl);
					parent.openScreenWithData(BrowserScreen.class, param);
				}

				return;
			}
			if (p.startsWith("l=8192&")) {
				if (!checkPageAccess(13, webView, parent))
					return;
				String nextUrl = p.substring("l=8192&".length());
				if (!nextUrl.startsWith("http://"))
					nextUrl = u + nextUrl;
				openUrl(parent, webView, nextUrl);
				return;
			}
		}

		// General path: the remainder after the extracted prefix is used as the command, or the
		// whole URL when it is no longer than the prefix.
		String prefix = UrlUtils.extractPrefix(incomingUrl);
		lastPrefix = prefix;
		try {
			String p = incomingUrl.length()>prefix.length()?incomingUrl.substring(prefix.length(), incomingUrl.length()):incomingUrl;
			// An embedded absolute address updates lastPrefix to its own prefix, so later relative
			// links resolve against that address.
			if (p.startsWith("http://")) {
				lastPrefix = UrlUtils.extractPrefix(p);
				openUrl(parent, webView, p);
			} else

			if (p.startsWith("l=1024&")) {
				if (!checkPageAccess(10, webView, parent))
					return;
				String nextUrl = p.substring("l=1024&".length());
				openUrl(parent, webView, nextUrl);
			} else if (p.startsWith("l=8192&")) {
				if (!checkPageAccess(13, webView, parent))
					return;
				String nextUrl = p.substring("l=8192&".length());
				openUrl(parent, webView, nextUrl);
			
			} else
			if (p.startsWith("@min=")) {
				final String stockCode = p.substring(5);
				final Bundle param = new Bundle();
				param.putBoolean("check", true);
				param.putParcelable("stock_vo", new StockVo("", stockCode, -1, false));
				param.putBoolean("has_menu", false);
				param.putBoolean("can_back", true);
				param.putInt("page_index", 220);
				if (parent instanceof NewMainScreen) {
					NewMainScreen screen = (NewMainScreen) parent;
					screen.onOpenPage(2002, param);
				} else {
					final Intent intent = new Intent(parent, NewMainScreen.class);
					intent.putExtras(param);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					parent.startActivity(intent);
				}
			} else
			if (p.startsWith("@kline=")) {
				final String stockCode = p.substring(7);
				final Bundle param = new Bundle();
				param.putBoolean("check", true);
				param.putParcelable("stock_vo", new StockVo("", stockCode, -1, false));
				param.putBoolean("has_menu", false);
				param.putBoolean("can_back", true);
				param.putInt("page_index", 220);
				param.putInt("index_type", 1);
				if (parent instanceof NewMainScreen) {
					NewMainScreen screen = (NewMainScreen) parent;
					screen.onOpenPage(2002, param);
				} else {
					final Intent intent = new Intent(parent, NewMainScreen.class);
					intent.putExtras(param);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					parent.startActivity(intent);
				}
			} else
			if (p.startsWith("@view=")) {
				logDebug("Functions.goNextUrl 旧代码,已失效");
			} else if (p.startsWith("29?phone=")) {
				String body = p.substring("29?phone=".length());
				String phoneNumber = beforeAmpersand(body);
				body = body.substring(phoneNumber.length() + 9);
				Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
				smsIntent.putExtra("sms_body", body);
				parent.startActivity(smsIntent);
				// The current screen closes once the SMS composer starts; the dial branch below
				// does the same.
				parent.finish();
			} else if (p.startsWith("33?")) {
				// The target is everything after the first '?' of the whole decoded URL, not of
				// the remainder p.
				Uri uri = Uri.parse(incomingUrl.substring(incomingUrl.indexOf("?")+1));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				parent.startActivity(intent);
			} else if (p.startsWith("44?tel=")) {
				String t = p.substring("44?tel=".length());
				String number = beforeAmpersand(t);
				parent.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
				parent.finish();
			} else if (p.startsWith("69?")) {
				// The "69?", "70?" and "71?" commands show NoticeHelper dialogs with empty title
				// and text.
				NoticeHelper.showNoticeWithTitle(parent, "", "");
			} else if (p.startsWith("70?")) {
				NoticeHelper.showNotice(parent, "");
			} else if (p.startsWith("71?")) {
				NoticeHelper.showConfirm(parent, "", "");
			} else {
				// Fallback: the remainder is treated as relative and joined to lastPrefix.
				openUrl(parent, webView, lastPrefix + p);
			}
		} catch (Exception e) {
		}
	}
    /**
     * 功能菜单点击事件处理
     * @param screen
     * @param costomBtnList
     * @param which
     */		
	public static void openMenuItem(final WindowsManager screen, final ArrayList<ItemInfo> costomBtnList, int which){
				// Items with link type "BS" open their link in a BrowserScreen titled with the
				// function name; a null or empty link does nothing.
				if ("BS".equals(costomBtnList.get(which).getLinktype())) {
					if (costomBtnList.get(which).getLinkurl() != null&& !costomBtnList.get(which).getLinkurl().equals("")) {
						Intent intent = new Intent(screen,BrowserScreen.class);
						Bundle bundle = new Bundle();
						bundle.putString("nexturl", costomBtnList.get(which).getLinkurl());
						bundle.putString("names", costomBtnList.get(which).getFunname());
						intent.putExtras(bundle);
						screen.startActivity(intent);
					}
				} else {
					// A missing or non-numeric funid leaves 0, which matches none of the branches
					// below.
					int funid = 0;
					try {
						funid = Integer.parseInt(costomBtnList.get(which).getFunid());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Every id above 20000, including 30002 to 30004, goes to
					// MenuNavigator.openScreen first; those three then also reach their own
					// branches below.
					if(funid>20000){
						MenuNavigator.openScreen(Integer.parseInt(costomBtnList.get(which).getFunid()), screen, 0, null, null);
					}
					
					if(funid==10005){
						//新闻
						Intent intent = new Intent(screen,NewsListScreen.class);
						screen.startActivity(intent);
					}
					// Market category ids map to category_page_index on page 200: 10001→0,
					// 10002→1, 10006→3, 10007→4, 10003→5, 10004→6.
					if(funid==10001||funid==10002||funid==10003||funid==10004||funid==10007||funid==10006){
						final Bundle param = new Bundle();
						param.putInt("page_index", 200);
						param.putBoolean("has_menu", false);
						param.putBoolean("can_back", false);
						switch (funid) {
						case 10001:
							param.putInt("category_page_index", 0);
							break;
						case 10002:
							param.putInt("category_page_index", 1);
							break;
						case 10003:
							param.putInt("category_page_index", 5);
							break; 
						case 10004:
							param.putInt("category_page_index", 6);
							break;
						case 10006:
							param.putInt("category_page_index", 3);
							break;
						case 10007:
							param.putInt("category_page_index", 4);
							break;
						}						
						if (screen instanceof NewMainScreen) {
							NewMainScreen main = (NewMainScreen) screen;
							main.onOpenPage(2002, param);
						} else {
							final Intent intent = new Intent(screen, NewMainScreen.class);
							intent.putExtras(param);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							screen.startActivity(intent);
						}
					}
					
					if(funid==30003){
						Intent intent = new Intent(screen,MessageCenterScreen.class);
						screen.startActivity(intent);
					}
					if(funid==30002){
						Intent intent = new Intent(screen,MessageWarnScreen.class);
						screen.startActivity(intent);
					}
					if(funid==30004){
						final Bundle param = new Bundle();
						param.putBoolean("has_menu", false);
						param.putBoolean("can_back", true);
						param.putInt("page_index", 441);
						if (screen instanceof NewMainScreen) {
							NewMainScreen main = (NewMainScreen) screen;
							main.onOpenPage(2002, param);
						} else {
							final Intent intent = new Intent(screen, NewMainScreen.class);
							intent.putExtras(param);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							screen.startActivity(intent);
						}
					}
				}
	   }
    /**
     * 记录某代码的访问时间与次数
     * @param code
     * @param when
     */		
	public static void recordCode(String code, int when) {
		// Entries are keyed by when as a string. An existing Info is reused, so total, code and
		// message are overwritten while count keeps increasing: two calls with when=5 leave key
		// "5" with count 2.
		String key = String.valueOf(when);
		Info info = AppState.avCache.get(key);
		if (info == null)
			info = new Info();
		Date date = new Date();
		// Uses the Date getters, which read the device's local time zone.
		int hours = date.getHours(), minutes = date.getMinutes(), seconds = date.getSeconds();
		info.total = when;
		info.code = NumberFormatter.formatTime(hours, minutes, seconds);
		info.message = code;
		info.count++;
		logDebug(key + ";" + "time = "+  info.code + ";" + "code = "+ info.message + ";"+ "frequency = "+ info.count);
		AppState.avCache.put(key, info);
	}
    /**
     * 在日志添加错误记录
     * @param tag
     * @param message
     */	
	public static void logError(String tag, String message) {
		// Logging happens only while AppState.running is set; logVerbose and logInfo below use the
		// same guard.
		if (AppState.running)
			Log.e(tag, message);
	}
    /**
     * 页面访问权限检查
     * @param pageIndex
     * @param webView
     * @param parent
     * @return
     */	
	public static boolean checkPageAccess(int pageIndex, WebView webView, WindowsManager parent) {
		// Access is bit pageIndex of AppState.permissionFlags. For example, flags 0x400 set only
		// bit 10, so page 10 is allowed and page 13 is not.
		boolean result = ((AppState.permissionFlags >>> pageIndex) & 1) != 0;
		if (!result) {
			// A denied page 10, 11 or 13 is redirected to a fixed explanatory page and the method
			// returns false. Page 10 follows the same in-place WebView rule as handleUrlScheme.
			switch (pageIndex) {
			case 10: {
				
				if (parent.getTopInset() == 12 && webView != null) {
					parent.onAdReady(12);
					webView.loadUrl("http://mnews.vendor.example/wap/html/1/f/hjnc.html");
				} else {
					Bundle param = new Bundle();
					param.putString("nexturl", "http://mnews.vendor.example/wap/html/1/f/hjnc.html");
					parent.openScreenWithData(BrowserScreen.class, param);
				}
				break;
			}
			case 11: {
				Bundle param = new Bundle();
				param.putString("nexturl", "http://mnews.vendor.example/wap/html/1//f/cygc.html");
				parent.openScreenWithData(BrowserScreen.class, param);
				break;
			}
			case 13: {
				Bundle param = new Bundle();
				param.putString("nexturl", "http://mnews.vendor.example/wap/news/ztjk/ztjk.html");
				parent.openScreenWithData(BrowserScreen.class, param);
				break;
			}
			// Any other denied index returns true, so only pages 10, 11 and 13 are ever blocked.
			default:
				// 未定义的页面不做限制
				return true;
			}
		}
		return result;
	}
    /**
     * 根据页面权限码检查访问权限
     * @param pageIndex
     * @param parent
     * @return
     */	
	public static boolean checkPageAccess(int pageIndex, WindowsManager parent) {
		return checkPageAccess(pageIndex, null, parent);
	}
    /**
     * 确认股票代码和市场的合法性
     * @param market
     * @param stockCode
     * @return
     */	
	public static boolean isMarketCode(int market, String stockCode) {
		// Market 2 accepts only SH and SZ codes. Markets 16 and 1 also accept HK and HH. Every
		// other market returns false. stockCode must be non-null.
		if (market == 2) {
			return stockCode.startsWith("SH") || stockCode.startsWith("SZ");
		}
		return (market == 16 || market == 1) && (stockCode.startsWith("SH") || stockCode.startsWith("SZ") || stockCode.startsWith("HK") || stockCode.startsWith("HH"));
	}
    /**
     * 返回字符首次出现的索引
     * @param msg
     * @param token
     * @return
     */	
	public static int indexOfChar(String msg, char token) {
		// A null message gives -1, the same as a character that is not found.
		if (msg != null) {
			for (int i = 0; i < msg.length(); i++)
				if (msg.charAt(i) == token)
					return i;
			return -1;
		} else
			return -1;
	}
    /**
     * 格式化精确到分钟级别的时间
     * @param pbcm
     * @return
     */	
	public static String formatPackedTime(int pbcm) {
		// Same bit layout as formatPackedDateTime but only "HH:mm" is produced; 227934 gives
		// "09:30".
		int minute, hour, day, month, year; // b: byte;  pbcm pack bit combine
		minute = (pbcm) & 63;
		hour = (pbcm >>> 6) & 31;
		day = (pbcm >>> 11) & 31;
		month = (pbcm >>> 16) & 15;
		year = (pbcm >>> 20) & 4095;  // 4095 = 2^12 -1;
		StringBuffer date = new StringBuffer();
		date.append(twoDigit(hour)).append(":").append(twoDigit(minute));
		return date.toString();
	}

	public static String formatAmount(long x) {
		// Zero is shown as "-". Other values are scaled to 万 or 亿 by formatAmountUnits.
		return x == 0 ? "-" : formatAmountUnits(String.valueOf(x));
	}
	
    /**
     * 保存最近浏览
     */		
	
	public static void saveLaterStocks() {
		// Saves recentCodes under "STOCK_LATER". addRecentStock calls it after each change.
		RmsAdapter rms = RmsAdapter.getInstance();
		RequestPacket2 packet = new RequestPacket2();
		packet.writeStringArray(AppState.recentCodes);
		rms.putBytes("STOCK_LATER", packet.getData());
		rms.commit();
	}
	
    /**
     * 下载APK软件包
     * @param context
     * @param u
     */		
	private static void downloadApk(Context context, String u) {
		SoftUpdateManager updateManager = new SoftUpdateManager(context);
		int n = u.length();
		int start = n - 2, end = n - 1, i;
		for (i = start; i >= 0; i--)
			if (u.charAt(i) == '/' || u.charAt(i) == '\\')
				break;
		String s = u.substring(i, end);
		if (!s.endsWith(".apk"))
			s += ".apk";
		// A cached file with the derived name is deleted before the download starts; the download
		// task starts in both branches.
		FileCache fcache = FileCache.getInstance();
		String fpath = fcache.filePath(context, s);
		if (fcache.exists(fpath)) {
			fcache.delete(fpath);
			updateManager.startTask(2, null, "aa", u);
		} else {
			updateManager.startTask(2, null, "aa", u);
		}
	}
    /**
     * 添加最近查询股票
     * @param stockCode
     * @param msType
     */		
	public static void addRecentStock(String stockCode, int msType) {
		// An existing entry is removed first, so the code moves to the front instead of appearing
		// twice.
		for (int i = 0; i < AppState.recentCodes.size(); i++) {
			String code = (String) AppState.recentCodes.elementAt(i);
			if (stockCode.equals(code)) {
				AppState.recentCodes.removeElementAt(i);
				break;
			}
		}
		// The list is capped at 50 by dropping the oldest entry, which is the last one. A code
		// that was already present has already shrunk the list, so nothing extra is dropped for
		// it.
		if (AppState.recentCodes.size() >= 50) {
			AppState.recentCodes.remove(AppState.recentCodes.size() - 1);
		}
		AppState.recentCodes.add(0, stockCode);
		AppUtils.saveLaterStocks();
	}
    /**
     * 在日志中添加冗余信息
     * @param tag
     * @param message
     */	
	public static void logVerbose(String tag, String message) {
		if (AppState.running)
			Log.v(tag, message);
	}
    /**
     * 判断是否为上证指数或深证成指的代码
     * @param stockCode
     * @return
     */	
	public static boolean isIndexCode(String stockCode) {
		// The SZ index is also accepted without its "SZ" prefix; the SH index is not.
		return stockCode != null && (stockCode.equals("SH000001") || stockCode.equals("SZ399001") || stockCode.equals("399001"));
	}

    /**
     * 判断股票的市场
     * @param stockCode
     * @return
     */	
	public static int marketType(String stockCode) {
		int msType;
		try {
			// Codes shorter than two characters, or null, throw here and are caught, giving type
			// 10, the same as an unknown prefix.
			String t = stockCode.substring(0, 2);
			if (t.equals("SH")) {
				msType = 0;
			} else if (t.equals("SZ")) {
				msType = 1;
			} else if (t.equals("FE")) {
				msType = 5;
			} else if (t.equals("SC") || t.equals("DC") || t.equals("ZC")) {
				msType = 7;
			} else if (t.equals("SF")) {
				msType = 8;
			} else if (t.equals("SG")) {
				msType = 9;
			} else if (t.equals("IX")) {
				msType = 3;
			} else if (t.equals("HK") || t.equals("HH")) {
				msType = 2;
			} else {
				if (t.equals("BI")) {
					msType = 4;
				} else if (t.equals("SO")) {
					msType = 11;
				} else if(t.equals("ZH"))
					msType = 12;
				else if (t.equals("NY") || t.equals("NS")) {
					msType = 13;
				} else {
					msType = 10;
				}
			}
		} catch (Exception ignored) {
			msType = 10;
		}
		return msType;
	}

	/**
	 * Same bit layout as formatPackedDateTime, producing "MM/dd"; 227934 gives "03/15".
	 */
	public static String formatPackedDate(int pbcm) {
		int minute, hour, day, month, year; // b: byte;  pbcm pack bit combine
		minute = (pbcm) & 63;
		hour = (pbcm >>> 6) & 31;
		day = (pbcm >>> 11) & 31;
		month = (pbcm >>> 16) & 15;
		year = (pbcm >>> 20) & 4095;  // 4095 = 2^12 -1;
		StringBuffer date = new StringBuffer();
		date.append(twoDigit(month));
		date.append("/").append(twoDigit(day));
		return date.toString();
	}

	public static void saveShortcutMenu() {
		RmsAdapter rms = RmsAdapter.getInstance();
		RequestPacket2 packet = new RequestPacket2();
		// The int array is written with the same RequestPacket2 encoding as the stock lists and
		// stored under "SHORTCUT_MENU".
		packet.writeIntArray(AppState.shortcutMenu);
		rms.putBytes("SHORTCUT_MENU", packet.getData());
		rms.commit();
	}
    /**
     * 在日志中添加提示信息
     * @param tag
     * @param message
     */	
	public static void logInfo(String tag, String message) {
		if (AppState.running)
			Log.i(tag, message);
	}
	
	public static void closeAllScreens() {
		// The timer activity sits outside screenStack, so it is finished separately.
		DateActivity timerScreen = DateActivity.getInstance();
		if (timerScreen != null && !timerScreen.isFinishing()) {
			timerScreen.finish();
		}
		if (AppState.screenStack != null) {
			// The loop always takes element 0, so it moves forward only because every pass removes
			// that screen from the stack.
			while (AppState.screenStack.size() > 0) {
				WindowsManager screen = (WindowsManager) AppState.screenStack.elementAt(0);
				if (!screen.isFinishing()) {
					screen.finish();
				} else {
					// finish() takes a screen off the stack; one already finishing leaves it in onDestroy.
					AppState.screenStack.removeElement(screen);
				}
			}
		}
	}
    /**
     * 分割以':'分隔的key/value
     * @param messageBody
     * @return
     */	
	public static String[] splitKeyValue(String messageBody) {
		// Splits at the first ':': "a:b:c" gives "a" and "b:c". The body must contain a ':',
		// because without one the second substring starts past the end and throws.
		String result[] = new String[2];
		int i;
		for (i = 0; i < messageBody.length(); i++)
			if (messageBody.charAt(i) == ':')
				break;
		result[0] = messageBody.substring(0, i);
		result[1] = messageBody.substring(i + 1, messageBody.length());
		return result;
	}

	public static String urlDecode(String u, String enc) throws UnsupportedEncodingException {
		// URLDecoder also turns '+' into a space.
		return URLDecoder.decode(u, enc);
	}

	public static String lookupText(int index) {
		// A negative or out-of-range index, a null title array or a null entry all give "".
		if (index >= 0 && AppState.screenTitles != null && index < AppState.screenTitles.length)
			return AppState.screenTitles[index] == null ? "" : AppState.screenTitles[index];
		return "";
	}

	public static int getFunctionIcon(int funId) {
		// The default icon survives only for 21003 and 21017, which break without assigning. The
		// listed ids set to 0 and all unknown ids return 0, which is not a valid drawable id.
		int resId = R.drawable.ht_icd;
		switch (funId) {
		case 10001:
			resId = R.drawable.ht_iwdzx;
			break;
		case 10002:
			resId = R.drawable.ht_ihssc;
			break;
		case 10003:
			resId = R.drawable.ht_iwphq;
			break;
		case 10004:
			resId = R.drawable.ht_iqbsc;
			break;
		case 10005:
			resId = R.drawable.ht_izx;
			break;
		case 10006:
			resId = R.drawable.ht_iggsc;
			break;
		case 10007:
			resId = R.drawable.ht_imgsc;
			break;
		case 20001:
			resId = R.drawable.ht_iptjy;
			break;
		case 20002:
			resId = R.drawable.ht_irzrq;
			break;
		case 20003:
			resId = R.drawable.ht_ikfjj;
			break;
		case 20004:
			resId = R.drawable.ht_ibjhg;
			break;
		case 20005:
			resId = R.drawable.ht_ixgsg;
			break;
		case 20006:
			resId = R.drawable.ht_iyzzz;
			break;
		case 20007:
			resId = R.drawable.ht_ixjyj;
			break;
		case 20008:
			resId = R.drawable.ht_ilccp;
			break;
		case 20009:
			resId = R.drawable.ht_iwtsz;
			break;
		case 20010:
			resId = R.drawable.ht_icnjj;
			break;
		case 21001:
			resId = R.drawable.ht_imr;
			break;
		case 21002:
			resId = R.drawable.ht_imc;
			break;
		case 21003:
		case 21017:
			break;
		case 21004:
			resId = R.drawable.ht_izjgf;
			break;
		case 21005:
			resId = R.drawable.ht_idrcj;
			break;
		case 21006:
			resId = 0;
			break;
		case 21007:
			resId = 0;
			break;
		case 21008:
			resId = 0;
			break;
		case 21009:
			resId = 0;
			break;
		case 21010:
			resId = 0;
			break;
		case 21011:
			resId = 0;
			break;
		case 21012:
			resId = 0;
			break;
		case 21013:
			resId = 0;
			break;
		case 21014:
			resId = 0;
			break;
		case 21015:
			resId = 0;
			break;
		case 21016:
			resId = 0;
			break;
		case 21018:
			resId = R.drawable.ht_izjgf;
			break;
		case 21019:
			resId = 0;
			break;
		case 21020:
			resId = R.drawable.ht_idrcj;
			break;
		case 21021:
			resId = R.drawable.ht_idrwt;
			break;
		case 23001:
			resId = R.drawable.foreign_buy;
			break;
		case 23002:
			resId = R.drawable.foreign_sell;
			break;
		case 30001:
			resId = R.drawable.ht_iwdzc;
			break;
		case 30002:
			resId = R.drawable.ht_iyjsz;
			break;
		case 30003:
			resId = R.drawable.ht_isjx;
			break;
		case 30004:
			resId = R.drawable.ht_isz;
			break;
		case 30005:
			resId = R.drawable.ht_iwdkf;
			break;
		case 80001:
			resId = R.drawable.ht_izsyyt;
			break;
		default:
			resId = 0;
		}
		return resId;
	}
    /**
     * 返回子串首次出现的索引
     * @param msg
     * @param token
     * @return
     */	
	public static int indexOfSubstring(String msg, String token) {
		// Returns the first position where token starts: ("abcabc","ca") gives 2. An empty msg
		// gives -1 even for an empty token.
		if(msg != null) {
			for(int i = 0; i < msg.length(); i++)
				if(msg.substring(i).startsWith(token))
					return i;
			return -1;
		}
		else
			return -1;
	}
    /**
     * 关闭程序
     */	
	public static void killApp() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
    /**
     * 自选股中不存在该代码时添加到首位并保存
     * @param stockcode
     * @return 是否添加
     */	
	public static boolean addStockIfAbsent(String stockcode) {
		// A code that is already present returns false without saving or broadcasting.
		for (int i = 0; i < AppState.selectedCodes.size(); i++) {
			String code = (String) AppState.selectedCodes.elementAt(i);
			if (code.equals(stockcode))
				return false;
		}
		// New codes go to the front, then the list is saved and listeners are told that it
		// changed.
		AppState.selectedCodes.add(0, stockcode);
		AppUtils.saveMyStocks();
		DzhApplication.getInstance().getRmsManager().broadcastMyStockChanged();
		return true;
	}

	public static MainScreen findMainScreen() {
		// Returns the first MainScreen in stack order, or null. screenStack must be non-null.
		for (int i = 0; i < AppState.screenStack.size(); i++) {
			WindowsManager it = (WindowsManager) AppState.screenStack.elementAt(i);
			if (it instanceof MainScreen) {
				return (MainScreen) it;
			}
		}
		return null;
	}

	private static String twoDigit(int a) {
		// Single-digit values get a leading zero, so 7 becomes "07"; larger values are printed as
		// they are.
		if (a < 10) {
			StringBuffer temp = new StringBuffer("0").append(a);
			return temp.toString();
		} else {
			return Integer.toString(a);
		}
	}

	public static boolean containsStock(String stockcode) {
		boolean result = false;
		for (int i = 0; i < AppState.selectedCodes.size(); i++) {
			String code = (String) AppState.selectedCodes.elementAt(i);
			if (code.equals(stockcode)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static int compareNumbers(String x, String y) {
		// Returns 0 when x < y, 1 when they are equal and 2 when x > y: ("3","10") gives 0. When
		// either value fails to parse, the result is 2, the same as "greater".
		int result = 2;
		try {
			int a = Integer.parseInt(x), b = Integer.parseInt(y);
			result = a < b ? 0 : (a == b ? 1 : 2);
		} catch (Exception ignored) {
		}
		return result;
	}

	/**
	 * 按服务器时间取整到5分钟后格式化为yyyyMMddHHmm
	 */
	public static String getServerTimeKey() {
		String token = "";
		try {
			long now = System.currentTimeMillis();
			// Once a server base time is known, the local clock is shifted by the difference
			// recorded between the server and local base times.
			if (AppState.serverTimeBase != 0)
				now = now - AppState.localTimeBase + AppState.serverTimeBase;
			// Integer division by 300000 ms floors the time to a five-minute boundary, so a
			// corrected 14:37:20 formats with minutes "35".
			token = compactDateFormat.format(new Date(now / 300000 * 300000));
		} catch (Exception ignored) {
		}
		return token;
	}

	public static ArrayList<String> splitString(String line, String delim) {
		if (line == null) {
			throw new NullPointerException();
		}
		if (delim == null || delim.length() < 1) {
			throw new IllegalArgumentException();
		}
		ArrayList<String> result = new ArrayList<String>();
		int start = 0, delimLen = delim.length();
		int end, len = line.length();
		// Each piece is trimmed. A delimiter at the very end adds a trailing "": "a, b,,c," with
		// "," gives [a, b, "", c, ""].
		while ((end = line.indexOf(delim, start)) >= 0) {
			result.add(line.substring(start, end).trim());
			if (end == len) {
				return result;
			}
			start = end + delimLen;
			if (start == len) {
				result.add("");
				return result;
			}
		}
		end = len;
		// Text after the last delimiter, or the whole line when there is none, becomes the final
		// piece.
		result.add(line.substring(start, end).trim());
		return result;
	}

	public static void removeStock(String stockCode) {
		// Only the first occurrence is removed. The list is saved and the change is broadcast even
		// when the code was absent.
		AppState.selectedCodes.removeElement(stockCode);
		saveMyStocks();
		DzhApplication.getInstance().getRmsManager().broadcastMyStockChanged();
	}

	/**
	 * 以万为单位的数字格式化为带“万”或“亿”的字符串
	 */

	public static String formatWan(String s) {
		s = s.trim();
		String result = "";
		int start = 0, end = s.length();
		int splitLen = 4;
		end -= start;
		// Input is a count of 万. Up to five digits are kept with a "万" suffix: "12345" gives
		// "12345万".
		if (end <= start + splitLen + 1) {
			result = s + "万";
		} else {
			StringBuffer ss = new StringBuffer();
			// A dot is placed before the last four digits, turning 万 into 亿, and the first five
			// characters are kept. "123456" becomes "12.3456", then "12.34亿".
			ss.append(s.substring(start, end - splitLen)).append(".").append(s.substring(end - splitLen, end));
			s = ss.toString();
			start = 0;
			end = splitLen + 1;
			ss = new StringBuffer();
			ss.append(s.substring(start, end));
			s = ss.toString();
			// When the integer part has four digits, the fifth character is the dot and is
			// dropped: "12345678" gives "1234亿".
			if (s.charAt(splitLen) == '.') {
				ss = new StringBuffer();
				ss.append(s.substring(0, splitLen)).append("亿");
			} else {
				ss.append("亿");
			}
			result = ss.toString();
		}
		return result;
	}
	
	public static String formatAmountUnits(String s) {
		s = s.trim();
		String result = "";
		int start = 0, end = s.length();
		int splitLen = 4;
		end -= start;
		// Up to seven digits are returned unchanged: "1234567" stays "1234567".
		if (end  <= start + splitLen + 3) {
			result = s;
		} else if(end  <= start + 2*splitLen + 1){
			StringBuffer ss = new StringBuffer();
			ss.append(s.substring(start, end - splitLen)).append(".").append(s.substring(end - splitLen, end));
			s = ss.toString();
			start = 0;
			end = splitLen + 1;
			ss = new StringBuffer();
			ss.append(s.substring(start, end));
			s = ss.toString();
			if (s.charAt(splitLen) == '.') {
				ss = new StringBuffer();
				ss.append(s.substring(0, splitLen)).append("万");
			} else {
				ss.append("万");
			}
			result = ss.toString();
		}else{
			StringBuffer ss = new StringBuffer();
			// Ten or more digits are scaled to 亿: "1234567890" becomes "12.34567890", then
			// "12.34亿".
			ss.append(s.substring(start, end - 2*splitLen)).append(".").append(s.substring(end - 2*splitLen, end));
			s = ss.toString();
			start = 0;
			end = splitLen + 1;
			ss = new StringBuffer();
			ss.append(s.substring(start, end));
			s = ss.toString();
			if (s.charAt(splitLen) == '.') {
				ss = new StringBuffer();
				ss.append(s.substring(0, splitLen)).append("亿");
			} else {
				ss.append("亿");
			}
			result = ss.toString();
		}
		return result;
	}

	
    /**
     * 在日志中添加调试信息
     * @param message
     */	
	public static void logDebug(String message) {
		if (AppState.running) {
			// Debug text goes to standard output, not to Log, and only while the app is running.
			System.out.println(message);
		}
	}

	/**
	 * 去除字符串中的回车符 '\r'
	 */

	public static String removeCarriageReturn(String str) {
		StringBuffer newString = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char temp = str.charAt(i);
			// Only '\r' is removed, so CRLF line endings become LF.
			if (temp != '\r') {
				newString.append(temp);
			}
		}
		return newString.toString();
	}

	/**
	 * 生成带用户标识和签名参数的地址
	 */
	public static String buildSignedUrl(String url) {
		String userId = "-1", userType = "-1";
		// Without a logged-in user, both u and m are "-1". The secondary key is used only when a
		// user id exists.
		if (AppState.userId.length() > 0) {
			userId = AppState.userId;
			if (AppState.secondaryKey != null && AppState.secondaryKey.length() > 0)
				userType = AppState.secondaryKey;
		}
		// The digest input is the user id, a fixed string constant, the local date as yyyy-MM-dd
		// and the user type. The signature therefore changes each day.
		StringBuffer md5Str = new StringBuffer();
		Calendar calendar = Calendar.getInstance();
		md5Str.append(userId).append("SIGN_SALT_PLACEHOLDER");
		// Calendar.MONTH counts from zero, so 1 is added before zero-padding.
		int month = calendar.get(Calendar.MONTH) + 1, day = calendar.get(Calendar.DAY_OF_MONTH);
		String c = String.valueOf(month), d = String.valueOf(day);
		if (month < 10) {
			c = "0" + c;
		}
		if (day < 10) {
			d = "0" + d;
		}
		String w = calendar.get(Calendar.YEAR) + "-" + c + "-" + d;
		md5Str.append(w).append(userType);
		String md5Value = Md5Util.md5(md5Str.toString());
		// The result has the form url?u=<userId>&m=<userType>&p=<md5>. The url is expected to
		// carry no query string of its own.
		StringBuffer sb = new StringBuffer().append(url + "?u=");
		String lastPart = "&m=" + userType + "&p=";
		String startUrl = sb.append(userId).append(lastPart).append(md5Value).toString();
		AppUtils.logDebug("url&& = " + startUrl);
		return startUrl;
	}

	public static String beforeAmpersand(String body) {
		int index;
		// Without an '&', the whole string is returned.
		for (index = 0; index < body.length(); index++)
			if (body.charAt(index) == '&')
				break;
		return body.substring(0, index);
	}

	public static String stripMarketPrefix(String stockCode) {
		// Codes of two characters or fewer are returned unchanged. The prefix set matches
		// marketType's except SO and ZH, which are kept.
		if (stockCode.length() > 2) {
			String t = stockCode.substring(0, 2);
			if (t.equals("SZ") || t.equals("SH") || t.equals("BI")|| t.equals("SC")|| t.equals("DC")|| t.equals("ZC")|| t.equals("SF")|| t.equals("SG") || t.equals("FE") || t.equals("HK") || t.equals("IX")
				|| t.equals("NY") || t.equals("NS") || t.equals("HH")) {
				stockCode = stockCode.substring(2, stockCode.length());
			}
		}
		return stockCode;
	}

	public static String formatDateTimeSeconds(String date) {
		if (date == null) {
			date = "";
		}
		try {
			// Input is parsed with a 12-hour "hh" field. Today's times format as "HH:mm" and other
			// days as "MM-dd HH:mm". Unparsable input is returned unchanged, and null becomes "".
			SimpleDateFormat t = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			Date mdate;
			mdate = t.parse(date);
			SimpleDateFormat t2 = new SimpleDateFormat("MM-dd HH:mm");
			if (DateUtils.isToday(mdate.getTime())) {
				t2 = new SimpleDateFormat("HH:mm");
			}
			date = t2.format(mdate);
		} catch (ParseException e) {

		}
		return date;
	}

	public static String formatDateTimeMinutes(String date) {
		if (date == null) {
			date = "";
		}
		try {
			// Same as formatDateTimeSeconds, but the input has no seconds and uses a 24-hour
			// field.
			SimpleDateFormat t = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date mdate;
			mdate = t.parse(date);
			SimpleDateFormat t2 = new SimpleDateFormat("MM-dd HH:mm");
			if (DateUtils.isToday(mdate.getTime())) {
				t2 = new SimpleDateFormat("HH:mm");
			}
			date = t2.format(mdate);
		} catch (ParseException e) {

		}
		return date;
	}

	public static String nullToEmpty(String str) {
		if (str == null) {
			return "";
		}
		return str;
	}
    /**
     * 生成相对日期描述：今天返回“今天 ”加时间，昨天、前天返回对应文字，
     * 10天以内返回“N天前”，更早返回日期
     * @param dateString
     * @return
     */	
	public static String formatRelativeDate(String dateString) {
		Date date = parseDate(dateString);
		String result = "";
		if (date == null) {
			result = "Unknown";
		} else {
			Calendar today = Calendar.getInstance();
			// When the formatted day strings match, the result is "今天 " plus the time.
			String x = dateFormat.get().format(today.getTime());
			String y = dateFormat.get().format(date);
			if (x.equals(y)) {
				result = "今天 " + timeFormat.get().format(date);
			} else {
				// Adding the zone offset before dividing by milliseconds per day turns both
				// instants into local day numbers. Their difference counts calendar days: 5 gives
				// "5天前". A future date gives a negative difference, which matches no branch and
				// returns "".
				long todayTimestamp = (today.getTimeInMillis() + today.getTimeZone().getOffset(today.getTimeInMillis())) / 1000 / 3600 / 24, dateTimestamp = (date.getTime() + today.getTimeZone().getOffset(date.getTime())) / 1000 / 3600 / 24;
				long diff = todayTimestamp - dateTimestamp;
				if (diff == 0) {
					result = "今天 " + timeFormat.get().format(date); 
				} else if (diff == 1) {
					result = "昨天";
				} else if (diff == 2) {
					result = "前天";
				} else if (diff > 2 && diff <= 10) {
					result = diff + "天前";
				} else if (diff > 10) {
					result = dateFormat.get().format(date);
				}
			}

		}
		return result;
	}

    /**
     * 解析日期时间字符串，失败时返回null
     * @param dateString
     * @return
     */	
	
	public static Date parseDate(String dateString) {
		Date result = null;
		try {
			// A ParseException leaves null, which formatRelativeDate reports as "Unknown".
			result = dateTimeParser.get().parse(dateString);
		} catch (ParseException e) {

		}
		return result;
	}
	
}
