/*
 * Waits briefly for a byte array to appear in a map under a given index and returns it, holding
 * the owner's monitor while it waits.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluecard;

import java.util.Map;
import java.util.concurrent.Callable;

public final class DataWaitTask implements Callable {
	private NfcSession owner;
	private Map cache;
	private int index;
	private int retryCount = 0;

	DataWaitTask(NfcSession session, NfcSession owner, Map map, int i) {
		cache = map;
		index = i;
		this.owner = owner;
	}

	@Override
	public final Object call() {
		try {
			synchronized (owner) {
				// wait until at least two bytes are cached for this index, up to four short sleeps
				do {
					if (cache.get(Integer.valueOf(index)) != null && ((byte[]) cache.get(Integer.valueOf(index))).length >= 2) {
						break;
					}
					try {
						Thread.sleep(12L);
						// retryCount grows only after a full sleep, so the wait lasts about 4 × 12
						// = 48 ms; an interrupted sleep does not count.
						retryCount++;
					} catch (InterruptedException interruptedexception) {
						Logger.log("SENTER.NFC_CARD_LOG", "Interrupted!");
					}
				} while (retryCount < 4);
				// An entry that exists but is shorter than two bytes is still returned; only a
				// missing one fails.
				if(cache.get(Integer.valueOf(index))==  null){
					throw new Exception("NFC卡读取失败!");
				}
			}
			return cache.get(Integer.valueOf(index));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Rethrows any throwable unchanged, checked ones included, because the cast to T is erased at
	 * run time.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
