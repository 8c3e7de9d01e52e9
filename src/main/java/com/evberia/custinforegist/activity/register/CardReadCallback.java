/*
 * Copies a completed identity-card read into the activity's card and reacts to reader error codes.
 * On success it updates PictureActivity.identityCard field by field and posts message 1 to the
 * activity's requestHandler. A code of -100 asks the system to turn Bluetooth on, and -200 opens a
 * device picker. Any other code is shown as a failure carrying the reader's message.
 */
package com.evberia.custinforegist.activity.register;

import android.content.Intent;

import com.evberia.custinforegist.api.model.IdentityCard;
import com.evberia.custinforegist.ui.dialog.LoadingDialog;
import com.zalratec.core.CardChannel;
import com.zalratec.core.CardError;
import com.zalratec.core.ReadCallback;
import com.bluetooth.picker.BluetoothConnectDialog;

final class CardReadCallback implements ReadCallback {
    final PictureActivity activity;

    CardReadCallback(PictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(CardChannel cardChannel, CardError cardError) {
        if (cardError.getCode() == 0) {
            LoadingDialog.dismissCurrent();
            // On a zero code the channel is treated as the card, so its fields can be read
            // directly.
            IdentityCard identityCard = (IdentityCard) cardChannel;
            this.activity.identityCard.setRevision(5);
            this.activity.identityCard.setIssuePlace(identityCard.getIssuePlace());
            this.activity.identityCard.setName(identityCard.getName());
            this.activity.identityCard.setCardNumber(identityCard.getCardNumber().toUpperCase());
            this.activity.identityCard.setAddress(identityCard.getAddress());
            this.activity.identityCard.setGender(identityCard.getGender());
            this.activity.identityCard.setEthnicity(identityCard.getEthnicity());
            this.activity.identityCard.setIssueDate(identityCard.getAddress());
            // Status "4" marks the card as read from a device; PictureHandler's case 1 uses it to
            // lock the name field.
            this.activity.identityCard.setStatus("4");
            this.activity.identityCard.setRemark(identityCard.getRemark());
            // Posted last, so the UI refresh sees every field set above.
            this.activity.requestHandler.obtainMessage(1).sendToTarget();
        } else if (cardError.getCode() == -100) {
            LoadingDialog.dismissCurrent();
            // Request code 20 identifies this request when the result returns to the activity.
            this.activity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 20);
        } else if (cardError.getCode() == -200) {
            // Here the loading dialog is left open while the user picks a device.
            BluetoothConnectDialog bluetoothConnectDialog = new BluetoothConnectDialog(this.activity);
            bluetoothConnectDialog.setCallback(new ScanResultListener(this));
            bluetoothConnectDialog.show();
        } else {
            LoadingDialog.showFailure(this.activity, cardError.getMessage());
        }
    }
}
