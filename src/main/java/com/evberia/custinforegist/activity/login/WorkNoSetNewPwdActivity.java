/*
 * Sets a new login password. onCreate reads flag, userid and communicaID from the launching intent
 * (OpenSetNewPwdDialogListener supplies them), attaches watchers to the three fields and starts a
 * countdown. onClick validates the code and both passwords in a fixed order, stops the countdown,
 * shows progress and sends a PhSetNewPwdRequest, with SetNewPwdRequestListener and
 * SetNewPwdHandler receiving the result.
 */
package com.evberia.custinforegist.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.api.config.PhSetNewPwdRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DeviceInfo2;
import com.evberia.custinforegist.upload.StringUtils2;

/**
 * 功能描述：用户可修改登陆密码
 */

public class WorkNoSetNewPwdActivity extends BaseActivity implements View.OnClickListener {

    ImageView tipCodeImage, tipNewPwd1Image, tipNewPwd2Image;
    private EditText verCodeInput, newPwd1Input, newPwd2Input;
    /**
     * Holds "1" when the screen is opened from the activation dialog in SelectProvinceHandler's
     * flow.
     */
    String flag;
    String userId;
    private String verCode;
    String newPwd;
    private String confirmPwd;
    private String communicaId;

    TextView surplusTimeText;

    PhSetNewPwdRequest modifyRequest;
    /**
     * The handler and countDownTimer are built during field initialisation, before onCreate runs,
     * and both receive this activity.
     */
    Handler handler = new SetNewPwdHandler(this);
    private CountDownTimer countDownTimer = new SetPwdCountDownTimer(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_modify_worknologin_id:
                // Checks stop at the first failure with a toast, in this order: the code is
                // present and exactly 6 characters, both passwords are present, each is exactly 8
                // characters, neither contains spaces or Chinese, and the two are equal.
                verCode = verCodeInput.getText().toString();
                if (StringUtils2.isBlank(verCode)) {
                    App.showMessage(this, "请输入验证码！");
                    break;
                }
                if (verCode.length() != 6) {
                    App.showMessage(this, "请正确输入验证码！");
                    break;
                }

                // Both blank checks come before the length checks, so a blank confirmation is
                // reported even when the new password has the wrong length.
                newPwd = newPwd1Input.getText().toString();
                if (StringUtils2.isBlank(newPwd)) {
                    App.showMessage(this, "请输入新密码！");
                    break;
                }
                confirmPwd = newPwd2Input.getText().toString();
                if (StringUtils2.isBlank(confirmPwd)) {
                    App.showMessage(this, "请输入确认密码！");
                    break;
                }

                // Only the exact length passes: "1234567" and "123456789" fail, while "abcd1234"
                // passes.
                if (newPwd.length() != 8) {
                    App.showMessage(this, "请正确输入新密码！");
                    break;
                }
                if (confirmPwd.length() != 8) {
                    App.showMessage(this, "请正确输入确认密码！");
                    break;
                }
                // A space counts toward the 8 characters, so "abcd 123" passes the length test and
                // is caught here.
                if (newPwd.contains(" ")) {
                    App.showMessage(this, "工号密码中不能包含空格！");
                    return;
                }
                if (StringUtils2.containsChinese(newPwd)) {
                    App.showMessage(this, "工号密码中不能包含中文！");
                    return;
                }
                if (confirmPwd.contains(" ")) {
                    App.showMessage(this, "工号确认密码中不能包含空格！");
                    return;
                }
                if (StringUtils2.containsChinese(confirmPwd)) {
                    App.showMessage(this, "工号确认密码中不能包含中文！");
                    return;
                }
                // Equality is tested last. For example, "abcd1234" and "abcd1235" pass every
                // earlier check and fail only here.
                if (!newPwd.equals(confirmPwd)) {
                    App.showMessage(this, "新密码与确认密码不一致, 请重新输入！");
                    break;
                }

                // The network is checked only after all input is valid.
                if (!DeviceInfo2.isNetworkAvailable()) {
                    App.showNetworkError(this);
                    break;
                }
                // The countdown stops before sending, so it does not keep running while the
                // request is pending.
                countDownTimer.cancel();
                LoginHelper.showProgress(this, "修改密码", "正在修改登录密码...");
                // communicaId and userId come from the intent extras read in onCreate, so an
                // absent extra arrives here as null.
                modifyRequest = new PhSetNewPwdRequest(communicaId, userId, newPwd, verCode);
                executeRequest(handler, 3,
                        45000L, modifyRequest, new SetNewPwdRequestListener(this));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_password);

        tipCodeImage = (ImageView) findViewById(R.id.iv_tip_code);
        verCodeInput = (EditText) findViewById(R.id.et_ver_code);
        verCodeInput.addTextChangedListener(new NewPwdLengthWatcher(this));

        tipNewPwd1Image = (ImageView) findViewById(R.id.iv_tip_newpwd1);
        newPwd1Input = (EditText) findViewById(R.id.et_newpwd1);
        newPwd1Input.addTextChangedListener(new PwdLengthWatcher(this));

        tipNewPwd2Image = (ImageView) findViewById(R.id.iv_tip_newpwd2);
        newPwd2Input = (EditText) findViewById(R.id.et_newpwd2);
        newPwd2Input.addTextChangedListener(new ConfirmPwdWatcher(this));
        surplusTimeText = (TextView) findViewById(R.id.tv_surplustime);

        findViewById(R.id.btn_modify_worknologin_id).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        flag = getIntent().getStringExtra("flag");
        userId = getIntent().getStringExtra("userid");
        communicaId = getIntent().getStringExtra("communicaID");

        countDownTimer.start();
    }
}
