package com.evberia.custinforegist.activity.main;

/**
 * Posted with a delay by message 1 to query the order state again.
 */
final class FinishActivityTask implements Runnable {
    private UploadMessageHandler handler;

    FinishActivityTask(UploadMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        LocaleTakePhotosAndIdsActivity.queryPhotoState(this.handler.activity);
    }
}
