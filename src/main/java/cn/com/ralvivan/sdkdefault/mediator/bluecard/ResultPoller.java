/*
 * Callable that polls a shared map for the byte array stored under one key, holding the owner
 * CardLink's monitor while it checks. It sleeps 12 ms between checks and gives up once it has
 * slept twice. It then returns the entry, or throws a read failure when there is none. An entry
 * shorter than two bytes that is present is returned as it stands.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluecard;

import java.util.Map;
import java.util.concurrent.Callable;

final class ResultPoller implements Callable {
    ResultPoller(final CardLink cardLink, final CardLink cardLink2, final Map cache, final int key) {
        super();
        this.retryCount = 0;
        this.cache = cache;
        this.key = key;
        this.owner = cardLink2;
    }

    private CardLink owner;
    private Map cache;
    private int key;
    private int retryCount = 0;

    public final Object call() {
        try {
            synchronized (this.owner) {
                // An entry that appears during the first 12 ms sleep ends the loop on the next
                // check. Otherwise the loop stops when retryCount reaches 2, after about 24 ms.
                while (this.cache.get(this.key) == null || ((byte[]) this.cache.get(this.key)).length < 2) {
                    try {
                        Logger.log("SENTER.NFC_CARD_LOG", "没拿到数据 等待12ms 次数" + String.valueOf(this.key));
                        Thread.sleep(12L);
                        this.retryCount++;
                        if (this.retryCount == 2) {
                            Logger.log("SENTER.NFC_CARD_LOG", "没拿到数据  超2次退出" + String.valueOf(this.key));
                            break;
                        }
                    } catch (InterruptedException ex) {
                        Logger.log("SENTER.NFC_CARD_LOG", "Interrupted!");
                        // An interrupt ends the wait at once as the same read failure.
                        throw new Exception("NFC卡读取失败!");
                    }
                }
                if (this.cache.get(this.key) == null) {
                    throw new Exception("NFC卡读取失败!");
                }
            }
            return this.cache.get(this.key);
        } catch (Throwable thrown) {
            // Failures, including the checked read-failure exception, reach the caller unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions although call() declares none
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
