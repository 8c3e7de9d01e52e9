package com.evberia.custinforegist.ui.view;

/**
 * Told when the switch settles on a new position.
 */
public interface SwitchListener {

    /**
     * Called from SwitchHandler on the handler's thread, only when an animated slide ends.
     */
    void onSwitchChanged(boolean switchedOn);
}
