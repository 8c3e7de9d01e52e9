package scan.idcard.reg;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera.Parameters;
import android.os.Environment;
import android.util.Log;

/**
 * Shared static settings read by the capture and recognition screens; the Common setters write
 * them.
 */
public class Global {
	
	public final static String SPACE  = " ";
	public final static String FSPACE = "  ";
	public final static String TAB    = "    ";	

	/**
	 * Resolved once when the class loads, so a later change of external storage is not picked up.
	 */
	protected final static String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getPath();	
	/**
	 * Folder holding the button images checked by Common.isAllFileOk; setLibDir replaces it and
	 * getLibDir returns it.
	 */
	protected static String       DATA_FOLDER      = SDCARD_ROOT_PATH + "/mini/font";		// the path to set dll...
	protected static String       IMAGE_FOLDER     = SDCARD_ROOT_PATH + "/sunnada/camera";	// the path to save files...
    public static String       LIB_FOLDER       = "/data/data/com.sunnada.cumini/lib/";			
	protected static int       mWidth           = 0;
	protected static int       mHeight          = 0;
	
	//for ini
	protected static String    myImageDir    	= SDCARD_ROOT_PATH + "/test";          // directory to save photos..
	protected static String    myImageName      = "test.jpg";                          // picture name to save...
	/**
	 * Joined without a separator, so the default file name ends up directly after "test" instead
	 * of inside that folder; Mini_camera_play overwrites this path before capture.
	 */
	protected static String    myImageFile      = myImageDir + myImageName;            // the full path of the file to save...
	
	protected static String    myTipInfo        = "请将身份证放入红框内后拍照！";         //the tip info
	protected static int	   myTipInfoSize    = 20;                                 //the size of tip info
    protected static int	   myTipInfoColor   = Color.BLUE;                         //the color of tip info
    
    protected static int	   mMyButtonSize    = 100;                                //the size of button    
    /**
     * Names start with "/" because they are appended straight to DATA_FOLDER.
     */
    protected static String    mDefaultBmp      = "/default_background_66.png";
    protected static String    mPressedBmp      = "/pressed_background_66.png";    
    protected static String    mCameraBmp       = "/camera_66.png";
    
    protected static boolean   mAudioSw         = true;                               //the flag of open audio
    protected static String	   mAudioInfo   	= "Close";                            //the audio info
    protected static int	   mAudioInfoSize   = 20;                                 //the size of audio info
    protected static int	   mAudioInfoColor  = Color.BLACK;                        //the color of audio info
    
    
    protected static String    myExitInfo       = "Exit";                             //the exit info
    protected static int	   myExitInfoSize   = 20;                                 //the size of exit info
    protected static int	   myExitInfoColor  = Color.BLACK;                        //the color of exit info
    
    protected static String    mTakeInfo     	= "重新拍照";                           // the info of taken picture
    protected static int	   mTakeInfoSize    = 15;                                 //the size of taken info
    protected static int	   mTakeInfoColor   = Color.BLACK;                        //the color of taken info
    
    protected static String    mTakeOkInfo       = "拍照完成";                           // the info of taken picture
    protected static int	   mTakeOkInfoSize   = 15;                                 //the size of taken info
    protected static int	   mTakeOkInfoColor  = Color.BLACK;                        //the color of taken info

    protected static int       gTerminalType     = 0;
    
    protected static int       gRatioX           = 1280;                                //horizontal resolution
    protected static int       gRatioY           = 1024;                                //vertical   resolution
        
    protected static int       gCompress         = 80;                                  //compression ratio...
    
    protected static String    mFlashMode        = Parameters.FLASH_MODE_OFF;
    protected static String    mFocusMode        = Parameters.FOCUS_MODE_AUTO;
    
    protected static boolean   mBlurDetection    = true;
    /**
     * Set by Common.setBlurDetectLevel to a value in 0..2.
     */
    protected static int       mImageCheckingLevel = 0;
    
    protected static Bitmap    gProcBmp          = null;
    protected static boolean   gInitLibDirOk     = false;
    protected static long      gSnapPhotoStart   = 0;    
    
    protected static int       gDisplayOriention = 0;
    
    /**
     * Asks for a collection and waits 100 ms; the call only suggests a collection, so memory is
     * not guaranteed to be freed.
     */
    public static void causeGc() {
    	try {
			System.gc();
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Log.e("InterruptedException", e.getMessage());
		}
    }
    
    public static String getLibDir() {
    	return DATA_FOLDER;
    }
    
    public static void setBlurDetection(boolean flag) {
    	mBlurDetection = flag;
    }
    
    public static void setLibDir(String libDir) {
    	DATA_FOLDER = libDir;
    }
}
