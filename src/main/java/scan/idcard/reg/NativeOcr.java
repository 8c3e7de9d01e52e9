/*
 * Java side of a JNI binding to a native ID-card OCR engine. The static initializer loads the
 * engine library, and the native methods pass engine, image and field handles as long values,
 * returning outputs through one-element long arrays or caller-supplied byte buffers. Progress and
 * cancel flags are static, so all instances share them.
 */
package scan.idcard.reg;

import android.util.Log;

public class NativeOcr {

	private static final String LIB1 = "IDCardengine";
	/**
	 * System.load needs this full file path, while LIB1 is a bare name that System.loadLibrary
	 * maps to the platform file name.
	 */
	private static final String LIB2 = Global.LIB_FOLDER + "libIDCardengine.so";

	private static int mProgress = 0;
	private static boolean mCancel = false;

	@Override
	public void finalize() {
	}

	public NativeOcr() {
		// Each new instance clears the shared flags, so a cancel requested earlier does not carry
		// over.
		reset();
	}

	static {
		try {
			// When the library folder was set up, the engine is loaded from there; otherwise the
			// default library search path is used.
			if (Global.gInitLibDirOk) {
				System.load(LIB2);
			} else {
				System.loadLibrary(LIB1);
			}
		} catch (Exception e) {
			Log.e("JNI", e.toString());
		}

		mProgress = 0;
		mCancel = false;
	}

	public static void reset() {
		mProgress = 0;
		mCancel = false;
	}

	public native int getVersionString(byte[] version, int len);

	/**
	 * @param pEngine
	 * @param szOption
	 *            0:"GetVer", // 获取识别引擎版本信息，量化版本是直接写入识别引擎内部的
	 * 
	 *            1:"TurnJDFlag", // 是否允许识别旋转90度的图片
	 * 
	 *            2:"MultiPageJD", // 是否多页识别判断,默认为false
	 * 
	 *            3:"GetItemNum", // 获取需要识别的字段的个数,只读属性
	 * 
	 *            4:"RecogThr", // 设置图像前处理的强度参数,0~3，默认为0
	 * 
	 *            5:"FuncFlag", // 功能使用许可设定,默认为0
	 * 
	 *            6:"BinThr", // 设置是否进行图像二值化，0为自动，1为强制二值化，2为强制使用灰度图像,默认为0
	 * 
	 *            7:"MediaFlag", // 是否是用手机或数码相机去拍摄字符图片进行识别
	 *            //用手机或数码相机去拍摄字符图片区别于传真字符图片和扫描仪获取的图片
	 * 
	 *            8:"LanFlag", // 增加对语言别的识别判断,识别日文和俄文。
	 * 
	 *            9:"CheckBlur", // isImageBlur,1为运动模糊,2为失焦模糊
	 * 
	 *            18:"RecogItem" // 设置身份证识别的栏目
	 * @param pValue
	 */
	public native int setoption(long pEngine, byte[] szOption, byte[] pValue);

	public native int getPinYin(long pField, byte[] pBuf, int nLen);

	public native int hasPinYin(long pField);

	public native int closeBCR(long[] ppEngine);

	public native long loadImageMem(long pEngine, long pImgData, int nWidth, int nHeight, int nComponent);

	public native long getYData(byte[] pImgData, int nWidth, int nHeight);

	/**
	 * As OcrEngine reads it, 1 means success with the first field handle in ppBcrField[0], and 3
	 * means cancelled.
	 */
	public native int doImageBCR(long pEngine, long pImgData, long[] ppBcrField);

	public native int DoLineOCR(long pEngine, long hSrcImage, byte[] cfg, int level);

	public native int getFieldId(long pField);

	public native int getFieldText(long pField, byte[] pBuf, int nLen);

	public native long getNextField(long pField);

	public native void freeBField(long pEngine, long pField, int flag);

	public native int imageChecking(long pEngine, long imgInfo, int level);

	public static void setCancel(boolean bCancel) {
		mCancel = bCancel;
	}

	public native int getheadImgRect(long pField, int[] rect);
	
	public native int getangle(long hField, int pAngle);

	public native int codeConvert(long pField, byte[] pBuf, int nLen);

	/**
	 * Returns 1 on success and writes the new engine handle into ppEngine[0], which OcrEngine
	 * passes to every later call.
	 */
	public native int startBCR(long[] ppEngine, byte[] szLibDir, byte[] cfgFile, int nDirection);

	public native int getLastErr(long pEngine, byte[] szErrorCode, int size);
	
	public native int freeImage(long pEngine, long[] ppBImage);

	public native int ImageConvert(long imgSrc, long imgDst, int mode);

	public native int CodeConvert(long pField, byte[] pBuf, int nLen);
}
