/*
 * Picture-quality levels; BatteryInfoReceiver chooses among DEFAULT, MIDDLE and LOW.
 */
package com.tencent.vmp;

public enum GPicQuality {
    DEFAULT,LOW,MIDDLE,HIGH;
}
