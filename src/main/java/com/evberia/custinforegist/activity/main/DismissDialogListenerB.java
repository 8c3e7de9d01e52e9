/*
 * Button listener that just dismisses its dialog; the pressed button's index is ignored.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

final class DismissDialogListenerB implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
