/*
 * Shows a full-screen landscape activity with a non-cancelable progress dialog while ID-card
 * recognition runs, plus a prebuilt prompt for blurred images. On creation it stores its Handler
 * in Common so outside code can post message 1 to close the screen or 2 to show the blur prompt,
 * then releases Common.m_ocrPermit. The blur prompt's buttons set OcrAdapter's stop and pause
 * flags. The progress dialog's cancel button sets Common.m_ocrCancel, calls OcrAdapter.cancel and
 * closes the screen.
 */
package scan.idcard.reg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

public class ARecognise extends Activity {
    private ProgressDialog mProgressDialog = null;
    AlertDialog alert = null;
    /**
     * Message 1 dismisses the progress dialog and finishes; message 2 shows the blur prompt only
     * while alert is non-null, since closing and onDestroy set it to null.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    detachProgressDialog();
                    alert = null;
                    finish();
                    break;
                case 2:
                    if (alert != null) alert.show();
                default:
                    break;
            }
        }
    };

    private void attachProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMax(100);
        mProgressDialog.incrementProgressBy(1);
        mProgressDialog.setTitle("身份证识别");
        mProgressDialog.setMessage("正在识别中,请稍候...");
        mProgressDialog.setCancelable(false);
        // Cancel sets the shared cancel flag before calling OcrAdapter.cancel, then tears down the
        // screen exactly as message 1 does.
        mProgressDialog.setButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Common.m_ocrCancel = 1;
                OcrAdapter.cancel();

                detachProgressDialog();
                alert = null;
                finish();
            }
        });
        mProgressDialog.show();
    }

    final void detachProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Builds the prompt without showing it; message 2 shows it. Both buttons clear the pause flag
     * and differ only in the stop flag: continue clears it, back sets it.
     */
    public void initBlurDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("图像模糊，是否继续？").setCancelable(false)
                .setPositiveButton("继续识别", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        OcrAdapter.set_stop(false);
                        OcrAdapter.set_pause(false);
                        dialogInterface.cancel();
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        OcrAdapter.set_stop(true);
                        OcrAdapter.set_pause(false);
                        dialogInterface.cancel();
                    }
                });
        alert = builder.create();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initBlurDialog();
        attachProgressDialog();
        // The handler is stored before the permit is released, so code waiting on m_ocrPermit can
        // post to it as soon as it proceeds.
        Common.m_handler = mHandler;

        Common.m_ocrPermit.release();
    }

    /**
     * Dismisses any remaining dialog and drops the alert reference before requesting a collection
     * through Global.causeGc.
     */
    public void onDestroy() {
        super.onDestroy();
        System.out.println(" ARecog: releasing resource");
        detachProgressDialog();
        alert = null;
        Global.causeGc();
    }
}
