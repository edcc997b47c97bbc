package com.android.guangda.net;

/**
 * 通讯服务器列表
 *
 */
public interface ServerList {
	/**
	 * 服务器列表，有通讯任务时可以并发访问。
	 */
	String[] serverAddresses = new String[] {
			"203.0.113.1:12346",
			"203.0.113.2:12346",
			"203.0.113.3:12346",
			"203.0.113.4:12346",
			"203.0.113.5:12346"
			
	};
}
