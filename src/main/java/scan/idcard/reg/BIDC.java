/*
 * Runs the ID-card photo flow as one activity that swaps between a camera layout (BidcLayout) and
 * a result layout (AResult) in response to Handler messages. onCreate records the screen size in
 * Global, creates the image folders and posts 5 to open the camera layout; after a shot, 2
 * switches to the result screen. Every close path goes through exit, which frees the cached
 * bitmap, finishes, stores the outcome in Common.m_takeok and releases Common.m_photoReady for the
 * waiting side. The static BidcLayout.mPhotoFlag marks a capture in progress and is cleared on
 * most messages and on pause.
 */
package scan.idcard.reg;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;

import slam.ajni.JniCall;

public class BIDC extends Activity {
	BidcLayout mBidc = null;
	AResult mResult = null;
	boolean mTestBidc = false;
	/**
	 * Message 2 shows the result, 5 reopens the camera, 1 reports a camera failure and exits with
	 * 0, 6 exits with 0, 7 exits with 1, 3 exits with 0, 4 re-enables the shutter button.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 2:
				BidcLayout.setAudio(0);
				BidcLayout.mPhotoFlag = false;

				mBidc = null;
				mResult = new AResult(BIDC.this, mHandler);
				setContentView(mResult.getAResultLayout());

				// Test mode only: after one second the result screen posts 5, which returns to the
				// camera and keeps the cycle going.
				if (mTestBidc) {
					new Thread() {
						public void run() {
							try {
								Thread.sleep(1000);
								sendUserMessage(5);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						};
					}.start();
				}
				break;
			case 5:
				mResult = null;
				mBidc = new BidcLayout(BIDC.this, mHandler);
				setContentView(mBidc.getBidcLayout());
				Global.causeGc();

				// Test mode only: after three seconds the camera layout takes a picture, if it is
				// still current.
				if (mTestBidc) {
					new Thread() {
						public void run() {
							try {
								Thread.sleep(3000);

								if (mBidc != null)
									mBidc.takePicture();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						};
					}.start();
				}
				break;
			case 1:
				Toast.makeText(BIDC.this,
						"相机未正常开启，请重启设备后重试！",
						Toast.LENGTH_SHORT).show();
				exit((byte) 0);
				break;
			case 6:
				exit((byte) 0);
				break;
			case 7:
				exit((byte) 1);
				break;
			case 3:
				BidcLayout.mPhotoFlag = false;
				exit((byte) 0);
				// Returns instead of breaking, so this message skips super.handleMessage.
				return;
			case 4:
				try {
					BidcLayout.mPhotoFlag = false;
					if (mBidc != null)
						mBidc.setShutterButtonState(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default: {
				BidcLayout.mPhotoFlag = false;
				break;
			}
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * takeOk 1 means the user accepted the photo, 0 means the flow ended without one.
	 */
	final void exit(byte takeOk) {
		mBidc = null;
		mResult = null;

		// Terminal type 2 has an LED that is switched off on exit.
		if( Global.gTerminalType == 2 )
			JniCall.getInstance().setLedSwitch((byte) 0);
		
		if (Global.gProcBmp != null) {
			Global.gProcBmp.recycle();
			Global.gProcBmp = null;
		}
		
		finish();

		// The result is stored before m_photoReady is released, so the side waiting on that permit
		// reads the final value.
		Common.m_takeok = takeOk;
		Common.m_photoReady.release();
	}

	/**
	 * Creates both image directories if absent; mkdirs results are not checked.
	 */
	private void makeImageDir() {
		File fd = new File(Global.myImageDir);

		if (!fd.exists())
			fd.mkdirs();

		fd = new File(Global.IMAGE_FOLDER);

		if (!fd.exists())
			fd.mkdirs();
	}

	final void sendUserMessage(int what) {
		Message message = new Message();
		message.what = what;
		mHandler.sendMessage(message);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		System.out.println(" BIDC: onCreate... ");
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		Global.mWidth = metric.widthPixels; 					// 屏幕宽度（像素）
		Global.mHeight = metric.heightPixels; 					// 屏幕高度（像素）
		System.out.println(" BIDC: width=" + Global.mWidth + ", height=" + Global.mHeight);
		
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		makeImageDir();
		sendUserMessage(5);
	}

	public void onDestroy() {
		super.onDestroy();
		System.out.println(" BIDC: onDestroy()");
		Global.causeGc();
	}

	// 返回键退出；确认键拍照或完成。终端类型为0时按键不处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Terminal type 0 consumes every key without acting on it.
		if (Global.gTerminalType == 0) {
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			exit((byte) 0);
			break;
		}
		case KeyEvent.KEYCODE_ENTER: {
			// On the camera screen ENTER takes a picture only when no capture is in progress; on
			// the result screen it finishes with 1.
			if (mBidc != null) {
				if (mBidc != null && !BidcLayout.mPhotoFlag) {
					BidcLayout.mPhotoFlag = true;
					mBidc.setButtonState(null, true);
					mBidc.takePicture();
				}
			} else if (mResult != null) {
				exit((byte) 1);
			}
			break;
		}

		default:
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println(" BIDC: onPause...");
		// Clears the capture flag so the shutter works again after the activity resumes.
		BidcLayout.mPhotoFlag = false;
	}
}
