/*
 * Runnable that calls the owning task's onComplete when its Handler runs it.
 */
package com.renletro.dispatch;

final class CompletionTask implements Runnable {

	private CardTask owner;
	
	CompletionTask(CardTask listener) {
		owner = listener;
	}

	@Override
	public final void run() {
		owner.onComplete();
	}
}
