/*
 * Same polling wait as ResultPoller, but over a BluetoothCardLink; readBlock uses it to fetch a
 * file's bytes by index from the cache FileReadTask fills.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluecard;

import java.util.Map;
import java.util.concurrent.Callable;

public final class ResultWaiter implements Callable {
    ResultWaiter(final BluetoothCardLink link, final BluetoothCardLink owner, final Map cache, final int key) {
        this.cache = cache;
        this.key = key;
        this.owner = owner;
    }

    private BluetoothCardLink owner;
    private Map cache;
    private int key;
    private int retryCount = 0;

    public final Object call() {
        try {
            synchronized (this.owner) {
                // Up to four 12 ms sleeps, about 48 ms. The owner's monitor is held throughout,
                // and FileReadTask also holds that monitor for its whole run.
                while (cache.get(key) == null || ((byte[]) cache.get(key)).length < 2) {
                    try {
                        Thread.sleep(12L);
                    } catch (InterruptedException ex) {
                        Logger.log("SENTER.NFC_CARD_LOG", "Interrupted!");
                        continue;
                    }

                    ++retryCount;
                    if (retryCount == 4) {
                        break;
                    }
                }

                if (cache.get(key) == null) {
                    throw new Exception("NFC卡读取失败!");
                }
            }
            return cache.get(key);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions although call() declares none
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
