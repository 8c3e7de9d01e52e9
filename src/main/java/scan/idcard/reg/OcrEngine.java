package scan.idcard.reg;

public class OcrEngine {// OCR

	/**
	 * One-element arrays give native calls an out-parameter; the matching m_p fields mirror
	 * element 0.
	 */
	protected long[] m_ppEngine = null;
	protected long[] m_ppImage = null;
	protected long[] m_ppField = null;

	protected long m_pEngine = 0;
	protected long m_pImage = 0;
	protected long m_pField = 0;
	protected long m_pCurField = 0;

	protected NativeOcr mOcr = null;

	protected boolean mBeCancel = false;

	// 字段
	private static final int BIDC_NAME = 0x01;
	// 老的证
	private static final int BIDC_CARDNO_M71 = 0x02;
	private static final int BIDC_SEX_M71 = 0x03;
	private static final int BIDC_FOLK_M71 = 0x04;
	// 新的证
	private static final int BIDC_CARDNO = 0x03;
	private static final int BIDC_SEX = 0x04;
	private static final int BIDC_FOLK = 0xB;

	private static final int BIDC_BIRTHDAY = 0x05;
	private static final int BIDC_ADDRESS = 0x06;
	private static final int BIDC_ISSUE_AUTHORITY = 0x07;
	private static final int BIDC_VALID_PERIOD_M71 = 0x08;
	private static final int BIDC_VALID_PERIOD = 0x09; // new idcard

	public OcrEngine() {
		m_ppEngine = new long[1]; // BCR engine handle
		m_ppImage = new long[1];
		m_ppField = new long[1];

		mOcr = new NativeOcr();
	}

	public static void cancel() {
		System.out.println(" call NativeOcr.setCancel()...");
		NativeOcr.setCancel(true);
	}

	/**
	 * Only drops references and zeroes handles; native memory must be released first through
	 * freeImage, freeBFields and closeBCR.
	 */
	@Override
	public void finalize() {
		m_ppEngine = null;
		m_ppImage = null;
		m_ppField = null;

		mOcr = null;

		m_pEngine = 0;
		m_pImage = 0;
		m_pField = 0;
	}

	/**
	 * Loading image data to engine
	 * 
	 * @param pBuf
	 *            (in) image data.
	 * @param nWidth
	 *            (in) width of the image.
	 * @param nHeight
	 *            (in) height of the image.
	 * @param nByte
	 *            (in) bytes of color image(24/8)
	 * @return true - succeeded
	 * @return false - no image data or loading failed.
	 */
	public boolean loadImageMem(long pBuf, int nWidth, int nHeight, int nByte) {

		boolean OK = false;

		// A zero buffer pointer skips the native call and leaves m_pImage unchanged.
		if (pBuf != 0) {
			m_pImage = mOcr.loadImageMem(m_pEngine, pBuf, nWidth, nHeight,
					nByte);
			if (m_pImage != 0) {
				m_ppImage[0] = m_pImage;
				OK = true;
			}
		}

		return OK;
	}

	/**
	 * get YUV data
	 * 
	 * @param imgData
	 *            :origin image data(RGB)
	 * @param width
	 *            :image width
	 * @param height
	 *            :image height
	 * @return pointer
	 */
	public long getYData(byte[] imgData, int width, int height) {
		return mOcr.getYData(imgData, width, height);
	}

	/**
	 * Frees image buffer after performs OCR.
	 */
	public void freeImage() {
		if (mOcr != null) {
			mOcr.freeImage(m_pEngine, m_ppImage);
			// Handles are zeroed after the free so a second call passes 0 to the native side.
			m_ppImage[0] = 0;
			m_pImage = 0;
		}
	}

	/**
	 * Initializes the OCR engine with resource file, font files, etc.
	 * 
	 * @param cfgPath
	 *            (in) file path of configure file (ScanBcr_mob.cfg)
	 * 
	 * @param libDir
	 *            (in) resource folder
	 * 
	 * @param Language
	 *            (in) recognition language
	 * 
	 */
	public boolean startBCR(String cfgPath, String libDir, int Language) {

		boolean OK = true;

		if (mOcr.startBCR(m_ppEngine,
				StringManager.convertUnicodeToAscii(libDir),
				StringManager.convertUnicodeToAscii(cfgPath), Language) == 1) {
			m_pEngine = m_ppEngine[0];
		} else {
			OK = false;
		}

		return OK;
	}

	public void closeBCR() {

		// Safe to call twice: the second call passes a zero handle; after finalize() the null
		// checks skip it.
		if ((m_ppEngine != null) && (mOcr != null)) {
			mOcr.closeBCR(m_ppEngine);
			m_ppEngine[0] = 0;
			m_pEngine = 0;
		}
	}

	public boolean doImageBCR() {

		boolean OK = true;
		// Cleared per run so isCancel() reflects only this doImageBCR call.
		mBeCancel = false;

		int nRet = mOcr.doImageBCR(m_pEngine, m_pImage,
				m_ppField);
		System.out.println(" doImageBCR res=" + nRet);
		if (nRet == 1) {
			// The field list head is kept in m_pField for freeing; m_pCurField is the walking
			// cursor.
			m_pField = m_ppField[0];
			m_pCurField = m_pField;
		} else {
			// 3 means the recognition was cancelled
			if (nRet == 3) {
				mBeCancel = true;
			}
			OK = false;
		}

		return OK;
	}

	public boolean isCancel() {
		return mBeCancel;
	}

	public void freeBFields() {
		if (mOcr != null) {
			mOcr.freeBField(m_pEngine, m_pField, 0);
			m_ppField[0] = 0;
			m_pField = 0;
			m_pCurField = 0;
		}
	}

	/**
	 * Gets the current field's ID.
	 * 
	 * @return ID of current field
	 */
	public int getFieldId() {
		int id = 0;
		long property = m_pCurField;

		id = mOcr.getFieldId(property);

		return id;
	}

	/**
	 * Gets the current field's content
	 * 
	 * @param res
	 *            (unused)
	 * @return content string of current field
	 */
	public String getFieldText(int res) {

		long property = m_pCurField;
		// Fixed 512-byte buffer; text beyond what the native side writes in 512 bytes is not
		// returned. The option argument is not used.
		byte[] pBuf = new byte[512];
		mOcr.getFieldText(property, pBuf, 512);
		String text = StringManager.convertGbkToUnicode(pBuf);
		return text;
	}

	/**
	 * Gets the current field's pinyin
	 * 
	 * @return pinyin string of current field
	 */
	public String getPinYin() {

		long property = m_pCurField;
		byte[] pBuf = new byte[256];
		mOcr.getPinYin(property, pBuf, 256);
		String text = StringManager.convertGbkToUnicode(pBuf);
		return text;
	}

	/**
	 * Checks whether the current field has pinyin
	 * 
	 * @return T/F
	 */
	public boolean hasPinYin() {

		long property = m_pCurField;
		return mOcr.hasPinYin(property) == 1;
	}

	/**
	 * Moves to next field
	 */
	public void getNextField() {
		// Once the cursor reaches 0 it stays there; no native call is made with a zero field.
		if (!isFieldEnd()) {
			m_pCurField = mOcr.getNextField(m_pCurField);
		}
	}

	public boolean isFieldEnd() {
		return m_pCurField == 0;
	}

	/**
	 * Picks out IDC-Card information from the OCR fields.
	 * 
	 * @param card
	 * @param option
	 *            (in) passed to getFieldText
	 * @return false if card is null
	 */
	public boolean fields2Bizcard(Bizcard card, int option) {

		if (card != null) {

			int nUserNum = 0;
			int nCardNum = 0;
			int nSexNum = 0;
			int nYearNum = 0;
			int nFolkNum = 0;
			int nAddrNum = 0;
			int nLimitNum = 0;
			int nIssueNum = 0;

			// Walks the list once from the cursor, leaving it at 0; a second call on the same
			// result finds no fields.
			while (!isFieldEnd()) {
				// 区分老的和新的二代证，区分是因为字段ID冲突。
				if (Global.gTerminalType == 2){
					switch (getFieldId()) {
					case BIDC_NAME:
						// At most 5 entries per kind are kept; later fields of that kind are
						// dropped. Each entry is appended with +=, so the card arrays must hold
						// non-null strings or the text gets a "null" prefix.
						if (nUserNum < Bizcard.LEN_ALL) {
							card.BIDC_NAME[nUserNum] += getFieldText(option);
							nUserNum++;
						}
						break;
					case BIDC_SEX_M71:
						if (nSexNum < Bizcard.LEN_ALL) {
							card.BIDC_SEX[nSexNum] += getFieldText(option);
							nSexNum++;
						}
						break;
					case BIDC_FOLK_M71:
						if (nFolkNum < Bizcard.LEN_ALL) {
							card.BIDC_FOLK[nFolkNum] += getFieldText(option);
							nFolkNum++;
						}
						break;
					case BIDC_CARDNO_M71:
						if (nCardNum < Bizcard.LEN_ALL) {
							card.BIDC_CARDNO[nCardNum] += getFieldText(option);
							nCardNum++;
						}
						break;
					case BIDC_BIRTHDAY:
						if (nYearNum < Bizcard.LEN_ALL) {
							card.BIDC_BIRTHDAY[nYearNum] += getFieldText(option);
							nYearNum++;
						}
						break;
					case BIDC_ADDRESS:
						if (nAddrNum < Bizcard.LEN_ALL) {
							card.BIDC_ADDRESS[nAddrNum] += getFieldText(option);
							nAddrNum++;
						}
						break;
					case BIDC_ISSUE_AUTHORITY:
						if (nIssueNum < Bizcard.LEN_ALL) {
							card.BIDC_ISSUE_AUTHORITY[nIssueNum] += getFieldText(option);
							nIssueNum++;
						}
						break;
					case BIDC_VALID_PERIOD_M71:
						if (nLimitNum < Bizcard.LEN_ALL) {
							card.BIDC_VALID_PERIOD[nLimitNum] += getFieldText(option);
							nLimitNum++;
						}
						break;
					default:
						break;
					}
				}else{
					switch (getFieldId()) {
					case BIDC_NAME:
						if (nUserNum < Bizcard.LEN_ALL) {
							card.BIDC_NAME[nUserNum] += getFieldText(option);
							nUserNum++;
						}
						break;
					case BIDC_SEX:
						if (nSexNum < Bizcard.LEN_ALL) {
							card.BIDC_SEX[nSexNum] += getFieldText(option);
							nSexNum++;
						}
						break;
					case BIDC_FOLK:
						if (nFolkNum < Bizcard.LEN_ALL) {
							card.BIDC_FOLK[nFolkNum] += getFieldText(option);
							nFolkNum++;
						}
						break;
					case BIDC_CARDNO:
						if (nCardNum < Bizcard.LEN_ALL) {
							card.BIDC_CARDNO[nCardNum] += getFieldText(option);
							nCardNum++;
						}
						break;
					case BIDC_BIRTHDAY:
						if (nYearNum < Bizcard.LEN_ALL) {
							card.BIDC_BIRTHDAY[nYearNum] += getFieldText(option);
							nYearNum++;
						}
						break;
					case BIDC_ADDRESS:
						if (nAddrNum < Bizcard.LEN_ALL) {
							card.BIDC_ADDRESS[nAddrNum] += getFieldText(option);
							nAddrNum++;
						}
						break;
					case BIDC_ISSUE_AUTHORITY:
						if (nIssueNum < Bizcard.LEN_ALL) {
							card.BIDC_ISSUE_AUTHORITY[nIssueNum] += getFieldText(option);
							nIssueNum++;
						}
						break;
					case BIDC_VALID_PERIOD:
						if (nLimitNum < Bizcard.LEN_ALL) {
							card.BIDC_VALID_PERIOD[nLimitNum] += getFieldText(option);
							nLimitNum++;
						}
						break;
					default:
						break;
					}
				}


				// Pinyin of every field that has one is appended to one string, each followed by a
				// space, e.g. two name fields give "zhang san ".
				if (hasPinYin()) {
					card.PinYin += getPinYin();
					card.PinYin += " ";
				}

				getNextField();

			}
			return true;
		} // card!= null

		return false;
	}

	// imageChecking returns 2 for a blurred image
	public boolean isBlurImage() {
		// Only the result 2 counts as blurred; any other return from imageChecking is treated as
		// not blurred.
		if (mOcr != null)
			return mOcr.imageChecking(m_pEngine, m_pImage,
					Global.mImageCheckingLevel) == 2;
		else
			return false;
	}
}
