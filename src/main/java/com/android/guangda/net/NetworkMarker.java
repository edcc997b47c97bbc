package com.android.guangda.net;

/**
 * 网络模块，标识类
 *
 */
public interface NetworkMarker {
}
