/*
 * Stand-in for the Senter SDK's implementation loader (not served by any registry). Without the
 * vendor's updated SDK packages, each reader interface resolves to the implementation bundled in
 * cn.com.ralvivan.sdkdefault; the wrappers build it through its (Handler, Context) constructor.
 */
package cn.com.ralvivan.sdkupdate;

import android.content.Context;

import cn.com.ralvivan.mediator.IBluetoothReader;
import cn.com.ralvivan.mediator.INFCardReader;
import cn.com.ralvivan.sdkdefault.mediator.BCardRead;
import cn.com.ralvivan.sdkdefault.mediator.bluecard.CardReader;

public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    private b_2() {
    }

    public static b_2 a() {
        return INSTANCE;
    }

    /**
     * The implementation class of a reader interface. The context may be null.
     *
     * @throws IllegalArgumentException when no bundled implementation exists
     */
    public Class<?> a(Context context, Class<?> readerInterface) {
        if (readerInterface == IBluetoothReader.class) {
            return BCardRead.class;
        }
        if (readerInterface == INFCardReader.class) {
            return CardReader.class;
        }
        throw new IllegalArgumentException("no bundled implementation of " + readerInterface.getName());
    }
}
