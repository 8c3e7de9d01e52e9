package scan.idcard.reg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;

/**
 * STAND-IN for the OCR SDK's ID-card capture screen (not available), started by PictureActivity
 * for request 19. It shows the SDK's capture layout (BidcLayout: camera preview, shutter, exit);
 * CameraView writes the photo to Global.myImageFile and reports through the handler. A written
 * photo is answered with result code 0 (the code PictureActivity reads) and the extras
 * "pic_path" (the photo) and "pic_scale_path" (a copy SCALED_WIDTH pixels wide). Exit or a
 * camera failure finishes without data.
 */
public class CameraActitivy extends Activity {
	private static final int SCALED_WIDTH = 640;

	private BidcLayout layout;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // camera could not be opened
				Toast.makeText(CameraActitivy.this, "相机未正常开启，请重启设备后重试！", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2: // capture finished
				BidcLayout.mPhotoFlag = false;
				answerPhoto();
				break;
			case 3: // capture failed or no camera
				BidcLayout.mPhotoFlag = false;
				Toast.makeText(CameraActitivy.this, "拍照失败！", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 4: // shutter or raw stage
				if (layout != null) {
					layout.setShutterButtonState(false);
				}
				break;
			case 6: // exit button
				BidcLayout.mPhotoFlag = false;
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void showCapture() {
		File photo = new File(Global.IMAGE_FOLDER, "idcard_" + System.currentTimeMillis() + ".jpg");
		Global.myImageDir = photo.getParent();
		Global.myImageFile = photo.getAbsolutePath();
		BidcLayout.mPhotoFlag = false;
		layout = new BidcLayout(this, handler);
		setContentView(layout.getBidcLayout());
	}

	private void answerPhoto() {
		String path = Global.myImageFile;
		File photo = new File(path);
		if (!photo.isFile() || photo.length() == 0) {
			Toast.makeText(this, "拍照失败，请重拍！", Toast.LENGTH_SHORT).show();
			showCapture();
			return;
		}
		Intent data = new Intent();
		data.putExtra("pic_path", path);
		ImageAdapter images = new ImageAdapter();
		ImageAdapter.ImageProperty property = images.getProperty(path);
		if (property != null && property.mWidth > 0) {
			String scalePath = path.substring(0, path.length() - 4) + "_s.jpg";
			int height = Math.max(1, property.mHeight * SCALED_WIDTH / property.mWidth);
			if (images.scale(path, scalePath, SCALED_WIDTH, height)) {
				data.putExtra("pic_scale_path", scalePath);
			}
		}
		setResult(0, data);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Global.mWidth = metrics.widthPixels;
		Global.mHeight = metrics.heightPixels;
		new File(Global.IMAGE_FOLDER).mkdirs();
		showCapture();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BidcLayout.mPhotoFlag = false;
	}
}
