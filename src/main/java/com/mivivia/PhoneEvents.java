package com.mivivia;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

public class PhoneEvents  extends PhoneStateListener {
    private int signal = 0;

    /**
     * Converts the GSM ASU reading to dBm as 2 * asu - 113, so 10 gives -93 and the unknown value
     * 99 gives 85.
     */
    public int getSignal() {
        return signal*2-113;
    }

    public String getSignalStr() {
        return Integer.toString(getSignal());
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        signal = signalStrength.getGsmSignalStrength();

    }
}
