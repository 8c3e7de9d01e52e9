/*
 * Handles messages on the device-list screen. A message with what 2 shows the bundle's "Test"
 * string as a toast. A message with what 1 counts polls. Once the count reaches three, the first
 * device is marked as selected, position 0 is recorded in IdcardActivity, the list is refreshed
 * and the button is enabled.
 */
package com.lanvovel.idcard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.Map;

final class DeviceListHandler extends Handler {
    private DeviceListActivity activity;

    DeviceListHandler(DeviceListActivity deviceListActivity) {
        this.activity = deviceListActivity;
    }

    @Override
    public final void handleMessage(Message message) {
    	Log.e("ListDataActivity", "++ ON Transfer ++ handleMessage msg=" + message.what);
        switch (message.what) {
            case 2:
                Bundle data = message.getData();
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this.activity.getApplicationContext(), data.getString("Test"), 0)
                        .show();
                return;
            case 1:
                this.activity.pollCount = this.activity.pollCount + 1;
                // Because this is >=, every poll after the second repeats the selection; for
                // example, counts 3, 4 and 5 each mark entry 0 again.
                if (this.activity.pollCount >= 3) {
                	// When the list is empty, nothing is selected, but the list is still refreshed
                	// and the button is still enabled.
                	if (DeviceListActivity.deviceList.size() > 0) {
                        Map map = (Map) DeviceListActivity.deviceList.get(0);
                        map.put("selectflag", "1");
                        // The same map is written back after "selectflag" is set, so entry 0 is
                        // marked as selected.
                        DeviceListActivity.deviceList.set(0, map);
                        IdcardActivity.selectedPosition = 0;
                    }
                    DeviceListActivity.deviceAdapter.notifyDataSetChanged();
                    DeviceListActivity.button.setEnabled(true);
                }
            // Case 1 falls through to here, and this does nothing. Any other what value is logged
            // and ignored.
            default:
        }
    }
}
