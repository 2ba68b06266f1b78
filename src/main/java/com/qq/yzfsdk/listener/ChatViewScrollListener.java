/*
 * Callback interface with one no-argument method, onScrolEnd.
 */
package com.qq.yzfsdk.listener;

public interface ChatViewScrollListener {

	void onScrolEnd();
}
