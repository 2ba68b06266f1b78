package com.qq.yzfsdk;

/**
 * Widths measured on screen and shared by the chat views.
 */
public class ChatConfig {
    public static int frameLayoutWidth;
    public static int chatWindowWidth;
}
