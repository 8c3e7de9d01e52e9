/*
 * Drives an ID-card capture and recognition flow through one shared instance whose state is all
 * static. init must run first to store the Context, and the setters copy camera, text and layout
 * options into Global before a capture. Mini_camera_play starts the BIDC screen and blocks the
 * calling thread on m_photoReady until a permit arrives, then reports m_takeok. Mini_pic_ana
 * starts the ARecognise screen and runs startOcr. startOcr blocks on m_ocrPermit, passes the file
 * bytes to OcrAdapter.recognize, and posts message 1 to m_handler unless m_ocrCancel was set to 1.
 * The recognized card fields come back either as GBK bytes or as an array of eight strings.
 */
package scan.idcard.reg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera.Parameters;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class Common {

	/**
	 * Set only by init when not yet initialized and cleared by deinit; both screens are started
	 * from it.
	 */
	private static Context m_context      = null;
	private static Common  m_common       = new Common();
    /**
     * 1 after init, 0 before it or after deinit; Mini_camera_play refuses to run while it is 0.
     */
    private static byte    m_initok       = 0;
    
    /**
     * Image path that startOcr reads; each Mini_pic_ana call sets it, from filename when given,
     * else from Global.myImageFile.
     */
    protected static String    m_filePath   = null;
    /**
     * Receives a message with what = 1 after each recognition that was not canceled.
     */
    protected static Handler   m_handler    = null;
    /**
     * Capture outcome, read once m_photoReady is acquired; only 1 counts as success.
     */
    protected static byte      m_takeok     = 0;   
    
    /**
     * Starts with no permits; Mini_camera_play waits on it after starting the capture screen, so
     * each capture needs one release.
     */
    protected static Semaphore m_photoReady = new Semaphore(0);
    /**
     * Starts with no permits; startOcr waits on it before reading the image, so recognition does
     * not begin until a permit is released.
     */
    protected static Semaphore m_ocrPermit  = new Semaphore(0);
    
    //0 -- running, 1 -- canceled
    protected static byte      m_ocrCancel  = -1;  

    /**
     * Private so the object from getInstance is the only one; every field is static, so that
     * object only gives access to shared state.
     */
    private Common() {}
     
	/**
	 * Reads the whole file into one array sized from file.length(), looping because read may
	 * return fewer bytes than asked. Returns null when the length does not fit an int, when the
	 * stream ends early, or on any exception.
	 */
	private byte[] getBytesFromFile(File file){
		try {
			if(file.length() > Integer.MAX_VALUE)
			{
				return null;
			}

			InputStream is = new FileInputStream(file);  
			byte[] bytes = new byte[(int)file.length()];  
			int offset = 0;  
			int numRead = 0;  
			while (offset < bytes.length  
					&& (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {  
				offset += numRead;  
			}

			// stream ended before the whole file was read
			if (offset < bytes.length) {
				return null;
			}

			is.close();
			return bytes;
		} catch(Exception e) {
		}

		return null;
	}

    public static Common getInstance() {
    	return m_common;
    }

    /**
     * Reports true only when all three button images named in Global (chosen by setTerminalType)
     * exist under Global.DATA_FOLDER; the do-while(false) lets the first missing file break out
     * with false.
     */
    private boolean isAllFileOk() {
    	boolean ret = false;
    	do {
    		File file = new File(Global.DATA_FOLDER + Global.mCameraBmp);
    		if (!file.exists()) {
    			break;
    		}
    		
    		file = new File(Global.DATA_FOLDER + Global.mDefaultBmp);
    		if (!file.exists()) {
    			break;
    		}
    		
    		file = new File(Global.DATA_FOLDER + Global.mPressedBmp);
    		if (!file.exists()) {
    			break;
    		}
    		
    		ret = true;
    	}while(false);
    	
    	return ret;
    }
    
    /**
     * Takes leftover permits with zero-timeout tryAcquire until none remain, so a release from an
     * earlier run cannot start this run's recognition early; then marks recognition as running
     * (0).
     */
    private void resetOcrPermit() {
    	try {
    		while(true) {
				if(m_ocrPermit.tryAcquire(0, TimeUnit.MILLISECONDS)) {
					// drain a stale permit
				} else {
					break;
				}
			} 		
    		m_ocrCancel = 0;
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Same zero-timeout drain for the capture semaphore, leaving it with no permits before a new
     * capture screen starts.
     */
    private void resetPhotoReady() {
		try {
			while(true) {
				if(m_photoReady.tryAcquire(0, TimeUnit.MILLISECONDS)) {
					// drain a stale permit
				}else {
					break;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}	
	}
    
    /**
     * Blocks until an OCR permit arrives, and an interrupt returns null. Returns the filled
     * Bizcard only when recognize returns 1; a missing or unreadable file, a cancel, or any other
     * result gives null.
     */
    private Bizcard startOcr() {
    	Bizcard bc = null;
    	
    	int res = -1;
    	
    	try {
    		m_ocrPermit.acquire();
    	} catch(java.lang.InterruptedException e) {
    		System.out.println(" Common: acquire ocr permit failed...");
    		return bc;
    	}
    	
    	bc = new Bizcard();
    	
    	byte[] bmp = getBytesFromFile(new File(m_filePath));
    	if(bmp != null) {
    		res = OcrAdapter.recognize(bmp, 2, 1, bc, m_filePath);
    		// A cancel flag set to 1 during recognition is reset to 0, and the result is dropped
    		// without notifying m_handler.
    		if(m_ocrCancel == 1) {
    			m_ocrCancel = 0;
    			System.out.println(" Common: recognize canceled...");
    			return null;
    		} else {
    			Message msg = new Message();
    			msg.what = 1;
    			
    			m_handler.sendMessage(msg);
    			
    			System.out.println(" Common: recognize res=" + res);
    		}    		
    		
    		if(res == 1) {
    			return bc;
    		}else {
    			return null;
    		}  		   		
    	}else {
    		return null;
    	} 	
    }

	/**
	 * Returns 1 only when m_takeok is 1 once the photo permit arrives, otherwise -1; every
	 * precondition failure breaks out of the do-while(false) with -1.
	 */
	public int Mini_camera_play(byte[] filename, byte[] oemcode, int[] photolen) {
		int ret = -1;
		
		System.out.println(" Common: Mini_camera_play calling...");
		
		do
		{
			if (m_initok == 0) {				
				System.out.println(" Common: please init first...");
				break;
			}
			
			if (filename == null) {
				System.out.println(" Common: file path is null...");
				break;
			}
			
			if (!isAllFileOk()) {
				System.out.println(" Common: lost pic file...");
				break;
			}
			
			BidcLayout.mPhotoFlag  = false;
			
			// The path bytes are decoded as GBK; a path naming a directory is rejected, and its
			// parent becomes Global.myImageDir.
			try {
				// copy file path
				Global.myImageFile = new String(filename, "GBK");
				
				File picfile = new File(Global.myImageFile);
				if (picfile.isDirectory()) {
					System.out.println(" Common: pic path illegal...");
					break;
				}
				
				Global.myImageDir  = picfile.getParent();
				System.out.println(" Common: 拍照文件夹为" + Global.myImageDir);
				System.out.println(" Common: 拍照文件为" + Global.myImageFile);
			}catch(Exception e) {
				e.printStackTrace();
				System.out.println(" Common: analyse pic path fail...");
				break;
			}
			
			try {
					// Cleared before the screen starts so a success flag from an earlier capture is
					// not reported again, and the screen's own result is not cleared.
					m_takeok = 0;
					resetPhotoReady();
				    Intent intent = new Intent(m_context, BIDC.class);
				    m_context.startActivity(intent);
				    
					// Blocks the calling thread until m_photoReady is released, with no timeout,
					// so a capture that never releases leaves this call waiting.
					m_photoReady.acquire();
					
					if (m_takeok == 1) {
						System.out.println(" Common: take picture ok...");
						ret = 1;
					} else{
						System.out.println(" Common: take picture fail...");
					}
					
			} catch(Exception e) {
				   e.printStackTrace();
				   System.out.println(" Common: take picture fail, exception!!!");
			}			
		} while(false);		
		
		return ret;
	}
	
	/**
	 * Accepts a resolution only when x is at least 640, and y is not checked. Example: (1280, 720)
	 * stores both and returns 1, while (320, 240) returns -1 and leaves Global unchanged.
	 */
	public int Mini_camera_ratio(int x, int y) {
		int ret = -1;
		do {
			if(x < 640){
				break;
			}
			
			Global.gRatioX = x;
			Global.gRatioY = y;
			
			ret = 1;	
		}while(false);
		
		return ret;
	}
	
	/**
	 * Returns 1 and writes the GBK-encoded text, with its length in outlen[0], when recognition
	 * succeeds. When recognition fails, outlen[0] and outbuf[0] become 0; when the file is
	 * missing, neither is written. outbuf must be at least as long as the encoded text, since the
	 * arraycopy is not guarded.
	 */
	public int Mini_pic_ana(byte[] filename, byte[] recogType, int len, byte[] outbuf, int[] outlen) {		
		
		int ret = -1;
		// If decoding filename fails, the path from Global.myImageFile is kept.
		m_filePath = Global.myImageFile;
		
		if(filename != null) {
			try {
				m_filePath = new String(filename, "GBK");
			} catch(java.io.UnsupportedEncodingException e) {
				System.out.println("\r\n Common: get file path fail \r\n");
			}
		}
		
		System.out.println(m_filePath);
		
		do {
			if((new File(m_filePath)).exists() == false) {
				System.out.println("Common: file not exist...");
				break;	
			}
			
			try {
				// Draining comes before starting the screen, so the permit it grants for this run
				// is not drained.
				resetOcrPermit();
				
				Intent intent = new Intent(m_context, ARecognise.class);
				m_context.startActivity(intent);
				
				// Blocks until the OCR permit is released, because startOcr waits on m_ocrPermit.
				Bizcard bc = startOcr();
				
				String recognizeResult = null;
				if(bc == null) {
					outlen[0] = 0;
					outbuf[0] = 0;
				}else {
					// Eight labeled lines, each ending in a newline, in the order name, card
					// number, sex, ethnicity, birth, address, issuing authority, validity.
					recognizeResult = "姓名:" + bc.getBIDC_NAME() + "\n" +
							          "身份证号:" + bc.getBIDC_CARDNO() + "\n" +
							          "性别:" + bc.getBIDC_SEX() + "\n" +
							          "民族:" + bc.getBIDC_FOLK() + "\n" +
							          "出生:" + bc.getBIDC_BIRTHDAY() + "\n" +
							          "住址:" + bc.getBIDC_ADDRESS() + "\n" +
							          "签发机关:" + bc.getBIDC_ISSUE_AUTHORITY() + "\n" +
							          "有效期:" + bc.getBIDC_VALID_PERIOD() + "\n";
					
					System.out.println(recognizeResult);
					byte[] recResultAnsi = recognizeResult.getBytes("GBK");
					outlen[0] = recResultAnsi.length;
					System.arraycopy(recResultAnsi, 0, outbuf, 0, outlen[0]);
					
					ret = 1;
				}						
				
			} catch(java.io.UnsupportedEncodingException e) {
				System.out.println(" Common: convert string fail...");
			}
		} while(false);
		
		return ret;
	}
	
	/**
	 * Same flow as the buffer form, but returns eight label-prefixed strings with sex, ethnicity,
	 * birth and address ahead of the card number. Returns null when the file is missing or
	 * recognition fails.
	 */
	public String[] Mini_pic_ana(byte[] filename, byte[] recogType, int len) {
		m_filePath = Global.myImageFile;
		String[] recognizeResult = null;
		
		if(filename != null) {
			try {
				m_filePath = new String(filename, "GBK");
			} catch(java.io.UnsupportedEncodingException e) {
				System.out.println("\r\n Common: get file path fail \r\n");
			}
		}
		
		System.out.println(m_filePath);

		if((new File(m_filePath)).exists() == false) {
			System.out.println("Common: file not exist...");
		} else {		
			resetOcrPermit();			
			Intent intent = new Intent(m_context, ARecognise.class);
			m_context.startActivity(intent);
			
			Bizcard bc = startOcr();
			
			if(bc != null) {
				recognizeResult = new String[8];
				recognizeResult[0] = "姓名:" + bc.getBIDC_NAME();
				recognizeResult[1] = "性别:" + bc.getBIDC_SEX();
				recognizeResult[2] = "民族:" + bc.getBIDC_FOLK();
				recognizeResult[3] = "出生:" + bc.getBIDC_BIRTHDAY();
				recognizeResult[4] = "住址:" + bc.getBIDC_ADDRESS();
				recognizeResult[5] = "身份证号:" + bc.getBIDC_CARDNO();
				recognizeResult[6] = "签发机关:" + bc.getBIDC_ISSUE_AUTHORITY();
				recognizeResult[7] = "有效期:" + bc.getBIDC_VALID_PERIOD();
				
				for(int i=0; i<recognizeResult.length; i++) {
					System.out.println(recognizeResult[i]);
				}
			}					
		}
		
		return recognizeResult;
	}
	
	/**
	 * Clears the context and the init flag so a later init can store a new context.
	 */
	public void deinit() {
		m_context = null;
		m_initok  = 0;
	}
	
	/**
	 * The compression value is stored on every call, but the context only on the first call after
	 * start or deinit; a second init keeps the old context.
	 */
	public void init(Context context, int compress) {
		Global.gCompress = compress;
		
		if (m_initok == 0) {
			m_context = context;
			m_initok = 1;
		}
	}
	
	/**
	 * Uses a compression value of 80.
	 */
	public void init(Context context) {
        init(context, 80);
	}
	
	public void initLibDir(String libDir) {
        Global.LIB_FOLDER   = libDir;
        Global.gInitLibDirOk = true;
	}
	
	public boolean logout(String licensePath) {
		return true;
	}
	
	public boolean logoutbyte(byte[] licensePath, int len) {
		return true;
	}

	/**
	 * Clamps level to 0..3; 0 turns blur detection off, and 1 to 3 turn it on with a checking
	 * level one lower. Example: 5 clamps to 3 and stores 2, while -1 clamps to 0 and disables
	 * detection.
	 */
	public void setBlurDetectLevel(int level) {
		int originLevel = level;

		if (originLevel < 0) {
			originLevel = 0;
		} else if (originLevel > 3) {
			originLevel = 3;
		}

		if (originLevel == 0) {
			Global.setBlurDetection(false);
		} else {
			Global.setBlurDetection(true);
			Global.mImageCheckingLevel = originLevel - 1;
		}
	}
	
	public void setDisplayOrientation(int degree) {
		Global.gDisplayOriention = degree;
	}
	
	public void setExitInfo(String info) {
		setExitInfo(info, 20, Color.BLACK);
	}

	public void setExitInfo(String exitInfo, int exitInfoSize, int exitInfoColor) {
		Global.myExitInfo       = exitInfo;
		Global.myExitInfoSize   = exitInfoSize;
		Global.myExitInfoColor  = exitInfoColor;
	}

	/**
	 * 0 selects off, 1 on, and any other value auto.
	 */
	public void setFlashMode(int flashMode) {
		if (flashMode == 0) {
			Global.mFlashMode = Parameters.FLASH_MODE_OFF;
		} else if (flashMode == 1) {
			Global.mFlashMode = Parameters.FLASH_MODE_ON;
		} else {
			Global.mFlashMode = Parameters.FLASH_MODE_AUTO;
		}
	}
	
	/**
	 * 0 selects macro, 1 fixed, 2 infinity, and any other value autofocus.
	 */
	public void setFocusMode(int focusMode) {
		if (focusMode == 0) {
			Global.mFocusMode = Parameters.FOCUS_MODE_MACRO;
		} else if (focusMode == 1) {
			Global.mFocusMode = Parameters.FOCUS_MODE_FIXED;
		} else if (focusMode == 2) {
			Global.mFocusMode = Parameters.FOCUS_MODE_INFINITY;
		} else {
			Global.mFocusMode = Parameters.FOCUS_MODE_AUTO;
		}
	}
	
	public void setTakeAgainInfo(String takenInfo, int takenInfoSize, int takenInfoColor) {
		Global.mTakeInfo        = takenInfo;
		Global.mTakeInfoSize    = takenInfoSize;
		Global.mTakeInfoColor   = takenInfoColor;		
	}
	
	public void setTakeOkInfo(String takeOkInfo, int takeOkInfoSize, int takeOkInfoColor) {
		Global.mTakeOkInfo      = takeOkInfo;
		Global.mTakeOkInfoSize  = takeOkInfoSize;
		Global.mTakeOkInfoColor = takeOkInfoColor;
	}
	
	/**
	 * Only type 2 gets button size 40 and the _71 images; every other value gets size 100 and the
	 * _66 images. These names are the files isAllFileOk requires, so set the type before
	 * Mini_camera_play.
	 */
	public void setTerminalType(int terminalType) {
        Global.gTerminalType = terminalType;		
		System.out.println(" Common: terminal type=" + Global.gTerminalType);
		if (Global.gTerminalType != 2){
			Global.mMyButtonSize = 100;
			Global.mDefaultBmp   = "/default_background_66.png";
			Global.mPressedBmp   = "/pressed_background_66.png"; 
			Global.mCameraBmp    = "/camera_66.png";
		} else {
			Global.mMyButtonSize = 40;
			Global.mDefaultBmp   = "/default_background_71.png";
			Global.mPressedBmp   = "/pressed_background_71.png"; 
			Global.mCameraBmp    = "/camera_71.png";
		}
	}
	
	public void setTipInfo(String tipInfo) {
		setTipInfo(tipInfo, 20, Color.BLUE);
	}
	
	public void setTipInfo(String tipInfo, int tipInfoSize, int tipInfoColor) {
		Global.myTipInfo        = tipInfo;
		Global.myTipInfoSize    = tipInfoSize;
		Global.myTipInfoColor   = tipInfoColor;
	}
}
