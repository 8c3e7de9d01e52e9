/*
 * Keeps EnvSetDialog's selected index and address field in step with the spinner, copying the
 * chosen entry's text into the field; losing the selection changes nothing.
 */
package com.evberia.custinforegist.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    private EnvSetDialog dialog;

    SpinnerSelectionListener(EnvSetDialog envSetDialog) {
        this.dialog = envSetDialog;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        dialog.selectedIndex = i;
        dialog.addressInput.setText(dialog.envSpinner.getSelectedItem().toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
