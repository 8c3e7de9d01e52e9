/*
 * Dialog button handler that dismisses its dialog for any button press; it keeps no state and
 * triggers no further action.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

final class UploadDismissListener implements DialogInterface.OnClickListener {
    /**
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
     *      int)
     */
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

}
