/*
 * Work-number activation screen. It validates the entered number, shows a progress dialog and
 * sends a PhGetAuthCodeRequest through BaseActivity.executeRequest, with
 * WorkNoActivateRequestListener and WorkNoActivateHandler receiving the result. A text watcher on
 * the input field is attached in onCreate.
 */
package com.evberia.custinforegist.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.api.config.PhGetAuthCodeRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.ClickThrottle;
import com.evberia.custinforegist.upload.DeviceInfo2;

/**
 * 功能描述：工号激活页面
 */

public class WorkNoActivateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static and reassigned in each onCreate, so it refers to the most recently created screen.
     */
    public static WorkNoActivateActivity instance;
    private EditText workNoInput;
    private Button getIdentifyButton, backButton;
    ImageView tipImage;

    String workNo;
    String tipMessage;

    PhGetAuthCodeRequest workNoRequest;
    String communicaId;

    Handler handler = new WorkNoActivateHandler(this);

    @Override
    public void onClick(View v) {
        // A click on the same view within 500 ms of the previous one is ignored, so a double tap
        // cannot send two requests.
        if (ClickThrottle.isRapidRepeat(v.getId(), 500L)) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_get_identify_id:

                workNo = workNoInput.getText().toString();
                // An empty entry shows the error icon and a dialog. Both break and return leave
                // onClick here, since the switch is its last statement.
                if (TextUtils.isEmpty(workNo)) {
                    tipImage.setVisibility(View.VISIBLE);
                    tipImage.setImageResource(R.drawable.ic_error);

                    workNoInput.requestFocus();
                    App.showDialog(this, "请输入工号！", R.string.ok, null);
                    break;
                }
                // A number containing any space, for example "A 123", is rejected with only a
                // toast and no icon.
                if (workNo.contains(" ")) {
                    workNoInput.requestFocus();
                    App.showMessage(this, "工号中不能包含空格！");
                    return;
                }
                Log.e("", "mWorkNo = " + workNo);
                // The network is checked after input validation, so bad input is reported even
                // when offline.
                if (!DeviceInfo2.isNetworkAvailable()) {
                    App.showMessage(WorkNoActivateActivity.this, getString(R.string.network_exception));
                    break;
                }
                // The handlers in this package dismiss this progress dialog through
                // LoginHelper.dismissProgress before acting on each message.
                LoginHelper.showProgress(WorkNoActivateActivity.this, "", "获取校验码中...");
                workNoRequest = new PhGetAuthCodeRequest(workNo, "");
                executeRequest(handler, 3,
                        45000L, workNoRequest, new WorkNoActivateRequestListener(this));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workno_activate);
        instance = this;

        workNoInput = (EditText) findViewById(R.id.et_work_no);
        getIdentifyButton = (Button) findViewById(R.id.btn_get_identify_id);
        backButton = (Button) findViewById(R.id.btn_back);
        tipImage = (ImageView) findViewById(R.id.iv_tip_no);

        getIdentifyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        workNoInput.addTextChangedListener(new WorkNoActivateTextWatcher(this));
    }
}
