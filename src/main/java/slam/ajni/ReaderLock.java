package slam.ajni;

import java.util.concurrent.Semaphore;

public final class ReaderLock {
	
	private static Semaphore sign = new Semaphore(1);
	
	/**
	 * Blocks until the single permit is free. If interrupted, the interrupt status is restored
	 * and false is returned.
	 */
	public static boolean acquire() {
		try {
			sign.acquire();
			return true;
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
		return false;
	}
	
	public static void release() {
		sign.release();
	}
	
}
