/*
 * Redeclares SystemCallback's string-content callback under an interface in this package.
 */
package com.tencent.vmp.sdkproxy;

import com.vendor.callback.SystemCallback;

public interface OppoCallback extends SystemCallback {
    @Override
    void systemCallBack(String content);
}
