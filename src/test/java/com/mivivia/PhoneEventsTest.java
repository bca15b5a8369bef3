/*
 * Registers PhoneEvents with Robolectric's TelephonyManager for signal-strength updates and feeds
 * it one GSM reading of -93 dBm. It then checks that the listener reports that reading in dBm,
 * both as a number and as a string.
 */
package com.mivivia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.List;

/** Job 7: PhoneEvents, registered with the TelephonyManager, reports the GSM signal in dBm. */
@RunWith(RobolectricTestRunner.class)
public class PhoneEventsTest {

    @Test
    public void reportsTheGsmSignalInDbm() {
        TelephonyManager telephony = WallpaperHost.context().getSystemService(TelephonyManager.class);
        PhoneEvents events = new PhoneEvents();
        telephony.listen(events, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        // rssi -93 dBm is asu 10
        shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(List.of(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-93).build())).build());
        // The listener is called through the main looper, so idling it delivers the update before
        // the asserts run.
        shadowOf(Looper.getMainLooper()).idle();

        // The value is the rssi in dBm as set, not the asu value of 10.
        assertEquals(-93, events.getSignal());
        assertEquals("-93", events.getSignalStr());
    }
}
