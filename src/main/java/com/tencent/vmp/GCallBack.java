/*
 * Receives the name of a GPicQuality constant whenever BatteryInfoReceiver's level changes.
 */
package com.tencent.vmp;

public interface GCallBack {
    public void changeSpecialEffects(String quality);//通知调整画质
}
