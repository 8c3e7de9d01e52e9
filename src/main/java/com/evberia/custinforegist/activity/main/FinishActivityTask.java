package com.evberia.custinforegist.activity.main;

/**
 * Posted with a delay by message 1 to submit the order again.
 */
final class FinishActivityTask implements Runnable {
    private UploadMessageHandler handler;

    FinishActivityTask(UploadMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        this.handler.activity.submitOrder();
    }
}
