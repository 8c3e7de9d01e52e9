/*
 * Decodes a card record received as a byte array into public text fields, a 1024-byte photo and a
 * 1295-byte raw copy. parseExtended finds its fields from a length read at bytes 3 and 4 and a
 * start offset of 10 or 12, while parseLegacy reads every field at fixed positions. Both decode
 * each field as UTF-16LE text with padding trimmed and branch on whether the card-type code
 * contains 'I'. Both then hand the values to one of two private constructors that copy the byte
 * arrays, and both return null when any step throws.
 */
package com.bluetooth.link;

import com.evberia.custinforegist.CommonUtils;

public final class IdentityCard2 {
	@SuppressWarnings("unused")
	private static String TAG = "IdentityCardZ";
	public String address;
	public String birthDate;
	/**
	 * 0 for the layout with address and ethnicity; 1 when the card-type code contains 'I' and the
	 * English-name layout is used.
	 */
	public int cardType;
	public String cardVersion;
	public String ethnicity;
	/**
	 * True from the constructor that copies an extra photo and false from the other parsing
	 * constructor; the public no-argument constructor leaves it null.
	 */
	public Boolean hasExtraPhoto;

	public String idNumber;

	public String issuingAuthority;
	public String issuingOrg;

	public String name;

	public String nationalityCode;
	public String gender;

	/**
	 * Start and end dates joined with '-', so two empty dates give just "-".
	 */
	public String validity;
	public String englishName;

	/**
	 * Allocated at 1024 bytes by every constructor; the parsing constructors copy exactly that
	 * many bytes into it.
	 */
	public byte[] photo;
	/**
	 * Stays null unless the record carried a second photo.
	 */
	public byte[] extraPhoto;
	/**
	 * 1295 bytes in the fixed layout that parseLegacy reads; parseExtended builds it by shifting
	 * the input four bytes.
	 */
	public byte[] rawData;
	/** The card's own id (DN) as hex, when the reader was asked for it. */
	public String cardId;

	/**
	 * Leaves every text field and hasExtraPhoto null and allocates empty photo and raw buffers for
	 * a caller to fill.
	 */
	public IdentityCard2() {
		this.photo = new byte[1024];
		this.rawData = new byte[1295];
	}

	/**
	 * Copies exactly 1024 photo bytes and 1295 raw bytes, so a shorter source array throws
	 * ArrayIndexOutOfBoundsException, which the parsers catch and turn into a null result.
	 */
	private IdentityCard2(String name, String gender, String ethnicity,
			String birthDate, String address, String idNumber,
			String issuingAuthority, String validityStart,
			String validityEnd, String englishName, String nationalityCode,
			String cardVersion, String issuingOrg, int cardType, byte[] photo,
			byte[] raw) {
		this.name = name;
		this.gender = gender;
		this.ethnicity = ethnicity;
		this.birthDate = birthDate;
		this.address = address;
		this.idNumber = idNumber;

		this.issuingAuthority = issuingAuthority;
		this.validity = validityStart + "-" + validityEnd;
		this.photo = new byte[1024];
		this.rawData = new byte[1295];

		System.arraycopy(photo, 0, this.photo, 0, 1024);
		System.arraycopy(raw, 0, this.rawData, 0, 1295);
		this.hasExtraPhoto = Boolean.valueOf(false);

		this.englishName = englishName;
		this.nationalityCode = nationalityCode;

		this.cardVersion = cardVersion;

		this.issuingOrg = issuingOrg;

		this.cardType = cardType;
	}

	/**
	 * Like the other parsing constructor, but it also copies a 1024-byte extraPhoto and sets
	 * hasExtraPhoto to true.
	 */
	private IdentityCard2(String name, String gender, String ethnicity,
			String birthDate, String address, String idNumber,
			String issuingAuthority, String validityStart,
			String validityEnd, String englishName, String nationalityCode,
			String cardVersion, String issuingOrg, int cardType, byte[] photo,
			byte[] raw, byte[] extraPhoto){
		this.name = name;
		this.gender = gender;
		this.ethnicity = ethnicity;
		this.birthDate = birthDate;
		this.address = address;
		this.idNumber = idNumber;
		this.issuingAuthority = issuingAuthority;
		this.validity = validityStart + "-" + validityEnd;
		this.photo = new byte[1024];
		this.rawData = new byte[1295];
		this.extraPhoto = new byte[1024];

		System.arraycopy(photo, 0, this.photo, 0, 1024);
		System.arraycopy(raw, 0, this.rawData, 0, 1295);
		System.arraycopy(extraPhoto, 0, this.extraPhoto, 0, 1024);
		this.hasExtraPhoto = Boolean.valueOf(true);

		this.englishName = englishName;
		this.nationalityCode = nationalityCode;

		this.cardVersion = cardVersion;

		this.issuingOrg = issuingOrg;

		this.cardType = cardType;
	}

	/**
	 * Fields are read in sequence and offset advances by each field's width. Both branches end 256
	 * bytes past the start offset, which is where the photo begins. Any exception, such as a
	 * non-numeric gender code or a record too short for a copy, is printed and null is returned,
	 * so callers must check for null.
	 */
	public static IdentityCard2 parseExtended(byte[] rawData) {
		IdentityCard2 result = null;
		try {			
			byte[] tem = new byte[120];
			String name = "";
			String gender = "";
			String ethnicity = "";
			String birthDate = "";
			String address = "";
			String idNumber = "";
			String issuingAuthority = "";
			String validityStart = "";
			String validityEnd = "";
			String englishName = "";
			String nationalityCode = "";
			String cardVersion = "";
			String issuingOrg = "";
			int cardType = 0;
			// The two bytes at indices 3 and 4 give the record length, which picks the start
			// offset and decides whether an extra photo is present.
			int length = CommonUtils.bytesToIntLittleEndian(new byte[] {
					rawData[3], rawData[4] });
			// Example: length 1285 gives offset 10, so the card-type code is read at bytes 258 and
			// 259; a length of 1286 or more gives offset 12 and reads it at 260 and 261.
			int offset = length <= 1285 ? 10 : 12;
			byte[] cardTypeBuff = new byte[2];
			// The type code is read before the branch, 248 bytes into the field block, because it
			// decides which layout the fields in front of it use.
			System.arraycopy(rawData, offset + 248, cardTypeBuff, 0, 2);
			String typeR = new String(cardTypeBuff, "utf-16le").trim();

			if (typeR.contains("I")) {
				cardType = 1;
				System.arraycopy(rawData, offset, tem, 0, 120);
				englishName = new String(tem, "utf-16le").trim();
				offset += 120;

				byte[] sexRaw = new byte[2];
				System.arraycopy(rawData, offset, sexRaw, 0, 2);
				// The single UTF-16 character must parse as an integer; otherwise
				// NumberFormatException ends the parse with null.
				gender = CommonUtils.genderName(Integer
						.valueOf(new String(sexRaw, "utf-16le").trim())
						.intValue());
				offset += 2;

				byte[] idNumRaw = new byte[30];
				System.arraycopy(rawData, offset, idNumRaw, 0, 30);
				idNumber = new String(idNumRaw, "utf-16le").trim();
				offset += 30;

				byte[] ncRaw = new byte[6];
				System.arraycopy(rawData, offset, ncRaw, 0, 6);
				nationalityCode = new String(ncRaw, "utf-16le").trim();
				offset += 6;

				byte[] rawName = new byte[30];
				System.arraycopy(rawData, offset, rawName, 0, 30);
				name = new String(rawName, "utf-16le").trim();
				offset += 30;

				byte[] rawStart = new byte[16];
				System.arraycopy(rawData, offset, rawStart, 0, 16);
				validityStart = new String(rawStart, "utf-16le").trim();
				offset += 16;

				byte[] rawEnd = new byte[16];
				System.arraycopy(rawData, offset, rawEnd, 0, 16);
				validityEnd = new String(rawEnd, "utf-16le").trim();
				offset += 16;

				byte[] rawBD = new byte[16];
				System.arraycopy(rawData, offset, rawBD, 0, 16);
				birthDate = new String(rawBD, "utf-16le").trim();
				offset += 16;

				byte[] rawCV = new byte[4];
				System.arraycopy(rawData, offset, rawCV, 0, 4);
				cardVersion = new String(rawCV, "utf-16le").trim();
				offset += 4;

				byte[] rawIO = new byte[8];
				System.arraycopy(rawData, offset, rawIO, 0, 8);
				issuingOrg = new String(rawIO, "utf-16le").trim();
				offset += 8;
				// From the English name through the issuing org the fields span 248 bytes; this
				// skips the next 8, which hold the card-type code read earlier, leaving offset 256
				// past the start.
				offset += 8;

			} else {
				cardType = 0;
				System.arraycopy(rawData, offset, tem, 0, 30);
				name = new String(tem, "utf-16le").trim();
				offset += 30;

				byte[] sexRaw = new byte[2];
				System.arraycopy(rawData, offset, sexRaw, 0, 2);
				gender = CommonUtils.genderName(Integer
						.valueOf(new String(sexRaw, "utf-16le").trim())
						.intValue());
				offset += 2;

				byte[] nameRaw = new byte[4];
				System.arraycopy(rawData, offset, nameRaw, 0, 4);
				// Ethnicity comes from a two-character numeric code, so non-digit text here also
				// ends the parse with null.
				ethnicity = CommonUtils.nationName(Integer
						.valueOf(new String(nameRaw, "utf-16le").trim())
						.intValue());

				offset += 4;

				byte[] birthDateRaw = new byte[16];
				System.arraycopy(rawData, offset, birthDateRaw, 0, 16);
				birthDate = new String(birthDateRaw, "utf-16le").trim();
				offset += 16;

				byte[] addressRaw = new byte[70];
				System.arraycopy(rawData, offset, addressRaw, 0, 70);
				address = new String(addressRaw, "utf-16le").trim();
				offset += 70;

				byte[] idNumRaw = new byte[36];
				System.arraycopy(rawData, offset, idNumRaw, 0, 36);
				idNumber = new String(idNumRaw, "utf-16le").trim();
				offset += 36;

				byte[] issuingAuthorityRaw = new byte[30];
				System.arraycopy(rawData, offset, issuingAuthorityRaw, 0, 30);
				issuingAuthority = new String(issuingAuthorityRaw, "utf-16le")
						.trim();
				offset += 30;

				byte[] validityStartRaw = new byte[16];
				System.arraycopy(rawData, offset, validityStartRaw, 0, 16);
				validityStart = new String(validityStartRaw, "utf-16le").trim();
				offset += 16;

				byte[] validityEndRaw = new byte[16];
				System.arraycopy(rawData, offset, validityEndRaw, 0, 16);
				validityEnd = new String(validityEndRaw, "utf-16le").trim();
				offset += 16;

				// The remarks field runs from 220 to 256 past the start, so it covers the
				// card-type code position at 248.
				byte[] remarksRaw = new byte[36];
				System.arraycopy(rawData, offset, remarksRaw, 0, 36);
				String remarks = new String(remarksRaw, "utf-16le").trim();

				offset += 36;
			}

			// With start offset 10 the photo occupies bytes 266 to 1289 of the input.
			byte[] photo = new byte[1024];
			System.arraycopy(rawData, offset, photo, 0, 1024);
			offset += 1024;

			// Four fixed bytes go in front of the first 1291 input bytes, which moves a record
			// with start offset 10 onto parseLegacy's positions: the type code moves from 258 to
			// 262 and the photo from 266 to 270.
			byte[] raw = new byte[1295];
			raw[0] = -86;
			raw[1] = -86;
			raw[2] = -86;
			raw[3] = -106;
			System.arraycopy(rawData, 0, raw, 4, 1291);

			// The extra photo follows the first photo directly.
			byte[] extraPhoto = new byte[1024];

			// 2309 is 1285 plus 1024, so a length this large leaves room for a second 1024-byte
			// photo read directly after the first one.
			if (length >= 2309) {
				System.arraycopy(rawData, offset, extraPhoto, 0, 1024);
				result = new IdentityCard2(name, gender, ethnicity, birthDate,
						address, idNumber, issuingAuthority, validityStart,
						validityEnd, englishName, nationalityCode, cardVersion,
						issuingOrg, cardType, photo, raw, extraPhoto);
			} else {
				result = new IdentityCard2(name, gender, ethnicity, birthDate,
						address, idNumber, issuingAuthority, validityStart,
						validityEnd, englishName, nationalityCode, cardVersion,
						issuingOrg, cardType, photo, raw);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * Reads the layout of parseExtended's raw copy: fields start at 14, the card-type code is at
	 * 262 and the photo at 270. The input itself goes to the constructor, which copies its first
	 * 1295 bytes, so shorter input yields null after the exception is printed. Any card returned
	 * here has hasExtraPhoto false.
	 */
	public static IdentityCard2 parseLegacy(byte[] rawData) {
		IdentityCard2 result = null;
		try {

			byte[] tem = new byte[120];
			String name = "";
			String gender = "";
			String ethnicity = "";
			String birthDate = "";
			String address = "";
			String idNumber = "";

			String issuingAuthority = "";
			String validityStart = "";
			String validityEnd = "";
			String englishName = "";
			String nationalityCode = "";
			String cardVersion = "";
			String issuingOrg = "";
			int cardType = 0;

			byte[] cardTypeBuff = new byte[2];
			System.arraycopy(rawData, 262, cardTypeBuff, 0, 2);
			String typeR = new String(cardTypeBuff, "utf-16le").trim();
			if (typeR.contains("I")) {
				cardType = 1;
				// English-layout fields run back to back from 14 up to the issuing org, which ends
				// at 262, where the type code sits.
				System.arraycopy(rawData, 14, tem, 0, 120);
				englishName = new String(tem, "utf-16le").trim();

				byte[] sexRaw = new byte[2];
				System.arraycopy(rawData, 134, sexRaw, 0, 2);
				gender = CommonUtils.genderName(Integer
						.valueOf(new String(sexRaw, "utf-16le").trim())
						.intValue());

				byte[] idNumRaw = new byte[30];
				System.arraycopy(rawData, 136, idNumRaw, 0, 30);
				idNumber = new String(idNumRaw, "utf-16le").trim();

				byte[] ncRaw = new byte[6];
				System.arraycopy(rawData, 166, ncRaw, 0, 6);
				nationalityCode = new String(ncRaw, "utf-16le").trim();

				byte[] rawName = new byte[30];
				System.arraycopy(rawData, 172, rawName, 0, 30);
				name = new String(rawName, "utf-16le").trim();

				byte[] rawStart = new byte[16];
				System.arraycopy(rawData, 202, rawStart, 0, 16);
				validityStart = new String(rawStart, "utf-16le").trim();

				byte[] rawEnd = new byte[16];
				System.arraycopy(rawData, 218, rawEnd, 0, 16);
				validityEnd = new String(rawEnd, "utf-16le").trim();

				byte[] rawBD = new byte[16];
				System.arraycopy(rawData, 234, rawBD, 0, 16);
				birthDate = new String(rawBD, "utf-16le").trim();

				byte[] rawCV = new byte[4];
				System.arraycopy(rawData, 250, rawCV, 0, 4);
				cardVersion = new String(rawCV, "utf-16le").trim();

				byte[] rawIO = new byte[8];
				System.arraycopy(rawData, 254, rawIO, 0, 8);
				issuingOrg = new String(rawIO, "utf-16le").trim();

			} else {
				cardType = 0;
				// In this layout the name is the first field, bytes 14 to 43, and the remarks end
				// at 270, where the photo starts.
				System.arraycopy(rawData, 14, tem, 0, 30);
				name = new String(tem, "utf-16le").trim();

				byte[] sexRaw = new byte[2];
				System.arraycopy(rawData, 44, sexRaw, 0, 2);
				gender = CommonUtils.genderName(Integer
						.valueOf(new String(sexRaw, "utf-16le").trim())
						.intValue());

				byte[] nameRaw = new byte[4];
				System.arraycopy(rawData, 46, nameRaw, 0, 4);
				ethnicity = CommonUtils.nationName(Integer
						.valueOf(new String(nameRaw, "utf-16le").trim())
						.intValue());

				byte[] birthDateRaw = new byte[16];
				System.arraycopy(rawData, 50, birthDateRaw, 0, 16);
				birthDate = new String(birthDateRaw, "utf-16le").trim();

				byte[] addressRaw = new byte[70];
				System.arraycopy(rawData, 66, addressRaw, 0, 70);
				address = new String(addressRaw, "utf-16le").trim();

				byte[] idNumRaw = new byte[36];
				System.arraycopy(rawData, 136, idNumRaw, 0, 36);
				idNumber = new String(idNumRaw, "utf-16le").trim();

				byte[] issuingAuthorityRaw = new byte[30];
				System.arraycopy(rawData, 172, issuingAuthorityRaw, 0, 30);
				issuingAuthority = new String(issuingAuthorityRaw, "utf-16le")
						.trim();

				byte[] validityStartRaw = new byte[16];
				System.arraycopy(rawData, 202, validityStartRaw, 0, 16);
				validityStart = new String(validityStartRaw, "utf-16le").trim();

				byte[] validityEndRaw = new byte[16];
				System.arraycopy(rawData, 218, validityEndRaw, 0, 16);
				validityEnd = new String(validityEndRaw, "utf-16le").trim();

				byte[] remarksRaw = new byte[36];
				System.arraycopy(rawData, 234, remarksRaw, 0, 36);
				String remarks = new String(remarksRaw, "utf-16le").trim();
			}
			byte[] photo = new byte[1024];
			System.arraycopy(rawData, 270, photo, 0, 1024);

			result = new IdentityCard2(name, gender, ethnicity, birthDate,
					address, idNumber, issuingAuthority, validityStart,
					validityEnd, englishName, nationalityCode, cardVersion,
					issuingOrg, cardType, photo, rawData);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}
}
