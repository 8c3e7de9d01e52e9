/*
 * Runs a help menu where back closes the screen and each of four help buttons opens
 * HelpDesActivity with a help_type extra of w1 to w4 naming the button pressed. Every click first
 * goes through ClickThrottle.isRapidRepeat with the view id and 1000, and a repeat it reports is
 * dropped. onDestroy calls LoginHelper.collectGarbage after the base teardown.
 */
package com.evberia.custinforegist.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.upload.ClickThrottle;

public class WorkNoHelpActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workno_help);

        // Listener wiring failures are caught and only printed, so a missing button leaves the
        // rest of the screen wired up to that point.
        try {
            findViewById(R.id.btn_back).setOnClickListener(this);

            findViewById(R.id.btn_work_help1).setOnClickListener(this);
            findViewById(R.id.btn_work_help2).setOnClickListener(this);
            findViewById(R.id.btn_work_help3).setOnClickListener(this);
            findViewById(R.id.btn_work_help4).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 防止重复点击
        if (ClickThrottle.isRapidRepeat(id, 1000)) {// 连击
            return;
        }

        switch (id) {
            case R.id.btn_back: {
                finish();
            }
            break;
            case R.id.btn_work_help1:
            case R.id.btn_work_help2:
            case R.id.btn_work_help3:
            case R.id.btn_work_help4: {
                Intent intent = new Intent(this, HelpDesActivity.class);

                // The four ids share one case body, so the extra is chosen by testing the id
                // again; each id maps to exactly one help_type value.
                if (R.id.btn_work_help1 == id) {
                    intent.putExtra("help_type", "w1");
                } else if (R.id.btn_work_help2 == id) {
                    intent.putExtra("help_type", "w2");
                } else if (R.id.btn_work_help3 == id) {
                    intent.putExtra("help_type", "w3");
                } else if (R.id.btn_work_help4 == id) {
                    intent.putExtra("help_type", "w4");
                }

                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginHelper.collectGarbage();
    }
}
