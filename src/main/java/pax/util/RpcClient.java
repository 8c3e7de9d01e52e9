/*
 * Manages one process-wide RPC session through OsPaxApi. The singleton opens the session in its
 * constructor, so a failed open throws p out of getInstance and leaves no instance. Device objects
 * report busy or idle through setDeviceState, which stores a flag per device kind in a shared
 * static array and recomputes whether every kind is idle. finalize closes the session and clears
 * the singleton only when all kinds are idle and the session is open.
 */
package pax.util;

import android.util.Log;

import com.pax.api.PiccManager;
import com.pax.api.c;
import com.pax.api.e;
import com.pax.api.g;
import com.pax.api.i;
import com.pax.api.k;
import com.pax.api.m;
import com.pax.api.o;
import com.pax.api.p;
import com.pax.api.r;

public class RpcClient {
    private static RpcClient instance;
    /**
     * One running flag per device kind, indexed by DeviceType ordinal; the array has 12 slots, so
     * every ordinal used here must be below 12.
     */
    private static boolean[] states = new boolean[12];
    /**
     * True only when no flag in states is set; recomputed at the end of every setDeviceState call.
     */
    private static boolean allIdle = false;
    public final Object lock = new Object();
    private boolean opened = false;//rpc是否已经打开
    static {
        instance = null;
    }
    private RpcClient() throws p {
        openRpc();
    }

    /**
     * Synchronized so concurrent first calls create only one client; if the constructor throws,
     * instance stays null and the next call tries to open again.
     */
    public static synchronized RpcClient getInstance() throws p {
        if (null == instance) {
            instance = new RpcClient();
        }
        return instance;
    }

    private void closeRpc() {
        if (opened) {
            System.out.println("RpcClient close rpc");
            opened = false;
            OsPaxApi.close_rpc();
        }
    }

    /**
     * Picks the slot from the object's runtime type; an object of none of the listed types leaves
     * states unchanged but still triggers the allIdle recomputation below.
     */
    public static void setDeviceState(Object devType, boolean running) {
        if (devType instanceof c) {
            states[DeviceType.baseSystem.ordinal()] = running;
        } else if (devType instanceof e) {
            states[DeviceType.computing.ordinal()] = running;
        } else if (devType instanceof g) {
            states[DeviceType.fileOperate.ordinal()] = running;
        } else if (devType instanceof i) {
            states[DeviceType.icc.ordinal()] = running;
        } else if (devType instanceof k) {
            states[DeviceType.magic.ordinal()] = running;
        } else if (devType instanceof m) {
            states[DeviceType.ped.ordinal()] = running;
        } else if (devType instanceof PiccManager) {
            states[DeviceType.picc.ordinal()] = running;
        } else if (devType instanceof o) {
            states[DeviceType.port.ordinal()] = running;
        } else if (devType instanceof r) {
            states[DeviceType.printer.ordinal()] = running;
        }
        // Example: with only the printer slot true the scan stops there and allIdle stays false;
        // once that slot is set false again, allIdle becomes true.
        allIdle = true;
        for (boolean state : states) {
            if (state) {
                allIdle = false;
                break;
            }
        }
    }

    /**
     * Returns true only when open_rpc returns 0; every non-zero result leaves opened false and
     * throws p, so this method never returns false.
     */
    private boolean openRpc() throws p {// true 打开成功，失败时抛出异常
        System.out.println("RpcClient open rpc");
        int ret = OsPaxApi.open_rpc();
        if (ret == 0) {
            System.out.println("RpcClient open rpc success!");
            opened = true;
            return opened;
        }

        // Two specific return codes get their own log labels; any other non-zero code is logged as
        // other and reported with the connect message.
        if (ret == -2147479552) {
            opened = false;
            Log.e("RpcClient", "open rpc failure:ERROR_DATA_INITED," + ret);
            throw new p("ERROR_DATA_INITED");

        } else if (ret == -2147418112) {
            opened = false;
            Log.e("RpcClient", "open rpc failure:ERROR_DATA_CONNECT," + ret);
            throw new p("ERROR_DATA_CONNECT");

        } else {
            opened = false;
            Log.e("RpcClient", "open rpc failure:other," + ret);
            throw new p("ERROR_DATA_CONNECT");
        }

    }

    /**
     * Cleans up only when every device kind is idle and the session is open; otherwise it returns
     * without closing the session or calling super.finalize.
     */
    @Override
    public void finalize() throws Throwable {
        if (allIdle && opened) {
            closeRpc();
            instance = null;
            System.out.println("RpcClient finalize()");
            super.finalize();
        }
    }


}
