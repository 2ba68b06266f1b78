/*
 * Callback for a click on a view, passed along with a label string.
 */
package com.qq.yzfsdk.listener;

import android.view.View;

public interface AiClickListener {

	void onClick(View v, String lable);
}
