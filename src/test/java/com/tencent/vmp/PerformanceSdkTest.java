/*
 * Registers BatteryInfoReceiver on the application context, sends ACTION_BATTERY_CHANGED
 * broadcasts and checks which quality changes reach the callback and which BatteryReporter logs; a
 * second test checks that VivoService is declared as a service.
 */
package com.tencent.vmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Looper;

import com.tencent.vmp.sdkproxy.VivoService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PerformanceSdkTest {

    /**
     * EXTRA_TEMPERATURE is in tenths of a degree, so 390 reads as 39.0; idling the main looper
     * delivers the broadcast to the receiver.
     */
    private static void sendTemperature(Context context, int tenths) {
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 5 seconds for count calls, then waits 100 ms more so that an extra, unexpected
     * call still shows in the size that is asserted.
     */
    private static List<String> waitForCalls(List<String> calls, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (calls.size() < count && System.currentTimeMillis() < end) {
            TimeUnit.MILLISECONDS.sleep(10);
        }
        TimeUnit.MILLISECONDS.sleep(100);
        return calls;
    }

    @Test
    public void batteryBroadcastsChangeQualityAndEachChangeCallsBackAndReports() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        BatteryInfoReceiver receiver = new BatteryInfoReceiver();
        // With thresholds 38.0 and 42.0, 39.0 gives MIDDLE, 42.0 gives LOW and 30.0 gives DEFAULT.
        receiver.setThresholds(38.0, 42.0);
        receiver.setCallBack(calls::add);
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Disabled: nothing changes.
        sendTemperature(context, 450);
        // The receiver starts disabled, so the poll runs its full 5 seconds and sees no call.
        assertEquals(0, waitForCalls(calls, 1).size());

        receiver.setEnabled(true);
        sendTemperature(context, 390);
        assertEquals(List.of("MIDDLE"), waitForCalls(calls, 1));
        assertEquals("39.0", receiver.getTemperatureText());
        // 39.5 keeps MIDDLE, so no callback; only changes of quality call back.
        sendTemperature(context, 395);
        // 42.0 equals the upper threshold and already gives LOW.
        sendTemperature(context, 420);
        assertEquals(List.of("MIDDLE", "LOW"), waitForCalls(calls, 2));
        sendTemperature(context, 300);
        assertEquals(List.of("MIDDLE", "LOW", "DEFAULT"), waitForCalls(calls, 3));

        List<String> reports = new ArrayList<String>();
        // BatteryReporter logs under its class's simple name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BatteryReporter")) {
            reports.add(item.msg);
        }
        // One report per change; the unchanged 39.5 reading is not reported.
        assertEquals(List.of("quality=MIDDLE, temperature=39.0", "quality=LOW, temperature=42.0",
                "quality=DEFAULT, temperature=30.0"), reports);
    }

    @Test
    public void vendorTemperatureServiceIsRegistered() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getServiceInfo throws NameNotFoundException when the service is not declared, so
        // returning at all proves the declaration.
        assertNotNull(context.getPackageManager().getServiceInfo(new ComponentName(context, VivoService.class), 0));
    }
}
