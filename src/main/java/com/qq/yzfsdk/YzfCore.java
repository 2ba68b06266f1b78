/*
 * Holds the help center's session state in two static fields: the current Setting and its cached
 * ChannelInfo. Each showHelpCenter overload first calls UncaughtExceptionHandler.init with the
 * application context. It then discards both fields when the identifying values change, fills the
 * Setting and starts MainActivity, which can read the state through the getters. getSDKLanguage
 * turns the stored language into one that LangConfig supports.
 */
package com.qq.yzfsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qq.yzfsdk.bean.ChannelInfo;

public class YzfCore {

    public static final String TAG = "yzf";

    public static Setting cfg;
    public static ChannelInfo channelInfo;

    public static String getSDKLanguage() {
        String lang = "";
        if (cfg != null) {
            // check if lang support
            lang = cfg.lang;
            // An unsupported language is blanked so the default check below replaces it.
            if (!LangConfig.checkLangSupport(lang)) lang = "";
        }
        // default
        if (lang == null || lang.isEmpty()) {
            lang = LangConfig.getDefaultLang();
        }
        return lang;
    }

    public static void showHelpCenter(Context context, String lang, String sign, String data, String nickname, String lvl, String headimg) {
        UncaughtExceptionHandler.init(context.getApplicationContext());
        //设置改变，heap丢弃
        if (cfg == null || !TextUtils.equals(cfg.sign, sign) || !TextUtils.equals(cfg.data, data)) {
            channelInfo = null;
            cfg = new Setting();
        }
        //set paras
        cfg.lang = lang;
        cfg.sign = sign;
        cfg.data = data;
        // Fields used only by the other overload are blanked so values from an earlier call do not
        // linger.
        cfg.userid = "";
        cfg.nickname = nickname;
        cfg.lvl = lvl;
        cfg.headimg = headimg;
        cfg.c1 = cfg.c2 = cfg.c3 = cfg.c4 = cfg.c5 = "";
        //启动帮助页面
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void showHelpCenter(Context context, String lang, String sign, String userid
            , String nickname, String lvl, String headimg, String c1, String c2, String c3, String c4, String c5) {
        UncaughtExceptionHandler.init(context.getApplicationContext());
        //设置改变，heap丢弃
        if (cfg == null || !TextUtils.equals(cfg.sign, sign) || !TextUtils.equals(cfg.userid, userid)) {
            channelInfo = null;
            cfg = new Setting();
        }
        //set paras
        cfg.lang = lang;
        cfg.sign = sign;
        cfg.userid = userid;
        // data is cleared because this overload's session is identified by userid.
        cfg.data = "";
        cfg.nickname = nickname;
        cfg.lvl = lvl;
        cfg.headimg = headimg;
        cfg.c1 = c1;
        cfg.c2 = c2;
        cfg.c3 = c3;
        cfg.c4 = c4;
        cfg.c5 = c5;
        //启动帮助页面
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public static Setting getSetting() {
        return cfg;
    }
}
