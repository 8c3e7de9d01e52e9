/*
 * Called after a focus pass that was started by a touch has finished.
 */
package com.evberia.custinforegist.activity.register.camera;

public interface AutoFocusListener {
    void onFocused();
}
