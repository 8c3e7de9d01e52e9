/*
 * Holds recognised card text as nine fields of five string slots each, plus a PinYin string;
 * callers write slots directly and read each field back through a getter that joins its non-empty
 * slots. The constructor runs reset, which fills every slot with "", so a new object starts with
 * no null slots.
 */
package scan.idcard.reg;

public class Bizcard {
	/**
	 * Number of slots per field; every array and the reset loop are sized by it.
	 */
	public static final int LEN_ALL = 5;

	public String[] BIDC_NAME = new String[LEN_ALL];
	public String[] BIDC_CARDNO = new String[LEN_ALL];
	public String[] BIDC_SEX = new String[LEN_ALL];
	public String[] BIDC_FOLK = new String[LEN_ALL];
	public String[] BIDC_BIRTHDAY = new String[LEN_ALL];
	public String[] BIDC_ADDRESS = new String[LEN_ALL];
	public String[] BIDC_ISSUE_AUTHORITY = new String[LEN_ALL];
	public String[] BIDC_VALID_PERIOD = new String[LEN_ALL];
	public String[] BIDC_MEMO = new String[LEN_ALL];
	
	public String PinYin;

	public Bizcard() {
		reset();
	}

	/**
	 * Each getter below works the same way: "" slots are skipped and the rest are joined with
	 * commas in slot order, so {"A","","B","",""} gives "A,B". When every slot is "" the result is
	 * null, not "". A null slot is not skipped: placed after a value it adds the text "null".
	 */
	public String getBIDC_ADDRESS() {
		String str = null;
		for( String s : BIDC_ADDRESS ) {
			if( !"".equals(s) ) {
				if (str != null)
					s = str + "," + s;
				str = s;
			}
		}
		return str;
	}
	
	public String getBIDC_BIRTHDAY() {
		String str = null;
		for( String s : BIDC_BIRTHDAY ) {
			if( !"".equals(s) ) {
				if (str != null)
					s = str + "," + s;
				str = s;
			}
		}
		return str;
	}
	
	public String getBIDC_CARDNO() {
		String str = null;
		for( String s : BIDC_CARDNO ) {
			if( !"".equals(s) ) {
				if (str != null)
					s = str + "," + s;
				str = s;
			}
		}
		return str;
	}
	
	public String getBIDC_FOLK() {
		String str = null;
		for( String s : BIDC_FOLK ) {
			if( !"".equals(s) ) {
				if (str != null)
					s = str + "," + s;
				str = s;
			}
		}
		return str;
	}
	
	public String getBIDC_ISSUE_AUTHORITY() {
		String str = null;
		for( String s : BIDC_ISSUE_AUTHORITY) {
			if( !"".equals(s) ) {
				if (str != null)
					s = str + "," + s;
				str = s;
			}
		}
		return str;
	}

	public String getBIDC_MEMO() {
		String str = null;
		for( String s : BIDC_MEMO) {
			if( !"".equals(s) ) {
				if (str != null)
					s = str + "," + s;
				str = s;
			}
		}
		return str;
	}
	
	public String getBIDC_NAME() {
		String str = null;
		for( String s : BIDC_NAME ) {
			if( !"".equals(s) ) {
				if (str != null)
					s = str + "," + s;
				str = s;
			}
		}
		return str;
	}
	
	public String getBIDC_SEX() {
		String str = null;
		for( String s : BIDC_SEX ) {
			if( !"".equals(s) ) {
				if (str != null)
					s = str + "," + s;
				str = s;
			}
		}
		return str;
	}
	
	public String getBIDC_VALID_PERIOD() {
		String str = null;
		for( String s : BIDC_VALID_PERIOD ) {
			if( !"".equals(s) ) {
				if (str != null)
					s = str + "," + s;
				str = s;
			}
		}
		return str;
	}
	
	public void reset() {
		for(int i = 0; i < LEN_ALL; i++) {
			BIDC_NAME[i] = "";
			BIDC_CARDNO[i] = "";
			BIDC_SEX[i] = "";			
			BIDC_FOLK[i] = "";
			BIDC_BIRTHDAY[i] = "";
			BIDC_ADDRESS[i] = "";
			BIDC_ISSUE_AUTHORITY[i] = "";
			BIDC_VALID_PERIOD[i] = "";
			BIDC_MEMO[i] = "";
		}
		PinYin = "";
	}
}
