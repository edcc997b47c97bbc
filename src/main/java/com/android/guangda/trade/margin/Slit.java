/*
 * Screen that fills four text fields. They show the text false, each entry of
 * ExtraConstants.emptyArray on its own line, the top-level and second-level menu names of
 * TradeMenu read through reflection, and the text true.
 */
package com.android.guangda.trade.margin;

import android.view.Menu;
import android.widget.EditText;

import com.android.guangda.ExtraConstants;
import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.ResponsePacket;

import java.lang.reflect.Field;

public class Slit extends WindowsManagerTrade {
	
	// 逐行列出 ExtraConstants 中的各项
	public static String joinExtraConstants() {
		// Every entry, the last included, is followed by a newline, and a null entry appears as
		// "null".
		StringBuilder b = new StringBuilder();
		int n = ExtraConstants.emptyArray.length;
		for (int i = 0; i < n; i++) {
			b.append(ExtraConstants.emptyArray[i]).append("\n");;
		}
		return b.toString();
	}
	// 通过反射读取 TradeMenu 的一级与二级菜单
	public static String reflectTradeMenu() {
		// Builds a TradeMenu through its no-arg constructor and reads its private fields
		// generalMenu1 and generalMenu2. Row i of generalMenu2 is listed, tab-indented, under
		// entry i of generalMenu1, so {"A"} with {{"A1","A2"}} gives "A\n\t\tA1\n\t\tA2\n".
		StringBuilder b = new StringBuilder();
		String className = "com.android.guangda.trade.TradeMenu";
		try {
			Class<?> clazz = Class.forName(className);    
			Object obj = clazz.newInstance();                //初始化
			Field generalMenu1 = clazz.getDeclaredField("generalMenu1");
			Field generalMenu2 = clazz.getDeclaredField("generalMenu2");
			
			// 设置允许访问
			generalMenu1.setAccessible(true);
			generalMenu2.setAccessible(true);
			
			String[] menuNames = (String[]) generalMenu1.get(obj);
			String[][] subMenuNames = (String[][]) generalMenu2.get(obj);
			
			int n= menuNames.length;
			for (int i = 0; i < n; i++) {
				b.append(menuNames[i]).append("\n");
				int m = subMenuNames[i].length;
				for (int j = 0; j < m; j++) {
					b.append("\t\t").append(subMenuNames[i][j]).append("\n");
				}
			}
		} 
		catch (Exception e) {
			// Any failure (class lookup, field access, cast or index) returns only the exception
			// text and drops whatever was already built.
			return e.toString();
		}
		
		return b.toString();
	}

	@Override
	public void onOptionItemSelected(int taskNo) {
	}

	@Override
	public void handleResponse(ResponsePacket o) {
	}

	@Override
	public void buildMenu(Menu menu) {
	}
	
	@Override
	public void initViews() {
		setContentView(R.layout.trade_slit);
		
		EditText et = (EditText) findViewById(R.id.EditText00);
		et.setText(String.valueOf(Boolean.FALSE));

		et = (EditText) findViewById(R.id.EditText01);
		et.setText(joinExtraConstants());
		
		et = (EditText) findViewById(R.id.EditText02);
		et.setText(reflectTradeMenu());
		
		et = (EditText) findViewById(R.id.EditText03);
		et.setText(String.valueOf(Boolean.TRUE));
	}

	@Override
	public void loadData() {
	}

	@Override
	public void handleError(Exception e) {
	}

	@Override
	public void release() {
	}
}
