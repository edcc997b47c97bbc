package com.android.guangda.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps at most five entries, dropping the eldest.
 */
class ByteArrayLruCache extends LinkedHashMap<Integer, byte[]> {

	@Override
	protected boolean removeEldestEntry(Map.Entry<Integer, byte[]> eldest) {
		return this.size() > 5;
	}

}
