/*
 * Receives ID card search callbacks from the remote service and hands each one to the app's
 * OnReadIDCardListener on the main thread, by posting a Runnable to the manager's Handler. Remote
 * callbacks arrive on a Binder thread, so without the post the listener would run off the main
 * thread. The callback arguments are final so the Runnable can still use them after the callback
 * returns.
 */
package com.dralero.dev.idcard;

class IDCardListenerProxy extends IOnIDCardReadListener.Stub {
    final IDCardManager manager;
    IDCardManager.OnReadIDCardListener listener = null;

    public IDCardListenerProxy(IDCardManager idCardManager,
                               IDCardManager.OnReadIDCardListener listener) {
        this.manager = idCardManager;
        this.listener = listener;
    }

    @Override
    public void onFindIDCard(final IDCardInfo iDCardInfo) {
        manager.mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFindIDCard(iDCardInfo);
            }
        });
    }

    @Override
    public void onTimeout() {
        manager.mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTimeout();
            }
        });
    }

    @Override
    public void onError(final int i) {
        manager.mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(i);
            }
        });
    }
}
