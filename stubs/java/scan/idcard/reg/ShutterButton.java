package scan.idcard.reg;

import android.content.Context;
import android.widget.ImageView;

/**
 * STAND-IN for the OCR SDK's shutter button (not available): an image button that reports
 * clicks and press changes to its OnShutterButtonListener (BidcLayout). It carries the app's
 * camera_shutter id and a camera icon.
 */
public class ShutterButton extends ImageView {

	public interface OnShutterButtonListener {
		void onShutterButtonFocus(ShutterButton b, boolean pressed);

		void onShutterButtonClick(ShutterButton b);
	}

	private OnShutterButtonListener listener;
	private boolean wasPressed;

	public ShutterButton(Context context) {
		super(context);
		// the app's shutter id, so the capture screens' shutters are found alike
		setId(com.evberia.custinforegist.R.id.camera_shutter);
		// seen while the SDK's button images (Global.DATA_FOLDER) are missing
		setImageResource(android.R.drawable.ic_menu_camera);
		setBackgroundColor(0xff607d8b);
	}

	public void setOnShutterButtonListener(OnShutterButtonListener listener) {
		this.listener = listener;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		boolean pressed = isPressed();
		if (pressed != wasPressed) {
			wasPressed = pressed;
			if (listener != null) {
				listener.onShutterButtonFocus(this, pressed);
			}
		}
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (listener != null && isEnabled()) {
			listener.onShutterButtonClick(this);
			return true;
		}
		return handled;
	}
}
