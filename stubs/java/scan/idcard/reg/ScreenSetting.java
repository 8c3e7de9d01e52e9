package scan.idcard.reg;

import android.content.Context;
import android.view.View;

/**
 * STAND-IN for the OCR SDK's full-screen overlay (not available): a transparent view laid over
 * the camera preview that hides the status and navigation bars while the capture screen shows.
 */
public class ScreenSetting extends View {

	public ScreenSetting(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
