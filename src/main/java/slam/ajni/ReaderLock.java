package slam.ajni;

import java.util.concurrent.Semaphore;

public final class ReaderLock {
	
	private static Semaphore sign = new Semaphore(1);
	
	/**
	 * Blocks until the single permit is free. If interrupted, the semaphore is replaced with a
	 * fresh one-permit instance and false is returned.
	 */
	public static boolean acquire() {
		try {
			sign.acquire();
			return true;
		} catch (InterruptedException e) {
			e.printStackTrace();
			sign = null;
			sign = new Semaphore(1);
		}
		return false;
	}
	
	public static void release() {
		sign.release();
	}
	
}
