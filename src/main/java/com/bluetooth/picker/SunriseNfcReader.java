/*
 * Wraps an SRnfcCardReader built from the caller's Context and Handler and passes it a fixed
 * string at construction. Each other method forwards one call to that reader and returns its
 * result where there is one.
 */
package com.bluetooth.picker;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import sunrise.nfc.SRnfcCardReader;

/**
 * Wrapper around the Sunrise NFC card reader.
 */
public final class SunriseNfcReader {
    private SRnfcCardReader sunriseReader;

    public SunriseNfcReader(Context context, Handler handler) {
        this.sunriseReader = new SRnfcCardReader(handler, context);
        // Runs once, right after the reader is created, before any other method of this wrapper
        // can be called.
        this.sunriseReader.a("d3E2HtUDS5QgqIepaSx5T9gwGIqyEVFmnDKUkAZ00+peE8E+GsPWEA1vmjeCjVYqXcmq6Vp0jjLea9NXHZjg8C5eCkd83z6NUn9RxqeSIlAVp/HsKKB34sQvB8aukWtwHUP1fBdVAkZh2UgrMOfRQnyW1FPzVWenqggV3aYZslBDSs+ARzDDeBwnRStrlERYERlZBSaEdkuAhQujhhqSfuxnod8LrADDVZ/3bA8NN7XPznmAVuZBdCetSH5hRIjB");
    }

    public final void setParam(String str) {
        this.sunriseReader.b(str);
    }
    
    public final boolean isReady(){
        return sunriseReader.a();
    }

    public final boolean handleIntent(Intent intent) {
        return sunriseReader.a(intent);
    }

    public final void stopReading() {
        sunriseReader.c();
    }

    public final void startReading() {
        sunriseReader.b();
    }
}
