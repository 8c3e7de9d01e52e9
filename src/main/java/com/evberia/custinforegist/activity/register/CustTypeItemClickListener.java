/*
 * Click handler for the customer type list shown in a PinterestDialog: it closes the dialog, shows
 * the chosen name in CustTypeActivity.typeView and passes the matching value to selectTypeByValue.
 */
package com.evberia.custinforegist.activity.register;

import android.view.View;
import android.widget.AdapterView;

import com.evberia.custinforegist.ui.dialog.PinterestDialog;

final class CustTypeItemClickListener implements AdapterView.OnItemClickListener {

    private CustTypeActivity activity;
    private final PinterestDialog dialog;

    CustTypeItemClickListener(CustTypeActivity activity,
            PinterestDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // position indexes typeNames and typeValues in parallel, so both arrays need the same
        // order and at least as many entries as the list.
        activity.typeView.setText(activity.typeNames[position]);
        activity.selectTypeByValue(activity.typeValues[position]);
    }
}
