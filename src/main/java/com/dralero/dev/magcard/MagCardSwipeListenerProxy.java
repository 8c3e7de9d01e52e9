/*
 * Receives swipe callbacks from the remote service on a Binder thread and relays each one, with
 * the same arguments, to the app's OnSwipedListener by posting to the manager's main-Looper
 * Handler. Each callback returns once the post is queued, so the listener runs later on the main
 * thread, in the order the posts were made.
 */
package com.dralero.dev.magcard;

class MagCardSwipeListenerProxy extends IOnSwipedListener.Stub {
    final MagCardManager manager;
    /**
     * Set once in the constructor; MagCardManager.swipe makes a new proxy for each call, so each
     * proxy serves one swipe.
     */
    MagCardManager.OnSwipedListener mListener;

    public MagCardSwipeListenerProxy(MagCardManager magCardManager,
                                     MagCardManager.OnSwipedListener listener) {
        this.manager = magCardManager;
        this.mListener = listener;
    }

    @Override
    public void onSwipeCanceled() {
        manager.mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onSwipeCanceled();
            }
        });
    }

    @Override
    public void onSwipeFailed(final int errCode, final String errInfo) {
        manager.mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onSwipeFailed(errCode, errInfo);
            }
        });
    }

    @Override
    public void onSwipeSuccess(final MagCardTrackData magCardTrackData) {
        manager.mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onSwipeSuccess(magCardTrackData);
            }
        });
    }
}
