/*
 * Builds the capture screen as one RelativeLayout: a full-size CameraView, a full-size
 * ScreenSetting view over it, a right-hand vertical column of shutter, optional flash and exit
 * buttons, and a tip text pinned to the bottom. The caller's Handler is shared with the
 * CameraView, so camera results and the exit request (what = 6) reach the same place. A shutter
 * tap passes the static mPhotoFlag gate, swaps the button to its pressed bitmap, disables it and
 * asks CameraView to focus and shoot. Button bitmaps are read from files under Global.DATA_FOLDER
 * and are skipped when a file is missing.
 */
package scan.idcard.reg;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import slam.ajni.JniCall;

public class BidcLayout implements ShutterButton.OnShutterButtonListener
{
	/**
	 * Static, so one capture gate is shared by every instance; this class only ever sets it to
	 * true, so later shutter taps do nothing until other code clears it.
	 */
	protected static boolean mPhotoFlag = false;
	private RelativeLayout mRelativeLayout = null;
	private CameraView mCameraView = null;
	private ShutterButton mShutterButton = null;
	
	ImageView mFlashButton = null;
	/**
	 * Tracks the LED state shown by the flash button; starts false to match the flash_off image
	 * loaded first.
	 */
	boolean mFlashOn = false;
	TextView mExitButton = null;
	protected TextView mCapTipTV = null;
	Handler mHandler = null;

	public BidcLayout(Context context, Handler parent) {
		// The exit button's listener reads this field when tapped, and CameraView receives the
		// same handler through initView.
		mHandler = parent;
		initView(context, mHandler);
	}

	private void initView(Context context, Handler parent) {
		mRelativeLayout = new RelativeLayout(context);
		
		// bcr
		mCameraView = new CameraView(context, parent);
		RelativeLayout.LayoutParams camera_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// MATCH_PARENT is -1, the same value as RelativeLayout.TRUE, so each addRule call here and
		// below switches its rule on.
		camera_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mCameraView.setLayoutParams(camera_params);
		mRelativeLayout.addView(mCameraView);
		
		// Added after the camera view, so it is drawn above the preview while covering the whole
		// layout.
		ScreenSetting mSysBarDisable = new ScreenSetting(context);
		RelativeLayout.LayoutParams systembar_params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mSysBarDisable.setLayoutParams(systembar_params2);
		mRelativeLayout.addView(mSysBarDisable);

		LinearLayout ll = new LinearLayout(context);
		LinearLayout.LayoutParams systembar_parama = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		ll.setLayoutParams(systembar_parama);
		// The column stacks its children top to bottom and sits vertically centred against the
		// right edge.
		ll.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		ll.setOrientation(LinearLayout.VERTICAL);

		// shutter button
		mShutterButton = new ShutterButton(context);
		RelativeLayout.LayoutParams shutter_button_params = new RelativeLayout.LayoutParams(
				Global.mMyButtonSize, Global.mMyButtonSize);
		shutter_button_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.LayoutParams.MATCH_PARENT);
		shutter_button_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.LayoutParams.MATCH_PARENT);
		try {
			// Sets the default background bitmap first; the file below, if present, becomes the
			// foreground image on top of it.
			setButtonState(mShutterButton, false);
			File file = new File(Global.DATA_FOLDER + Global.mCameraBmp);
			if(file.exists()) {
				InputStream is = new FileInputStream(file);
				// This constructor decodes the whole stream at once, which is why the stream can
				// be closed right after.
				BitmapDrawable bm = new BitmapDrawable(is);
				mShutterButton.setImageDrawable(bm);
				is.close();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		mShutterButton.setFocusable(true);
		mShutterButton.setClickable(true);
		mShutterButton.setLayoutParams(shutter_button_params);
		mShutterButton.setOnShutterButtonListener(this);
		ll.addView(mShutterButton);

		// flash button
		if( Global.gTerminalType == 2 ) {
			setFlashButton(context);
			ll.addView(mFlashButton);
		}
		
		setExitButton(context);
		ll.addView(mExitButton);
		
		mRelativeLayout.addView(ll);

		// cap info
		setTipInfo(context);
		// Added last so the tip text is drawn above both the preview and the button column.
		mRelativeLayout.addView(mCapTipTV);
	}

	public static void setAudio(int minDegree) {
	}

	private void setExitButton(Context context){
		mExitButton = new TextView(context);
		RelativeLayout.LayoutParams exit_button_params = new RelativeLayout.LayoutParams(
				Global.mMyButtonSize,
				Global.mMyButtonSize);
		exit_button_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.LayoutParams.MATCH_PARENT);
		exit_button_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.LayoutParams.MATCH_PARENT);		
		mExitButton.setLayoutParams(exit_button_params);
		setButtonState(mExitButton, false);

		mExitButton.setTextSize(Global.myExitInfoSize);
		mExitButton.setTextColor(Global.myExitInfoColor);
		mExitButton.setText(Global.myExitInfo);
		mExitButton.setGravity(Gravity.CENTER);	
		
		mExitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The pressed bitmap and disabling happen before sending, so a second tap cannot
				// send another 6.
				setButtonState(mExitButton, true);
				mExitButton.setEnabled(false);				
				Message m = new Message();
				m.what = 6;
				mHandler.sendMessage(m);
			}
		});
	}	

	
	private void setFlashButton(Context context) {
		mFlashButton = new ImageView(context);
		
		// Height is fixed at 48 pixels while the width follows the shared button size.
		RelativeLayout.LayoutParams flash_button_params = new RelativeLayout.LayoutParams(
				Global.mMyButtonSize, 48);
        
		mFlashButton.setLayoutParams(flash_button_params);
		mFlashButton.setImageBitmap(BitmapFactory.decodeFile(Global.DATA_FOLDER + "/flash_off.png"));
		
		mFlashButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips mFlashOn, swaps the icon and sets the LED through JniCall: 1 for
				// on, 0 for off.
				if(mFlashOn == false) {
					mFlashOn = true;
					mFlashButton.setImageBitmap(BitmapFactory.decodeFile(Global.DATA_FOLDER + "/flash_on.png"));
					// fix to on
					JniCall.getInstance().setLedSwitch((byte)1);
				}
				else {
					mFlashOn = false;
					mFlashButton.setImageBitmap(BitmapFactory.decodeFile(Global.DATA_FOLDER + "/flash_off.png"));
					// fix to off
					JniCall.getInstance().setLedSwitch((byte)0);
				}
			}
		});
	}

	private void setTipInfo(Context context) {
		mCapTipTV = new TextView(context);
		RelativeLayout.LayoutParams tipinfo_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tipinfo_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		tipinfo_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Lifts the tip 28 pixels above the bottom edge.
		tipinfo_params.bottomMargin = 28;
		mCapTipTV.setLayoutParams(tipinfo_params);

		mCapTipTV.setTextSize(Global.myTipInfoSize);
		mCapTipTV.setTextColor(Global.myTipInfoColor);
		mCapTipTV.setText(Global.myTipInfo);
	}

	public RelativeLayout getBidcLayout() {
		return mRelativeLayout;
	}

	@Override
	public void onShutterButtonClick(ShutterButton b) {
		// Only a tap while the flag is false goes through, and the button is disabled too. The
		// result of requestBcrFocused is not checked here; a failure reaches the handler from
		// CameraView as message 3.
		if( mPhotoFlag == false ) {
			mPhotoFlag = true;
			setButtonState(mShutterButton, true);
			mShutterButton.setEnabled(false);

			System.out.println(" BidcLayout: shutter button clicked");
			mCameraView.requestBcrFocused(2);
			System.out.println(" BidcLayout: request snap ok");
		}
	}

	@Override
	public void onShutterButtonFocus(ShutterButton b, boolean pressed) {
		// Dummy
	}

	protected void setButtonState(View b, boolean press) {
		try {
			// A null view falls back to the shutter button.
			if (b == null)
				b = mShutterButton;
			// Picks the pressed or default bitmap path; when that file is missing the view keeps
			// its current background.
			String strBitmap = Global.DATA_FOLDER + ((press == true) ? Global.mPressedBmp : Global.mDefaultBmp);
			File f = new File(strBitmap);
			if (f.exists()) {
				InputStream is = new FileInputStream(f);
				BitmapDrawable bd = new BitmapDrawable(is);
				b.setBackgroundDrawable(bd);
				is.close();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setShutterButtonState(boolean press) {
		setButtonState(mShutterButton, press);
	}
	
	/**
	 * Starts the same autofocus-then-capture sequence as a shutter tap but skips the mPhotoFlag
	 * gate and leaves the button untouched; returns true only when autofocus was started.
	 */
	protected boolean takePicture() {
		return mCameraView.requestBcrFocused(2);
	}

}
