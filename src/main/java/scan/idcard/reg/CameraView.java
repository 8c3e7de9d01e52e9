/*
 * Shows the camera preview and takes one still per request, reporting progress to a Handler by
 * message number. The camera is opened in surfaceCreated, sized and started in surfaceChanged, and
 * released in surfaceDestroyed or as soon as a JPEG arrives. requestBcrFocused starts autofocus;
 * its callback calls takePicture with three callback objects, whose shutter and raw stages send 4
 * and whose JPEG stage saves the cropped image to Global.myImageFile and sends 2. Failures while
 * opening or configuring send 1, failures while capturing send 3, and picture size and crop area
 * are shared through Global.gRatioX and gRatioY.
 */
package scan.idcard.reg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder mHolder = null;
	protected Camera mCamera = null;	
	Handler mBcrFocusHandler = null;
	
	private final Camera.AutoFocusCallback mBcrFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean suc, Camera camera) {
			// The focus result is not checked, so the picture is taken whether or not focus
			// succeeded; if takePicture throws, the camera is released and 3 is sent.
			if( mCamera != null ) {
				try {
					mCamera.takePicture( mShutterCallback, mRawCallback, mJpegCallback );
				}
				catch (Exception e) {
					e.printStackTrace();
					closeDriver();
					sendBidcMessage(3);
				}
			}
		}
	};

	CameraViewShutterCallback mShutterCallback = new CameraViewShutterCallback(this);
	CameraViewRawPictureCallback mRawCallback = new CameraViewRawPictureCallback(this);
	CameraViewJpegBcrPictureCallback mJpegCallback = new CameraViewJpegBcrPictureCallback(this);

	public CameraView(Context context, Handler focus_handler) {
		super(context);
		mBcrFocusHandler = focus_handler;

		try {
			mHolder = getHolder();
			mHolder.addCallback( this );
			// Push buffers are needed for camera preview on older Android releases and are ignored
			// on newer ones.
			mHolder.setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	final void closeDriver() {
		try {
			if( mCamera != null ) {
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				mCamera.release();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared even if release threw, so every later mCamera check treats the camera as gone;
		// with no camera open this call changes nothing else.
		mCamera = null;
	}
	
	final void saveJpegFile(byte[] buffer) {
		try {
			System.out.println( " CV: Snap photo in " + (SystemClock.uptimeMillis() - Global.gSnapPhotoStart) + " ms" );
			// Restarted here so the next timing line measures only decode, crop and write.
			Global.gSnapPhotoStart = SystemClock.uptimeMillis();
			
			System.out.println( " CV: " + Global.myImageFile );
			// set image
			if( Global.gProcBmp != null ) {
				// The previous image is recycled before being replaced so its pixel memory is
				// freed.
				Global.gProcBmp.recycle();
				Global.gProcBmp = null;
			}
			Global.gProcBmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			if( Global.gProcBmp == null ) {
				System.out.println(" CV: decode jpeg data failed...");
			}
			else {
				// 裁剪输出
				if( Global.gTerminalType == 1 ) {
					Global.gProcBmp = Bitmap.createBitmap(Global.gProcBmp, 0, 20, Global.gRatioX, Global.gRatioY - 20);
				}
				else {
					Global.gProcBmp = Bitmap.createBitmap(Global.gProcBmp, 0, 0, Global.gRatioX, Global.gRatioY);
				}

				// write
				FileOutputStream fileOutputStream = new FileOutputStream( Global.myImageFile );
				Global.gProcBmp.compress( Bitmap.CompressFormat.JPEG, Global.gCompress, fileOutputStream );
				fileOutputStream.flush();
				fileOutputStream.close();
				System.out.println( " CV: write jpeg file in " + (SystemClock.uptimeMillis() - Global.gSnapPhotoStart) + " ms" );
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println( " CV: write jpeg file fail..." );
		}
	}
	
	private void setCameraParameters() {
		Camera.Parameters p = mCamera.getParameters();

		System.out.println( " CV: setting params..." );

		// set preview
		List<Camera.Size> previewSizes = p.getSupportedPreviewSizes();
		if( previewSizes != null ) {
			List<Integer> supportedSize = new ArrayList<Integer>();
			int screenSize = Math.max(Global.mWidth, Global.mHeight);
			int count = previewSizes.size();
			System.out.printf(" CV: preview count=%d, size= \r\n", count);
			for( int i=0; i<count; i++) {
				supportedSize.add(previewSizes.get(i).width);
				System.out.printf(" %d", previewSizes.get(i).width);
			}
			System.out.println();
			Collections.sort(supportedSize);  
			// Finds the largest supported width not above the longer screen side. A miss returns
			// -(insertion point) - 1, so -idx - 2 is the index just below it: widths [640, 1280,
			// 1920] and screen 1440 give -3, then 1, so 1280. If every width is larger, idx
			// becomes -1 and the preview size is left unchanged.
			int idx = Collections.binarySearch(supportedSize,  screenSize);  
			if (idx < 0)
				idx = -idx - 2;            
			if( idx >= 0 ) {
				// 取小于等于screensize的最大值
				int previewSize = supportedSize.get(idx);
				// The first size in the camera's list with that width supplies the height.
				for( int i=0; i<count; i++ ) {
					if( previewSizes.get(i).width == previewSize ) {
						System.out.println( " CV: setPreviewSize width=" + previewSizes.get(i).width + ", height=" + previewSizes.get(i).height );
						p.setPreviewSize( previewSizes.get(i).width, previewSizes.get(i).height);
						break;
					}
				}
			}
		}

		List<Camera.Size> pictureSizes = p.getSupportedPictureSizes();
		if( pictureSizes != null ) {
			List<Integer> supportedSize = new ArrayList<Integer>();
			int count = pictureSizes.size();
			System.out.printf(" CV: picture count=%d, size= \r\n", count);
			for( int i=0; i<count; i++) {
				supportedSize.add(pictureSizes.get(i).width);
				System.out.printf(" (%d,%d) \r\n", pictureSizes.get(i).width,
						pictureSizes.get(i).height );
			}
			System.out.println();
			Collections.sort(supportedSize);
			// Finds the smallest supported width at or above gRatioX: -idx - 1 is the insertion
			// point, clamped to the largest width when gRatioX exceeds all. With [1600, 2048,
			// 2592], 2000 gives 2048 and 3000 gives 2592.
			int idx = Collections.binarySearch(supportedSize, Global.gRatioX);
			if (idx < 0 )
				idx = -idx - 1;
			if (idx >= 0 ){
				// 取大于等于gRatioX的最小值
				idx = (idx >= supportedSize.size()) ? (supportedSize.size() - 1) : idx;
				int pictureSize = supportedSize.get( idx );
				for( int i=0; i<count; i++ ) {
					if( pictureSizes.get(i).width == pictureSize ) {
						// gRatioX and gRatioY are overwritten with the chosen size so saveJpegFile
						// crops within the captured picture.
						Global.gRatioX = pictureSizes.get(i).width;
						Global.gRatioY = pictureSizes.get(i).height;
						System.out.println( " CV: gRatioX=" + Global.gRatioX + ", gRatioY=" + Global.gRatioY );
						p.setPictureSize(pictureSizes.get(i).width, Global.gRatioY);
						break;
					}
				}
			}
		}

		p.setFlashMode(Global.mFlashMode);
		p.setFocusMode(Global.mFocusMode);

		p.setJpegQuality( 100 );
		// All values are applied in one call; an exception here propagates to surfaceChanged,
		// which sends 1.
		mCamera.setParameters(p);
		System.out.println( " CV: set params ok" );
	}
	
	/**
	 * Returns true once autofocus has started; the picture itself arrives later through the
	 * callbacks. With no open camera it sends 3 and returns false.
	 */
	public boolean requestBcrFocused(int snapFlag) {
		boolean ret = false;
		try {
			if( mCamera == null ) {
				sendBidcMessage(3);
			}
			else {
				Global.gSnapPhotoStart = SystemClock.uptimeMillis();
				System.out.println( " CV: starting auto focus..." );
				mCamera.autoFocus( mBcrFocusCallback );
				System.out.println( " CV: start auto focus ok" );
				ret = true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			closeDriver();
			sendBidcMessage(3);
		}
		return ret;
	}
	
	public void sendBidcMessage(int what) {
		// Needs a non-null handler; a fresh Message is built for each call.
		Message m = new Message();
		m.what = what;
		mBcrFocusHandler.sendMessage(m);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		System.out.println( " CV: surfaceChanged..." );
		try {
			if( mCamera != null ) {
				// Preview is stopped while sizes change and restarted after the parameters are
				// applied.
				mCamera.stopPreview();
				
				long cpFlag = SystemClock.uptimeMillis();				
				setCameraParameters();
				System.out.println( " CV: set Parameters in " + (SystemClock.uptimeMillis() - cpFlag) + " ms" );
				
				mCamera.startPreview();
				System.out.println( " CV: start preview ok" );
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			sendBidcMessage(1);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			System.out.println( " CV: surfaceCreated..." );

			// Opens camera 0 and attaches the surface; preview only starts later in
			// surfaceChanged, after the parameters are set.
			mCamera = Camera.open( 0 );
			if (mCamera == null) {
				System.out.println( " CV: open camera failed!" );
				sendBidcMessage(1);
			}
			else {
				mCamera.setDisplayOrientation(Global.gDisplayOriention);
				mCamera.setPreviewDisplay(holder);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			sendBidcMessage(1);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println( " CV: surfaceDestroyed..." );
		closeDriver();
	}

}
