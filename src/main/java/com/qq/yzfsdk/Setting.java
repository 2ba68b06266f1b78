/*
 * Plain mutable holder of user-supplied values; UncaughtExceptionHandler copies its lang, userid
 * and data fields into crash reports.
 */
package com.qq.yzfsdk;

public class Setting {
    public String userid;
    public String nickname;
    public String headimg;
    public String lvl;
    public String c1;
    public String c2;
    public String c3;
    public String c4;

    public String c5;
    public String sign;
    public String data;

    public String lang;

    public Setting() {
    }
}
