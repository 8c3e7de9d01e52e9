/*
 * Lets a staff user pick a province from a list parsed out of SoapRequest.reservedTextC, then
 * sends one of two requests with the chosen province id. The "flag" extra picks the branch: "0"
 * logs in with the work number and password from the intent, and any other value asks for an auth
 * code for the work number. Replies arrive through SelectProvinceHandler.
 */
package com.evberia.custinforegist.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.api.model.ContactAddress;
import com.evberia.custinforegist.api.config.PhGetAuthCodeRequest;
import com.evberia.custinforegist.api.config.PhLoginRequest;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DeviceInfo2;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectProvinceActivity extends BaseActivity implements View.OnClickListener {
    String workNo;
    String workPassword;
    /**
     * Maps each displayed province name to its id; built once in onCreate.
     */
    private Map provinceIdMap;
    private String provinceId;
    private Spinner provinceSpinner;
    private Button backButton;
    private Button confirmButton;
    /**
     * Set to the most recently created instance in onCreate so that other code can reach it
     * statically.
     */
    public static SelectProvinceActivity instance = null;
    ContactAddress versionInfo;
    private String flag;

    Handler handler = new SelectProvinceHandler(this);
    PhLoginRequest workLoginRequest;
    PhGetAuthCodeRequest sendCodeRequest;
    String provinceName;
    String provinceCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_province);

        provinceSpinner = (Spinner) findViewById(R.id.spinner_select_province);
        backButton = (Button) findViewById(R.id.btn_back);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        instance = SelectProvinceActivity.this;
        flag = getIntent().getStringExtra("flag");
        // Only the "0" branch reads a password; otherwise workPassword stays null.
        if("0".equals(flag)){
            workNo = this.getIntent().getStringExtra("workId");
            workPassword = this.getIntent().getStringExtra("workPswd");
        }else{
           workNo = this.getIntent().getStringExtra("workId");
        }

        provinceIdMap = new HashMap();
        // Entries are separated by "^", and each entry is "id|name" split at the first "|" only.
        // So "01|A^02|B|C" gives names A and "B|C" with ids 01 and 02. An entry without "|" throws
        // at pids[1], and a repeated name appears twice in the spinner but keeps only the last id
        // in the map.
        String[] str = SoapRequest.reservedTextC.split("\\^");
        final List data = new ArrayList();
        for (int i = 0; i < str.length; i++) {
            String[] pids = str[i].split("\\|", 2);
            data.add(pids[1]);
            provinceIdMap.put(pids[1], pids[0]);
        }
        final ArrayAdapter adapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        provinceSpinner.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_confirm:
                String province = (String) provinceSpinner.getSelectedItem();
                // provinceId is replaced only when the selection is a known name; otherwise it
                // keeps its earlier value, which is null on first use.
                if (!StringUtils.isBlank(province)) {
                    if (provinceIdMap.containsKey(province)) {
                        provinceId = (String) provinceIdMap.get(province);
                    }
                }
                String tag = "province=" + province + "   mStrProvinceId=" + provinceId;
                if("0".equals(flag)){
                    if (!DeviceInfo2.isNetworkAvailable()) {
                        App.showMessage(SelectProvinceActivity.this, getString(R.string.network_exception));
                        return;
                    }else{
                        LoginHelper.showProgress(this, "登录", "正在登录...");
                    }
                    // The province id goes in the third argument slot, the one LoginActivity fills
                    // with its empty extra.
                    workLoginRequest = new PhLoginRequest(workNo, workPassword,provinceId);
                    executeRequest(handler, 9, 45000L, workLoginRequest,
                            new SelectProvinceRequestListener(this));
                }else{
                    // 获取验证码
                    if (!DeviceInfo2.isNetworkAvailable()) {
                        App.showMessage(SelectProvinceActivity.this, getString(R.string.network_exception));
                        return;
                    }
                    LoginHelper.showProgress(this, "", "获取验证码...");

                    // The auth-code request needs only the work number and province id; its reply
                    // goes to CommunicaIdRequestListener.
                    sendCodeRequest = new PhGetAuthCodeRequest(workNo,provinceId);
                    executeRequest(handler, 3, 45000L, sendCodeRequest, new CommunicaIdRequestListener(this));
                }
                break;
            default:
                break;
        }
    }
}
