/*
 * Decodes a fixed-layout identity record, whose text is stored as two-byte characters, into a map
 * of named fields. readString turns each byte pair in a range into one char and trims the result.
 * parse reads each field at a fixed byte offset and length, and adds readable names for the gender
 * and nation codes by looking them up in two static tables. The tables are filled once when the
 * class loads, and a code missing from a table maps to null.
 */
package com.renletro.y;

import com.evberia.custinforegist.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public final class IdCardParser {
  private static Map 名族 = new HashMap();
  private static Map 性别 = new HashMap();

  /**
   * len counts bytes, not characters, so a 30-byte field gives at most 15 characters before
   * trimming removes padding.
   */
  private static String readString(final byte[] origin, int start, final int len) {
    String str = "";
    for (int i = start; i < start + len; i += 2) {
      int c = CommonUtils.bytesToIntAt(false, i, 2, origin);
      str += (char) c;
    }
    return str.trim();
  }

  /**
   * The ranges run back to back with no gaps, from offset 0 up to 256, so the source must hold at
   * least 256 bytes.
   */
  public static Map parse(byte[] src) {
	Map result = new HashMap();
	result.put("ID_NAME", readString(src, 0, 30));
	// The gender code is one character and the nation code two, matching the keys of the tables
	// below.
	String genderCode = readString(src, 30, 2);
	result.put("ID_GENDER_CODE", genderCode);
	result.put("ID_GENDER_NAME", 性别.get(genderCode));
	String nationCode = readString(src, 32, 4);
	result.put("ID_NATION_CODE", nationCode);
	result.put("ID_NATION_NAME", 名族.get(nationCode));
	result.put("ID_BIRTHDAY", readString(src, 36, 16).trim());
	result.put("ID_ADDRESS", readString(src, 52, 70).trim());
	result.put("ID_NUMBER", readString(src, 122, 36));
	result.put("ID_ASSIGN_ORG", readString(src, 158, 30));
	result.put("ID_VALID_FROM", readString(src, 188, 16));
	result.put("ID_VALID_TO", readString(src, 204, 16));
    result.put("ID_ADDRESS_NEW", readString(src, 220, 36));
    return result;
  }

  static {
    // Nation keys are two-digit strings 01 to 57 plus 98, so a code must keep its leading zero to
    // match.
    名族.put("01", "汉族"); 名族.put("02", "蒙古族"); 名族.put("03", "回族");  名族.put("04", "藏族");
    名族.put("05", "维吾尔族");  名族.put("06", "苗族");  名族.put("07", "彝族"); 名族.put("08", "壮族");
    名族.put("09", "布依族"); 名族.put("10", "朝鲜族"); 名族.put("11", "满族"); 名族.put("12", "侗族");
    名族.put("13", "瑶族"); 名族.put("14", "白族"); 名族.put("15", "土家族"); 名族.put("16", "哈尼族");
    名族.put("17", "哈萨克族"); 名族.put("18", "傣族"); 名族.put("19", "黎族"); 名族.put("20", "傈僳族");
    名族.put("21", "佤族"); 名族.put("22", "畲族"); 名族.put("23", "高山族"); 名族.put("24", "拉祜族");
    名族.put("25", "水族"); 名族.put("26", "东乡族"); 名族.put("27", "纳西族"); 名族.put("28", "景颇族");
    名族.put("29", "柯尔克孜族"); 名族.put("30", "土族"); 名族.put("31", "达翰尔族"); 名族.put("32", "仫佬族");
    名族.put("33", "羌族"); 名族.put("34", "布朗族"); 名族.put("35", "撒拉族"); 名族.put("36", "毛南族");
    名族.put("37", "仡佬族"); 名族.put("38", "锡伯族"); 名族.put("39", "阿昌族"); 名族.put("40", "普米族");
    名族.put("41", "塔吉克族"); 名族.put("42", "怒族"); 名族.put("43", "乌孜别克族"); 名族.put("44", "俄罗斯族");
    名族.put("45", "鄂温克族"); 名族.put("46", "德昂族"); 名族.put("47", "保安族"); 名族.put("48", "裕固族");
    名族.put("49", "京族"); 名族.put("50", "塔塔尔族"); 名族.put("51", "独龙族"); 名族.put("52", "鄂伦春族");
    名族.put("53", "赫哲族"); 名族.put("54", "门巴族"); 名族.put("55", "珞巴族"); 名族.put("56", "基诺族");
    名族.put("57", "其它"); 名族.put("98", "外国人入籍");

    // Gender keys are single digits; any other code gives a null gender name.
    性别.put("0", "未知");
    性别.put("1", "男");
    性别.put("2", "女");
    性别.put("9", "未说明");
  }
}
