/*
 * Input filter that keeps at most two digits after the decimal point. Returning null accepts the
 * edit, returning "" rejects it, and returning a shorter sequence truncates it.
 */
package com.android.guangda.trade;

import android.text.InputFilter;
import android.text.Spanned;

// 只能输入小数点后两个数字的过滤器
class DecimalInputFilter implements InputFilter {
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		CharSequence filtered = null;

		String s = source.toString();
		if (!"".equals(s)) {
			String txt = dest.toString();
			// Whole-text replacement, which includes the first key typed into empty text: "12.345"
			// is cut to "12.34".
			if (dstart == 0 && dend == dest.length()) {
				int fractionBegin = s.indexOf('.');
				if (fractionBegin > -1
						&& s.length() - fractionBegin - 1 > 2)
					filtered = source.subSequence(start, fractionBegin
							+ 2 + 1);

			} else {
				int fractionBegin = txt.indexOf('.');
				// Typing after an existing dot is refused once two decimals are present, as in
				// "1.23". A dot typed into "12345" at index 2 is refused, because three digits
				// would follow it.
				if (fractionBegin > -1 && dstart > fractionBegin
						&& dest.length() - fractionBegin > 2)
					filtered = "";
				else if (fractionBegin == -1 && s.indexOf('.') > -1
						&& dest.length() - dend + s.length() - s.indexOf('.') - 1 > 2)
					filtered = "";

			}
		}
		return filtered;
	}
}
