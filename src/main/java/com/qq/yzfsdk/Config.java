package com.qq.yzfsdk;

import okhttp3.HttpUrl;

/**
 * Service addresses of the help-center backend, all built from one base address. The system
 * property "yzf.baseUrl" sets it; by default it is the stand-in backend on this machine. The push
 * socket listens on the port after the base address's port.
 */
public class Config {
    public static boolean DEBUG = true;

    public static final String baseUrl = System.getProperty("yzf.baseUrl", "http://127.0.0.1:8720");

    public static final String web_baseUrl = baseUrl + "/user_manage";
    public static final String message_baseUrl = baseUrl + "/message";
    public static final String send_baseUrl = baseUrl + "/send";
    public static final String message_websocketUrl;

    static {
        HttpUrl url = HttpUrl.parse(baseUrl);
        message_websocketUrl = "ws://" + url.host() + ":" + (url.port() + 1) + "/websocket";
    }

    /**
     * Key of the chat history kept on the device (AES-128).
     */
    public static final String aes_key = "yzf-chat-history";

    private static final String image_mid = "sdk";

    /**
     * Returns {mid, uploadUrl} of the picture upload.
     */
    public static String[] getImageConfig() {
        return new String[]{image_mid, baseUrl + "/upload"};
    }
}
