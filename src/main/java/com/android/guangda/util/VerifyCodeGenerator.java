/*
 * Produces four-digit login check codes from one random source shared by every instance.
 */
package com.android.guangda.util;

import java.util.Random;

/** 登录界面的四位校验码 */
public class VerifyCodeGenerator {

	private static final Random random = new Random();

	/** 1000 到 9999 之间的随机数 */
	public int nextCode() {
		// nextInt(9000) gives 0 to 8999, so adding 1000 never yields a leading zero.
		return 1000 + random.nextInt(9000);
	}
}
