/*
 * AsyncTask that runs OCR on the image path passed as its single parameter and copies the result
 * into the activity's identityCard. The recognised array is read by position into name, gender,
 * ethnicity, birth date, address and card number, and null entries are stored as empty strings.
 * Success posts 1 to requestHandler. A null result or any exception posts 2.
 */
package com.evberia.custinforegist.activity.register;

import android.os.AsyncTask;

import com.evberia.custinforegist.activity.login.LoginHelper;

import scan.idcard.reg.SunnadaOcr;

final class OcrTask extends AsyncTask {
    private PictureActivity activity;

    OcrTask(PictureActivity pictureActivity) {
        activity = pictureActivity;
    }

    /**
     * Runs on the background thread, so results reach the UI only as requestHandler messages.
     */
    private Void recogniseCard(String... paths) {
        try {
            // An array shorter than six entries throws on indexing; the catch then posts 2.
            String[] recognise = SunnadaOcr.getInstance().recognise(paths[0]);
            if (recognise != null) {
                if (recognise[0] != null) {
                    activity.identityCard.setName(recognise[0]);
                } else {
                    activity.identityCard.setName("");
                }
                if (recognise[1] != null) {
                    activity.identityCard.setGender(recognise[1]);
                } else {
                    activity.identityCard.setGender("");
                }
                if (recognise[2] != null) {
                    activity.identityCard.setEthnicity(recognise[2]);
                } else {
                    activity.identityCard.setEthnicity("");
                }
                if (recognise[3] != null) {
                    activity.identityCard.setBirthDate(recognise[3]);
                } else {
                    activity.identityCard.setBirthDate("");
                }
                if (recognise[4] != null) {
                    activity.identityCard.setAddress(recognise[4]);
                } else {
                    activity.identityCard.setAddress("");
                }
                if (recognise[5] != null) {
                    // The card number is upper-cased, so a trailing x, for example, is stored as
                    // X.
                    activity.identityCard.setCardNumber(recognise[5].toUpperCase());
                } else {
                    activity.identityCard.setCardNumber("");
                }
                // Status "2" and an empty validFrom set this OCR result apart from the
                // hardware-reader handlers, which set status "4".
                activity.identityCard.setStatus("2");
                activity.identityCard.setValidFrom("");
                activity.requestHandler.obtainMessage(1).sendToTarget();
            } else {
                activity.requestHandler.obtainMessage(2).sendToTarget();
            }
        } catch (Exception e) {
            activity.requestHandler.obtainMessage(2).sendToTarget();
            e.printStackTrace();
        }
        // dismissProgress sits outside the try, so it runs after success, after a null result and
        // after exceptions.
        LoginHelper.dismissProgress();
        return null;
    }

    protected final Object doInBackground(Object... params) {
        return recogniseCard((String) params[0]);
    }
}
