/*
 * Runs one ID-card recognition end to end. recognize checks the language and starts a fresh
 * OcrEngine from the library folder's config. It then loads the image through ImageAdapter and may
 * ask the UI what to do with a blurred image. Finally it copies recognized fields into the
 * caller's Bizcard and releases the image, the fields and the engine. The static cancel and
 * pause/stop setters let other threads steer a call in progress.
 */
package scan.idcard.reg;

import android.os.Message;

import java.io.File;

public class OcrAdapter {

	// 设置OCR识别的最小识别尺寸要求
	public static final int MIN_WIDTH_LIMIT = 0;
	public static final int MIN_HEIGHT_LIMIT = 0;

	// 识别语言代码
	public static final int OCR_LAN_NIL = 0x00;
	// 英文识别标记
	public static final int OCR_LAN_ENGLISH = 0x01;
	// 简体中文识别标记
	public static final int OCR_LAN_CHINESE = 0x02;
	// 欧语系识别标记
	public static final int OCR_LAN_EUROPEAN = 0x03;
	// 俄语识别标记
	public static final int OCR_LAN_RUSSIAN = 0x04;
	// 日语识别标记
	public static final int OCR_LAN_JAPAN = 0x06;
	// 中欧语系识别标记, （与欧语系相对）
	public static final int OCR_LAN_CENTEURO = 0x07;

	// 识别模式代码
	// 簡體代碼标记
	public static final int OCR_CODE_NIL = 0x00;
	public static final int OCR_CODE_GB = 0x01;
	// 繁體代碼標記
	public static final int OCR_CODE_B5 = 0x02;
	// 簡體輸出為繁體代碼標記
	public static final int OCR_CODE_GB2B5 = 0x03;

	// 识别返回值
	public static final int RECOG_NONE = 0x00;
	public static final int RECOG_OK = 0x01;
	public static final int RECOG_SMALL = 0x02;
	public static final int RECOG_BLUR = 0x03;
	public static final int RECOG_LANGUAGE = 0x04;
	public static final int RECOG_CANCEL = -1;
	public static final int RECOG_FAIL = -2;



	/**
	 * Sets the flag that skips the blur prompt and raises the native cancel flag through
	 * OcrEngine.
	 */
	public static void cancel() {
		OPT_CANCEL = true;
		OcrEngine.cancel();
	}

	/**
	 * Volatile because recognize spins on pause while another thread changes these flags through
	 * set_pause and set_stop.
	 */
	private static volatile boolean pause = true;
	private static volatile boolean stop = true;
	public static void set_pause(boolean b) {
		pause = b;
	}
	public static void set_stop(boolean b) {
		stop = b;
	}

	private static boolean OPT_CANCEL = false;

	private OcrEngine mOcr = new OcrEngine();

	private ImageAdapter mImg = new ImageAdapter();

	public OcrAdapter() {
	}

	@Override
	public void finalize() {
		if (mImg != null) {
			mImg.finalize();
			mImg = null;
		}

		// closeBCR must come before OcrEngine.finalize, which clears the handles and the native
		// wrapper that closeBCR needs.
		if (mOcr != null) {
			mOcr.closeBCR();
			mOcr.finalize();
			mOcr = null;
		}
	}

	/**
	 * A wrapper of idcard recognition of the OcrEngine/ImageAdapter
	 * 
	 * @param imgData
	 *            (in) stream of image
	 * @param option
	 *            (in) OCR_CODE_GB / B5 / GB2B5
	 */

	public static int recognize(byte[] imgData, int lan, int option,
			Bizcard card, String KeyId) {

		// Russian, Japanese and the other language codes are rejected before any engine is
		// created.
		if ((lan != OCR_LAN_ENGLISH) && (lan != OCR_LAN_CHINESE)
				&& (lan != OCR_LAN_EUROPEAN))
			return RECOG_LANGUAGE;

		int result = RECOG_FAIL;

		OcrEngine engine = new OcrEngine();
		// Clears a cancel left over from an earlier call.
		OPT_CANCEL = false;

		File file = new File(Global.getLibDir());
		if (!file.exists()) {
			System.out
					.println("\r\n OcrAdapter: data files not exist...\r\n");
			return result;
		}

		boolean res = engine.startBCR(Global.getLibDir()
				+ "/ScanBcr_mob.cfg", Global.getLibDir(), lan);
		if (res) {
			ImageAdapter img = new ImageAdapter();
			res = img.init(1, 90);

			if (res)
				res = img.load(imgData, KeyId);

			if (res) {
				res = engine.loadImageMem(img.getData(), img.getWidth(),
						img.getHeight(), img.getComponent());

				if (res) {
					res = true;
					if (Global.mBlurDetection) {
						if (engine.isBlurImage()) {
							if (!OPT_CANCEL) {
								// With both flags true, the loop below waits for set_pause(false),
								// and the call returns RECOG_BLUR unless stop was set to false.
								// With no handler, it returns RECOG_BLUR at once.
								pause = true;
								stop = true;
								// ask the user and wait until the dialog answers
								if (Common.m_handler != null) {
									Message msg = new Message();
									msg.what = 2;
									Common.m_handler.sendMessage(msg);
									while (pause) {
										
									}
								}
								if (stop) {
									engine.freeImage();
									img.finalize();
									engine.closeBCR();
									return RECOG_BLUR;
								}
							}
						}
					}

					// performs OCR
					if (res) {

						if (engine.doImageBCR()) {

							result = RECOG_OK;

							// fields2Bizcard returns false only when card is null.
							if (!engine.fields2Bizcard(card, option)) {
								result = RECOG_FAIL;
							}

							engine.freeBFields();

						} else {
							if (engine.isCancel()) {
								result = RECOG_CANCEL;
								engine.freeBFields();
							} else {
								result = RECOG_FAIL;
							}
						}

						engine.freeImage();

					} // if (res)

				} // loadImageMem
			} // read

			img.finalize();
			engine.closeBCR();

		} else {
			System.out.println("\r\n OcrAdapter: start BCR failed...\r\n");
		}

		// engine.finalize runs last because it clears the handles that the calls above rely on.
		engine.finalize();

		return result;

	} // recognize()
}
