package com.vendor.callback;

/**
 * Stand-in for the phone maker's SDK callback, which is not served: the SDK calls it with the
 * content it pushes to the app.
 */
public interface SystemCallback {
    void systemCallBack(String content);
}
