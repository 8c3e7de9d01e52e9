/*
 * Dialog button handler that dismisses its dialog on any button and does nothing else.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

final class PhotoHintDismissListener implements DialogInterface.OnClickListener
{
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
