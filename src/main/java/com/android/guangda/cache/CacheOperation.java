/*
 * Names the two kinds of queued cache command: read and write.
 */
package com.android.guangda.cache;

public enum CacheOperation {
	OP_WRITE, OP_READ
}
