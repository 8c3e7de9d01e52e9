/*
 * Lets the user pick a server address from a fixed list or type one, then saves it as the app's
 * access address together with a paired second address. Choosing a spinner entry makes
 * SpinnerSelectionListener record its index and copy its text into the field. On OK the typed text
 * is stored, and the second address comes from alternateAddresses at the recorded index, so both
 * arrays must keep the same length and order. Only the two buttons close the dialog.
 */
package com.evberia.custinforegist.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public final class EnvSetDialog extends Dialog implements View.OnClickListener {

    Spinner envSpinner;
    /**
     * Index of the last spinner selection, written by SpinnerSelectionListener; -1 until a
     * selection has been reported.
     */
    int selectedIndex = -1;

    private String[] envAddresses = {
            "http://203.0.113.1:8090",
            "http://203.0.113.2:23515",
            "http://203.0.113.2:13515",
            "http://203.0.113.3:8012"
    };


    private String[] alternateAddresses = {
             "http://203.0.113.4:8090",
             "http://203.0.113.2:23515",
             "http://203.0.113.2:13515",
             "http://203.0.113.3:8012"
    };


    EditText addressInput;

    public EnvSetDialog(Context context) {
        super(context, R.style.transparent_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_env_set);

        setCanceledOnTouchOutside(false);

        // SpinnerSelectionListener writes into addressInput, which is assigned right after this
        // call and before the dialog is shown.
        setupSpinner();

        addressInput = (EditText)findViewById(R.id.et_input);
        // Starts with the stored address; once the spinner reports its selection, the text of the
        // matching list entry replaces it.
        addressInput.setText(App.getAccessEnv());


        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    private void setupSpinner() {
        List<String> adapterArray = new ArrayList<String>();
        for (int i = 0; i < envAddresses.length; i++) {
            adapterArray.add(envAddresses[i]);
        }
        envSpinner = (Spinner)findViewById(R.id.sp_env_addr);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this.getContext(), android.R.layout.simple_spinner_item, adapterArray);
        arrayAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        envSpinner.setAdapter(arrayAdapter);
        envSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
        envSpinner.setSelection(findSelectedIndex());
    }

    /**
     * Looks for an exact string match of the stored address; with no match index 0 is used, so the
     * first entry is selected and copied into the field.
     */
    private int findSelectedIndex() {
        int selectedIndex = 0;
        String accessEnv = App.getAccessEnv();
        for (int i = 0; i < envAddresses.length; i++) {
            if (envAddresses[i].equals(accessEnv)) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                String result = addressInput.getText().toString();
                if (StringUtils2.isBlank(result)) {
                    App.showMessage(getContext(), "请输入地址!");
                }
                else {
                    // The typed text may differ from the spinner entry if the user edited it,
                    // while the paired address follows only the spinner index; with the second
                    // entry picked, index 1 selects alternateAddresses[1].
                    App.setAccessEnv(result);
                    App.setAppAccessEnv(alternateAddresses[selectedIndex]);
                    Log.e("", "返档地址：" + App.getAccessEnv() + "app拍照地址：" + App.getAppAccessEnv());
                    dismiss();
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the back key so the dialog closes only through its buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
