/*
 * Reads an image file into memory and runs OcrAdapter.recognize on it, returning the recognized
 * card fields as a string array. recognise checks the path, then startOcr loads the bytes through
 * getBytesFromFile and keeps the filled Bizcard only on success. The static m_ocrCancel flag lets
 * a cancel discard a result. One eagerly created instance is shared through getInstance.
 */
package scan.idcard.reg;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class SunnadaOcr {

	protected static byte m_takeok = 0;
	protected static byte m_ocrCancel = -1;

	private static SunnadaOcr m_common = new SunnadaOcr();

	private SunnadaOcr() {
	}

	private byte[] getBytesFromFile(File f) {
		byte[] f_bytz = null;

		try {
			// Returns null for a file too large for an int-sized array, for a stream that ends
			// early, and for any exception, which is swallowed.
			if (f.length() > Integer.MAX_VALUE) {
				return null;
			}
			InputStream fis = new FileInputStream(f);
			byte[] buffer = new byte[(int) f.length()];

			int offset = 0;
			int read;
			// read may return fewer bytes than requested, so the loop advances offset until the
			// buffer is full.
			while (offset < buffer.length) {
				read = fis.read(buffer, offset, buffer.length - offset);
				// 文件提前结束时返回 null
				if (read < 0) {
					return null;
				}
				offset += read;
			}
			fis.close();
			f_bytz = buffer;
		} catch (Exception e) {
		}
		return f_bytz;
	}

	public static SunnadaOcr getInstance() {
		return (m_common);
	}
	
	private Bizcard startOcr(String path) {
		Bizcard bizcard = null;
		Bizcard bizcard2 = new Bizcard();
		int res = 0;
		File inf = new File(path);

		byte b_indat[] = getBytesFromFile(inf);
		if (b_indat != null) {
			res = OcrAdapter.recognize(b_indat, 2, 1, bizcard2, path);
			// A cancel (flag value 1) discards the result even if recognition succeeded and resets
			// the flag to 0. Otherwise only res == 1 returns the filled Bizcard, and every other
			// case returns null.
			if (m_ocrCancel == 1) {
				m_ocrCancel = 0;// 复位取消标记

				System.out.println(" Common: recognize canceled...");
			} else {
				System.out.println(" Common: recognize res=" + res);
				if (res == 1) {
					bizcard = bizcard2;
				}
			}

		}

		return bizcard;
	}

	public String[] recognise(String filePath) {
		if (filePath == null || "".equals(filePath.trim())) {
			System.out.println("param illegal!");
			return null;
		}
		
		String[] info = null;
		File file = new File(filePath);
        if(!file.exists()) {
        	System.out.println("file no exist!");
        	return null;
        }
        
        Bizcard card = startOcr(filePath);
        if (card != null) {
        	// Eight fields in fixed order: name, sex, folk, birthday, address, card number,
        	// issuing authority and valid period. A blank path, a missing file or a failed OCR all
        	// return null.
        	info = new String[] {card.getBIDC_NAME(), card.getBIDC_SEX(), card.getBIDC_FOLK(), card.getBIDC_BIRTHDAY(), 
        			card.getBIDC_ADDRESS(), card.getBIDC_CARDNO(), card.getBIDC_ISSUE_AUTHORITY(), card.getBIDC_VALID_PERIOD()};
        }
        return info;
	}
	
}
