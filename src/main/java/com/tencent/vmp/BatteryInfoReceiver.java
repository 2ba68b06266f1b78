/*
 * Watches battery broadcasts, turns the reported temperature into a picture-quality level and
 * passes each change on. onReceive stores the temperature on every broadcast. Only when the
 * receiver is enabled does it map the temperature to DEFAULT, MIDDLE or LOW through the two
 * thresholds. When the level differs from the last one sent, it reports and calls the callback on
 * a new thread. The thresholds, the callback and the enabled flag are set from outside through
 * setters.
 */
package com.tencent.vmp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.tencent.vmp.report.BatteryReporter;

import java.util.Locale;

/**
 * 广播监听电池，获取当前温度
 */
public class BatteryInfoReceiver extends BroadcastReceiver  {

    private static final String TAG = BatteryInfoReceiver.class.getSimpleName();
    private boolean enabled = false;                     //true:正常调整 false:不调整

    /**
     * Both thresholds start at 0, so until setThresholds runs, any reading of 0 or more maps to
     * LOW.
     */
    private double lowThreshold = 0;             //默认中画质门限
    private double highThreshold = 0;             //默认低画质门限

    private double temperature = 0;                      //当前温度
    private int maxTemperature = 100;
    private GPicQuality quality;
    private GCallBack callBack = null;

    /**
     * Starts at DEFAULT, so a first reading below lowThreshold sends no notification.
     */
    private GPicQuality lastQuality = GPicQuality.DEFAULT;

    private void notifyQualityChanged(){
        // Report and callback run off the broadcast thread; callBack must be set before enabling,
        // or this throws. They carry the quality and temperature of this broadcast.
        final String changed = quality.toString();
        final String temperatureText = getTemperatureText();
        new Thread(new Runnable() {
            @Override
            public void run() {
               //进行上报和回调
                BatteryReporter.report(changed,temperatureText);
                callBack.changeSpecialEffects(changed);
            }
        }).start();
    }

    /**
     * 根据当前温度和阈值确定画质
     */
    private void updateQuality() {
        // The low check runs first, so a reading below lowThreshold gives DEFAULT even if
        // highThreshold is smaller; with thresholds 40 and 45, 39.9 gives DEFAULT, 42.3 gives
        // MIDDLE and 45.0 gives LOW.
        if (temperature < lowThreshold){
            quality = GPicQuality.DEFAULT;
        }else if (temperature >= highThreshold){
            quality = GPicQuality.LOW;
        }else{
            quality = GPicQuality.MIDDLE;
        }
    }

    //返回保留一位小数的温度文本
    public String getTemperatureText(){
        // Locale.CHINA keeps '.' as the decimal separator whatever the device locale is, so a raw
        // 385 prints as "38.5".
        return String.format(Locale.CHINA,"%.1f",temperature);
    }

    //阈值设置
    public void setThresholds(double lowThreshold, double highThreshold){
        this.lowThreshold = lowThreshold;
        this.highThreshold = highThreshold;
    }
    //效果接口调用
    public void setCallBack(GCallBack callBack) {
        this.callBack = callBack;
    }
    //启用或停用画质调整
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 385 becomes 38.5; a missing extra
        // gives 0. The value is stored even while disabled.
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,0) / 10.0;
        if (enabled) {
            updateQuality();
            if (quality == lastQuality) return;
            notifyQualityChanged();
            // Updated after the thread starts, but the thread has already captured its own quality
            // string.
            lastQuality = quality;
        }
    }
}
