/*
 * Drives a SIM card through hex APDU commands sent over a CardTransmitter: it reads the card
 * number, IMSI, serial, phone and record data, writes the IMSI, phone number, SMS-centre record
 * and user data, and runs a scripted card write. Public methods reach the card only through
 * sendApdu, which returns each reply as hex, with the four-digit status word at the end, or null.
 * Most methods send a fixed sequence in a fixed order and inspect only the last reply or replies,
 * so the earlier commands are there for their effect on the card and must not be reordered or
 * dropped. Results come back as coded strings or ints, and runCardScript joins its errors with fm.
 * readPanAndExpiry uses the two TLV helpers.
 */
package com.renletro.nfc.callback;

import android.util.Log;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.activity.login.ActivateQueryCallback;
import com.renletro.reader.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no card state besides the channel. Most methods start their sequence with A0A40000023F00
 * rather than relying on what an earlier call left behind.
 */
public class SimCardOperator {
	private final static String TAG=SimCardOperator.class.getSimpleName();
	/**
	 * The only link to the card: every APDU in this class goes through its transmitCard.
	 */
	private CardTransmitter cardChannel;
	
	public SimCardOperator(CardTransmitter cardChannel){
		this.cardChannel = cardChannel;
	}
	/**
	 * Builds runCardScript's error string, e.g. fm("123", "-5", "msg") gives "123||-5||msg".
	 */
	private static String fm(String iccid,String code,String message){
		return iccid+"||"+code+"||"+message;
	}
	/**
	 * Swaps each pair of characters, so "1234" becomes "2143". readImsi, readPhoneNumber and
	 * runCardScript use it on pair-swapped card digits. The input length must be even; with an odd
	 * length the last charAt(i + 1) throws StringIndexOutOfBoundsException.
	 */
	private static String swapAdjacentPairs(String s) {
        String result = "";
        for (int i = 0; i < s.length(); ++i) {
            if (i % 2 == 0)
                result += s.charAt(i + 1);
            else
                result += s.charAt(i - 1);
        }
        return result;
    }
    /**
     * Sends one hex APDU and returns the whole reply as hex. The command is uppercased before
     * hexToBytes, so lower-case commands such as writeCardData's are sent the same way. It returns
     * null when the channel throws or returns null, and several readers map that null to "-4".
     */
    private String sendApdu(String apdu) {
        String result=null;
        String apducomd = apdu;
        apducomd = apducomd.toUpperCase();
	    String str="";
		str+="apdu:"+apducomd;
		FileUtil.release();
		byte[] pp = ActivateQueryCallback.hexToBytes(apducomd);
		byte[] tmp = null;
		try {
			tmp = cardChannel.transmitCard(pp);
			if (tmp == null)
				return result;
		} catch (Exception e1) {
			e1.printStackTrace();
			return result;
		}
		// toHexString is given the full reply length, so the status word stays as the last four hex
		// digits of the result.
		result = ActivateQueryCallback.toHexString(tmp, tmp.length);
		Log.i(TAG, "result:"+result);
		str="";
		str+="result:"+result;
		FileUtil.release();
        return result;
    }
    /**
     * tlv解析，返回map结构
     */
    private static Map parseTlvMap(String tlv) {
    	Log.i(TAG, tlv);
        Map mapTLV = new HashMap();
        if(tlv == null || tlv.length() % 2 != 0){
            throw new RuntimeException("Invalid tlv, null or odd length");
        }
        int pos=0;
        while(pos<tlv.length()){
            try {
            	//标签
                String tag = tlv.substring(pos,pos+2);
                pos += 2;
                // A tag is one byte, or two when the first byte's low five bits are all set: 0x5F
                // & 0x1F == 0x1F, so "5F24" is read as a single tag.
                if((Integer.parseInt(tag,16) & 0x1F) == 0x1F){
                	tag += tlv.substring(pos,pos+2);
                	pos +=2;
                }
                //长度
                String strlen =tlv.substring(pos,pos+2);
                int length = Integer.parseInt(strlen,16);
                pos+=2;
                // Lengths above 0x80 are long form, where the low bits give how many length bytes
                // follow. For "8181", 0x81 becomes 1 byte, and the next "81" gives 129 bytes.
                // Smaller values are the byte count itself.
                if(length>0x80){
                	length -= 0x80;
                	strlen = tlv.substring(pos,pos+(length<<1));
                	pos += (length<<1);
                	length = Integer.parseInt(strlen,16);
                }
                //内容
                String value = tlv.substring(pos,pos+(length<<1));
                pos += (length<<1);
                System.out.println("tag:"+tag + " len:"+strlen+" value:"+value);
                mapTLV.put(tag,value);
            } catch (NumberFormatException ex) {
                throw new RuntimeException("Error parsing number", ex);
            } catch (IndexOutOfBoundsException ex) {
                throw new RuntimeException("Error processing field", ex);
            }
        }
   		return mapTLV;
    }
    /**
     * tlv解析，返回LIST结构
     */
    private static List parseTlvList(String tlv) {
    	Log.i(TAG, tlv);
    	List mapTLV = new ArrayList();
    	if(tlv == null || tlv.length() % 2 != 0){
			throw new RuntimeException("Invalid tlv, null or odd length");	
    	}
        int pos=0;
        while(pos<tlv.length()){
            try {
            	//标签
                String tag = tlv.substring(pos,pos+2);
                pos += 2;
                if((Integer.parseInt(tag,16) & 0x1F) == 0x1F){
                	tag += tlv.substring(pos,pos+2);
                	pos +=2;
                }
                //长度
                String strlen =tlv.substring(pos,pos+2);
                int length = Integer.parseInt(strlen,16);
                pos+=2;
                if(length>0x80){
                	length -= 0x80;
                	strlen = tlv.substring(pos,pos+(length<<1));
                	pos += (length<<1);
                	length = Integer.parseInt(strlen,16);
                }
                //内容
                String value = tlv.substring(pos,pos+(length<<1));
                pos += (length<<1);
                System.out.println("tag:"+tag + " len:"+strlen+" value:"+value);
                mapTLV.add(new String[]{tag,strlen,value});
            } catch (NumberFormatException ex) {
                throw new RuntimeException("Error parsing number", ex);
            } catch (IndexOutOfBoundsException ex) {
                throw new RuntimeException("Error processing field", ex);
            }
        }
    	return mapTLV;
    }
    /**
     * Writes an IMSI and confirms it by reading it back. It returns 3 when the card-number read
     * does not give 24 digits, 0 when the write or any read-back step fails, and 1 only when both
     * read-backs match.
     */
    public final int writeImsi(String imsi)
    {
      int result = 0;
      String response = "";
      FileUtil.release();
      // Only the third reply is kept. The first two commands are sent for their effect before the
      // read.
      String[] iccidApdus = {"A0A40000023F00", "A0A40000022FE2", "A0B000000A" };
      for (int i = 0; i < iccidApdus.length; i++) {
        response = sendApdu(iccidApdus[i]);
      }

      // A null reply here also gives 3.
      if (response == null || response.length() != 24)
      {
        Log.e(TAG, "卡号长度不对");
        result = 3;
      } else {
        // Adds a "809" prefix and swaps each pair. For imsi "123456789012345",
        // "809123456789012345" becomes "081932547698103254", which is 18 hex digits, or 9 bytes,
        // for any 15-digit imsi.
        String remaining = "809" + imsi;
        String swappedImsi = "";
        int j = remaining.length() / 2;

        for (int k = 0; k < j; k++)
        {
          swappedImsi = swappedImsi + remaining.substring(1, 2) + 
            remaining.substring(0, 1);
          remaining = remaining.substring(2);
        }
        //写入IMSI
        if (!"9000".equals(sendApdu("A0F4000012" + swappedImsi + swappedImsi).replace(" ", "")))
        {
          Log.e(TAG, "写入IMSI失败");

          return result;
        }
        FileUtil.release();
        Log.d(TAG, "开始校验imsi");

        //校验
        boolean verified = false;
        // Verification reads the record back twice, once under 7F20 and once under 7FF0, each time
        // via 6F07. Every select reply must start with 9F, and each read must match swappedImsi
        // with status 9000. The first failing step is logged and result stays 0.
        if (!sendApdu("A0A40000023F00").toUpperCase().startsWith("9F"))
        {
          Log.e(TAG, "校验imsi第一步失败");
          verified = false;
        }
        else if (!sendApdu("A0A40000027F20").toUpperCase().startsWith("9F"))
        {
          Log.e(TAG, "校验imsi第二步失败");
          verified = false;
        }
        else if (!sendApdu("A0A40000026F07").toUpperCase().startsWith("9F"))
        {
          Log.e(TAG, "校验imsi第三步失败");
          verified = false;
        }
        else
        {
          String imsiRecord = sendApdu("A0B0000009");
          // 22 = 18 data digits (9 bytes) plus the 4-digit status word.
          if (imsiRecord.length() != 22)
          {
            Log.e(TAG, "校验imsi第四步失败");
            verified = false;
          }
          else
          {
            String storedImsi = imsiRecord.substring(0, 18);
            String statusWord = imsiRecord.substring(18, 22);
            if (!"9000".equalsIgnoreCase(statusWord))
            {
              Log.e(TAG, "校验imsi第五步失败");
              verified = false;
            }
            else if (!swappedImsi.equalsIgnoreCase(storedImsi))
            {
              Log.e(TAG, "校验imsi第六步失败");
              verified = false;
            }
            else if (!sendApdu("A0A40000023F00").toUpperCase().startsWith("9F"))
            {
              Log.e(TAG, "校验imsi第七步失败");
              verified = false;
            }
            else if (!sendApdu("A0A40000027FF0").toUpperCase().startsWith("9F"))
            {
              Log.e(TAG, "校验imsi第八步失败");
              verified = false;
            }
            else if (!sendApdu("A0A40000026F07").toUpperCase().startsWith("9F"))
            {
              Log.e(TAG, "校验imsi第九步失败");
              verified = false;
            }
            else
            {
              String imsiRecord2 = sendApdu("A0B0000009");
              if (imsiRecord2.length() != 22)
              {
                Log.e(TAG, "校验imsi第十步失败");
                verified = false;
              }
              else
              {
                String storedImsi2 = imsiRecord2.substring(0, 18);
                String statusWord2 = imsiRecord2.substring(18, 22);
                if (!"9000".equalsIgnoreCase(statusWord2))
                {
                  Log.e(TAG, "校验imsi第十一步失败");
                  verified = false;
                }
                else if (!swappedImsi.equalsIgnoreCase(storedImsi2))
                {
                  Log.e(TAG, "校验imsi第十二步失败");
                  verified = false;
                }
				else
                {
                      verified = true;
                }
              }
            }
          }
        }
        
        if (verified)
        {
          Log.e(TAG, "写入IMSI成功");
          result = 1;
        }
      }
      return result;
    }
    /**
     * Returns "0" only when the 9-byte record read via 7F20/6F07 and again via 7FF0/6F07 is all F
     * in both places with status 9000. Any other content, length or status gives "-1". The replies
     * to the select commands are not inspected.
     */
    public final String checkBlankCard()
    {
    	String result = "";
    	
    	sendApdu("A0A40000023F00");
    	sendApdu("A0A40000027F20");
    	sendApdu("A0A40000026F07");
    	String record;
        record = sendApdu("A0B0000009");

        if (record.length() != 22) {
          result = "-1";
        } else {
          String _iccid = record.substring(0, 18);
          String _s_SW = record.substring(18, 22);
          // An all-F record is what this method treats as blank.
          if ("FFFFFFFFFFFFFFFFFF".equalsIgnoreCase(_iccid)) {
            if ("9000".equalsIgnoreCase(_s_SW)) {
              sendApdu("A0A40000023F00");
              sendApdu("A0A40000027FF0");
              sendApdu("A0C0000016");
              sendApdu("A0A40000026F07");
              String record2;
              record2 = sendApdu("A0B0000009");

              if (record2.length() != 22) {
                result = "-1";
                } else {
                  String iccid = record2.substring(0, 18);
                  String SW = record2.substring(18, 22);

                  if (!"FFFFFFFFFFFFFFFFFF".equalsIgnoreCase(iccid)) {
                    result = "-1";
                  } else if (!"9000".equalsIgnoreCase(SW))
                    result = "-1";
                else
                  result = "0";
                }
              }
            else
              result = "-1";
            }
          else
            result = "-1";
    	}
        return result;
    }
    /**
     * Runs a '!'-separated APDU script on the card whose number equals iccid, then writes the
     * IMSI. When mobile is not empty, it also writes the phone record and verifies the IMSI,
     * SMS-centre and phone records. Returns "0" on success, otherwise fm(iccid, code, text) with
     * -2 (other card), -5 (card read), -6 (script format), -7 (reply mismatch), -8 (IMSI write) or
     * -9 to -12 (phone write and checks).
     */
    public final String runCardScript(String script, String iccid, String imsi, String mobile)
    {
      int i=0;
      String result="";
      
      // Newlines are dropped so a script can arrive split over several lines.
      script = script.replace("\n", "");
      String response = sendApdu("A0A40000023F00");
      response = sendApdu("A0A40000022FE2");
      response = sendApdu("A0B000000A");
      
      // The reply must be 24 digits, 10 bytes of number plus the status word, and that status must
      // be 9000.
      if (response == null || response.length() != 24) {
        result = (fm(iccid, "-5", "读卡失败"));return result;
      } else if (!response.endsWith("9000")) {
        result = (fm(iccid, "-5", "读卡失败"));return result;
      }

	  // The 20 number digits are pair-swapped before a case-insensitive comparison with iccid,
	  // e.g. "1032" becomes "0123".
	  String cardIccid = swapAdjacentPairs(response.substring(0, 20));
        System.out.println(cardIccid);
      if (cardIccid.equalsIgnoreCase(iccid))
      {
        // Text before the first '!' lands in commands[0] and is skipped. Each entry is
        // "APDU,flag,,expected": for "A0A40000023F00,S,,9FXX" the ",," is at index 16, expected is
        // "9FXX", and the APDU is the text before the first comma. An entry without ",," or
        // without a comma returns -6.
        String commands[] = script.split("!");
        // After the loop this holds the script's final APDU, which the SMS-centre check below
        // compares with the card, so the script has to end with that 90-digit write.
        String lastCommand = null;
        for (i = 1; i < commands.length; i++) {
          String entry = commands[i];
          int k = entry.indexOf(",,");
          int m = -1;

          if (m == k) {
            result = (fm(iccid, "-6", "写卡脚本格式解析返回字符错误！"));return result;
          }
          String expected = entry.substring(k + 2).replace(" ", "");

          String commandPart = entry.substring(0, k);
          int commaIndex = commandPart.indexOf(",");
          m = -1;

          if (m == commaIndex) {
            result = (fm(iccid, "-6", "写卡脚本格式解析脚本命令错误！"));return result;
          }
          lastCommand = commandPart.substring(0, commaIndex);
          response = sendApdu(lastCommand);

          // The value 9FXX accepts any reply starting with 9F. Any other expected value must equal
          // the whole reply, ignoring case, with spaces stripped only from the expected side.
          if (expected.equalsIgnoreCase("9FXX"))
          {
            if (!response.toUpperCase().startsWith("9F")) {
              result = (fm(iccid, "-7", "执行脚本指令[" + lastCommand + "]错误出错"));return result;
            }
          }
          else if (!response.equalsIgnoreCase(expected)) {
            result = (fm(iccid, "-7", "执行脚本指令[" + lastCommand + "]错误出错"));return result;
          }
          
        }

        //加IMSI
        String imsiDigits = "809" + imsi;
        String swappedImsi = "";
        String remaining = imsiDigits;
        int j = remaining.length() / 2;
        for (int k = 0; k < j; k++)
        {
          swappedImsi = swappedImsi + remaining.substring(1, 2) + remaining.substring(0, 1);
          remaining = remaining.substring(2);
        }
        response = sendApdu("A0F4000012" + swappedImsi + swappedImsi);
        if (!response.equalsIgnoreCase("9000"))
        {
          result = (fm(iccid, "-8", "加入IMIS失败"));return result;
        }
        
        // With an empty mobile, the method returns "0" right after the IMSI write, with no
        // read-back. A null mobile enters this block and fails the 11-digit check with -9.
        if (!"".equals(mobile)){
          //号码为空时省略后面的操作
          String _DF10 = "A0A40000023F00";
          response = sendApdu(_DF10);
          if (!response.toUpperCase().startsWith("9F")) {
            result = (fm(iccid, "-9", "写入手机号码错误"));return result;
          }
          _DF10 = "A0A40000027F10";
          response = sendApdu(_DF10);

          if (!response.toUpperCase().startsWith("9F")) {
            result = (fm(iccid, "-9", "写入手机号码错误"));return result;
          }
          _DF10 = "A0A40000026F40";
          response = sendApdu(_DF10);
          if (!response.toUpperCase().startsWith("9F")) {
            result = (fm(iccid, "-9", "写入手机号码错误"));return result;
          }
          // The 28-byte record is 28 F digits, then "089168", then the mobile plus an F filler
          // pair-swapped, then 10 F digits: 28 + 6 + 12 + 10 = 56 hex digits, matching the 0x1C
          // used to write and read it. For "12345678901" the middle part is "2143658709F1".
          String phoneRecord = "FFFFFFFFFFFFFFFFFFFFFFFFFFFF";
          phoneRecord = phoneRecord + "089168";
          if ((mobile == null) || (mobile.length() != 11)) {
            result = (fm(iccid, "-9", "写入手机号码错误"));return result;
          }
          mobile = mobile + "F";
          for (i = 0; i < mobile.length() - 1; i += 2) {
            phoneRecord = phoneRecord + mobile.substring(i + 1, i + 1 + 1) + mobile.substring(i, i + 1);
          }
          phoneRecord = phoneRecord + "FFFFFFFFFF";
          //设定电话号码
          _DF10 = "A0DC01041C" + phoneRecord;
          response = sendApdu(_DF10);
          if (!response.equalsIgnoreCase("9000")) {
            result = (fm(iccid, "-9", "写入手机号码错误"));return result;
          }
          //校验
          if (!sendApdu("A0A40000023F00").toUpperCase().startsWith("9F"))
          {
            result = (fm(iccid, "-10", "验证IMSI失败"));return result;
          }
          if (!sendApdu("A0A40000027F20").toUpperCase().startsWith("9F"))
          {
            result = (fm(iccid, "-10", "验证IMSI失败"));return result;
          }
          if (!sendApdu("A0A40000026F07").toUpperCase().startsWith("9F"))
          {
            result = (fm(iccid, "-10", "验证IMSI失败"));return result;
          }
          response = sendApdu("A0B0000009");

          if (response.length() != 22)
          {
            result = (fm(iccid, "-10", "验证IMSI失败"));return result;
          }
          String storedImsi = response.substring(0, 18);
          String statusWord = response.substring(18, 22);
          if (!"9000".equalsIgnoreCase(statusWord))
          {
            result = (fm(iccid, "-10", "验证IMSI失败"));return result;
          }
          if (!swappedImsi.equalsIgnoreCase(storedImsi))
          {
            result = (fm(iccid, "-10", "验证IMSI失败"));return result;
          }
          if (!sendApdu("A0A40000023F00").toUpperCase().startsWith("9F"))
          {
            result = (fm(iccid, "-10", "验证IMSI失败"));return result;
          }
          if (!sendApdu("A0A40000027FF0").toUpperCase().startsWith("9F"))
          {
            result = (fm(iccid, "-10", "验证IMSI失败"));return result;
          }
          if (!sendApdu("A0A40000026F07").toUpperCase().startsWith("9F"))
          {
            result = (fm(iccid, "-10", "验证IMSI失败"));return result;
          }
          response = sendApdu("A0B0000009");
          
          if (response.length() != 22)
          {
            result = (fm(iccid, "-10", "验证IMSI失败"));return result;
          }
          storedImsi = response.substring(0, 18);
          statusWord = response.substring(18, 22);
          if (!"9000".equalsIgnoreCase(statusWord))
          {
            result = (fm(iccid, "-10", "验证IMSI失败"));return result;
          }
          if (!swappedImsi.equalsIgnoreCase(storedImsi))
          {
            result = (fm(iccid, "-10", "验证IMSI失败"));return result;
          }
          
          // The SMS-centre record is compared with the script. lastCommand must be 90 hex digits,
          // and the 80 after its 10-digit header must equal the first 80 digits of the 84-digit
          // read reply, whose last four must be 9000. Otherwise the result is -11.
          if (!sendApdu("A0A40000023F00").toUpperCase().startsWith("9F"))
          {
            result = (fm(iccid, "-11", "验证短信中心号码失败"));return result;
          }
          if (!sendApdu("A0A40000027F10").toUpperCase().startsWith("9F"))
          {
            result = (fm(iccid, "-11", "验证短信中心号码失败"));return result;
          }
          if (!sendApdu("A0A40000026F42").toUpperCase().startsWith("9F"))
          {
            result = (fm(iccid, "-11", "验证短信中心号码失败"));return result;
          }
          response = sendApdu("A0B2010428");
          if (lastCommand == null || lastCommand.length() != 90)
          {
            result = (fm(iccid, "-11", "验证短信中心号码失败"));return result;
          }
          String expectedSmsc = lastCommand.substring(10, 90).toUpperCase();
          if (response.length() != 84)
          {
            result = (fm(iccid, "-11", "验证短信中心号码失败"));return result;
          }
          
          String actualSmsc = response.substring(0, 80).toUpperCase();
          statusWord = response.substring(80, 84);
          if (!"9000".equalsIgnoreCase(statusWord))
          {
            result = (fm(iccid, "-11", "验证短信中心号码失败"));return result;
          }
          if (!expectedSmsc.equalsIgnoreCase(actualSmsc))
          {
            result = (fm(iccid, "-11", "验证短信中心号码失败"));return result;
          }
        
          // The phone record is read back as 56 digits plus status and must equal phoneRecord,
          // ignoring case, or the result is -12.
          _DF10 = "A0A40000023F00";
          if (!sendApdu(_DF10).toUpperCase().startsWith("9F"))
          {
            result = (fm(iccid, "-12", "电话号码校验失败"));return result;
          }
          _DF10 = "A0A40000027F10";
          if (!sendApdu(_DF10).toUpperCase().startsWith("9F"))
          {
            result = (fm(iccid, "-12", "电话号码校验失败"));return result;
          }
          _DF10 = "A0A40000026F40";
          if (!sendApdu(_DF10).toUpperCase().startsWith("9F"))
          {
            result = (fm(iccid, "-12", "电话号码校验失败"));return result;
          }
          response = sendApdu("A0B201041C");
  
          String actualPhone = response.substring(0, 56).toUpperCase();
          statusWord = response.substring(56, 60);
          if (!"9000".equalsIgnoreCase(statusWord))
          {
            result = (fm(iccid, "-12", "电话号码校验失败"));return result;
          }
          if (!phoneRecord.equalsIgnoreCase(actualPhone))
          {
            result = (fm(iccid, "-12", "电话号码校验失败"));return result;
          }
        }
        result = "0";
      }else{
        // A card whose number differs from iccid gets -2 before any script command is sent.
        result = (fm(iccid, "-2", "白卡已更换,请重新读卡"));return result;
      }
    return result;
    }
    /**
     * 写短信中心号码
     */
    public final int writeSmsCenter(String newSMSC)
    {
      int result = 0;
      FileUtil.release();
      if (newSMSC.startsWith("+86")) {
        newSMSC = newSMSC.substring(3, newSMSC.length());
      }
      if (newSMSC.length() < 11) {
        Log.e(TAG, "短信中心号长度错误");
        FileUtil.release();
        result = -1;
      } else {
        String text = "";
        String[] iccidApdus = {"A0A40000023F00", "A0A40000022FE2", "A0B000000A" };
        for (int i = 0; i < iccidApdus.length; i++) {
          text = sendApdu(iccidApdus[i]);
        }

        if (text != null && text.length() == 24) {
          // Adds "801986" in front and an F filler, then swaps each pair. "12345678901" gives
          // "80198612345678901F" and then "0891682143658709F1", which is 18 digits, or 9 bytes.
          String remaining = "801986";
          remaining = remaining + newSMSC + "F";
          String swappedSmsc = "";
          int j = remaining.length() / 2;
          for (int k = 0; k < j; k++) {
            swappedSmsc = swappedSmsc + remaining.substring(1, 2) + remaining.substring(0, 1);
            remaining = remaining.substring(2);
          }
          // The steps are built in the same "!APDU,S,,expected" form that runCardScript parses,
          // ending with the record write. That write must come out at 90 hex digits for the check
          // further down to pass.
          text = "!A0A40000023F00,S,,9FXX!A0A40000027F10,S,,9FXX!A0A40000026F42,S,,9FXX";
          text = text + "!A0DC010428FFFFFFFFFFFFFFFFFFFFFFFFFDFFFFFFFFFFFFFFFFFFFFFFFF";
          text = text + swappedSmsc;
          text = text + "FFFFFFFFFFFF" + "," + "S" + "," + "," + "9000" ;
          String[] commands = text.split("!");
          String lastCommand = null;
          for (int i = 1; i < commands.length; i++){
            String entry = commands[i];
            int m = entry.indexOf(",,");
            int n = -1;
            if (n == m) {
              Log.e(TAG, "写卡脚本格式解析返回字符错误！");
              return result; }
            // Only surrounding spaces are trimmed here. The final reply is rejoined without spaces
            // before an exact, case-sensitive comparison with "9000".
            String expected = entry.substring(m + 2).trim();

            String commandPart = entry.substring(0, m);
            int commaIndex = commandPart.indexOf(",");
            n = -1;
            if (n == commaIndex) {
              Log.e(TAG, "写卡脚本格式解析脚本命令错误！");

              return result;
            }
            lastCommand = commandPart.substring(0, commaIndex);
            text = sendApdu(lastCommand);
            // The value 9FXX accepts a reply whose first two digits are 9F. Any failing step
            // returns 0 and skips verification.
            if ("9FXX".equals(expected))
            {
              if (!"9F".equals(text.substring(0, 2).toUpperCase())) {
                Log.e(TAG, "写入脚本里的前置指令出错");
                return result;
              }

            }
            else
            {
              String[] parts = text.split(" ");
              text = "";

              for (int p = 0; p < parts.length; p++) {
                text = (text + parts[p]).trim();
              }

              if (!text.equals(expected)) {
                Log.e(TAG, "写入脚本里的最终指令出错");
                return result;
              }
            }

          }

          // Makes the same record check as runCardScript's -11 step: the selects must reply 9F,
          // and the 84-digit read must end in 9000 and carry the 80 data digits of the write.
          int verified = 0;
          FileUtil.release();
          if (!sendApdu("A0A40000023F00").toUpperCase().startsWith("9F"))
          {
            Log.e(TAG, "校验1失败");
            verified = 0;
          }
          else if (!sendApdu("A0A40000027F10").toUpperCase().startsWith("9F"))
          {
            Log.e(TAG, "校验2失败");
            verified = 0;
          }
          else if (!sendApdu("A0A40000026F42").toUpperCase().startsWith("9F"))
          {
            Log.e(TAG, "校验3失败");
            verified = 0;
          }
          else
          {
            String smscRecord = sendApdu("A0B2010428");

            if ((lastCommand == null) || (lastCommand.length() != 90))
            {
              Log.e(TAG, "写卡指令格式错误");
              verified = 0;
            }
            else
            {
              String expectedSmsc = lastCommand.substring(10, 90).toUpperCase();
              if (smscRecord.length() != 84)
              {
                Log.e(TAG, "写卡结果长度不对");
                verified = 0;
              }
              else
              {
                String actualSmsc = smscRecord.substring(0, 80).toUpperCase();
                String statusWord = smscRecord.substring(80, 84);
                if (!"9000".equalsIgnoreCase(statusWord))
                {
                  Log.e(TAG, "写卡结果为失败");
                  verified = 0;
                }
                else if (!expectedSmsc.equalsIgnoreCase(actualSmsc))
                {
                  Log.e(TAG, "写卡结果校验不一致");
                  verified = 0;
                }
                else
                {

                  verified = 1;
                }
              }
            }
          }
          if (verified != 0) {
            result = 1;
          } else {
            Log.e(TAG, "校验短信中心号失败");
          }
        } else {
          Log.e(TAG, "卡号长度不对");
          result = 3;
        }
      }
      return result;
    }

    /**
     * 读ICCID
     */
    public final String readIccid()
    {
      String iccid = "";
      FileUtil.release();
      String response = sendApdu("A0A40000023F00");
      response = sendApdu("A0A40000022FE2");
      response = sendApdu("A0B000000A");
      if (response == null || response.length() != 24) {
        iccid = "-1";
        Log.e(TAG, "24 " + (response == null ? "null" : response.length()));
        return iccid;
      }
      if (!response.substring(20, 24).equalsIgnoreCase("9000"))
      {
        iccid = "-1";
        Log.e(TAG, response.substring(20, 24));
        return iccid;
      }

      for (int i = 0; i < 20; i += 2) {
        iccid += response.substring(i + 1, i + 2);
        iccid += response.substring(i, i + 1);
      }

      return iccid;
    }
    public final int writeSmsCenterNumber(String smsNumber)
    {
      return writeSmsCenter(smsNumber);
    }
    
    /**
     * Returns the first 20 hex digits of the final 10-byte read, status excluded. It gives "-4"
     * when that reply is null and "-1" when it is shorter than 20. Earlier replies and the status
     * are not checked.
     */
    public final String readSerialNumber()
    {
      String serialNumber = "";String response = "";
      FileUtil.release();
      response = sendApdu("A0A40000023F00");
      response = sendApdu("A0A40000022F02");
      response = sendApdu("A0C000000F");
      response = sendApdu("A0B000000A");
      if (response == null)
        serialNumber = "-4";
      else if (response.length() < 20)
        serialNumber = "-1";
      else {
        serialNumber = response.substring(0, 20);
      }
      return serialNumber;
    }

    /**
     * Asks for 8 bytes: 16 data digits plus 4 status digits make a full reply exactly 20 digits.
     * That is why the threshold is 20 while only the first 16 are returned.
     */
    public final String readShortSerial()
    {
      String checkFlag = "";String response = "";
      FileUtil.release();
      response = sendApdu("00A4000C022F02");
      response = sendApdu("00B0000008");
      if (response == null)
        checkFlag = "-4";
      else if (response.length() < 20)
        checkFlag = "-1";
      else {
        checkFlag = response.substring(0, 16);
      }
      return checkFlag;
    }
    /**
     * 写用户数据
     */
    public final String writeCardData(String userData)
    {
      String result = "";String response = "";
      FileUtil.release();
      if(userData.length()==230){
    	  userData = "D1819402028381060891683108100005F00B81836008A1018016937FF621218190912123"+userData;
      }
		ArrayList vStr = new ArrayList();

        vStr.add("a010000015ffffffffffffffffffffffffffffffffffffffffff");
        vStr.add("a01400000c810301250082028281030110");
        vStr.add("a01400000c810301050082028281030110");
        vStr.add("a01400000c810301030082028281030110");
        
        int i = 0;
        // Stops at the first reply equal to "9000", and the remaining commands are not sent.
        while ((!response.equals("9000")) && (i < vStr.size()))
        {
          response = sendApdu((String)vStr.get(i));
          if (response == null) {
            result = "-4";
            return result;
          }
          int j = response.length();
          if (j < 4) {
            Log.e(TAG, "写卡失败");
            break;
          }
          // A status of 91xx is answered with "a0120000xx", repeated while replies keep ending in
          // 91. For example, a reply ending "9126" is followed by "a012000026".
          if ((j >= 4) && (response.substring(j - 4, j - 2).equals("91"))) {
            do {
              response = sendApdu("a0120000" + response.substring(j - 2, j));
              if (response == null) {
                result = "-4";
                return result;
              }
              j = response.length();
            } while ((j >= 4) && (response.substring(j - 4, j - 2).equals("91")));
          }
          i++;
        }
        // If no command reached 9000, userData is never sent and the last reply goes straight to
        // the length check below.
        if (response.equals("9000")) {
          response = sendApdu("a0c2000097" + userData);
          if (response == null) {
            result = "-4";
            return result;
          }
          if (!response.equals("9000")) {
            // A reply other than 9000 gets one a0120000 follow-up built from its last byte, and
            // that follow-up's status decides whether the result is -5.
            response = sendApdu("a0120000" + response.substring(response.length() - 2, response.length()));
          }
          if (!response.substring(response.length() - 4, response.length()).equals("9000")) {
            result = "-5";
            return result;
          }
        }
      Log.e(TAG,response);
      String str = "";
      str += "写卡结果:" + response;
      FileUtil.release();
      if (response.length() < 28) {
        result = "-1";
      } else {
        response = "30" + response.replace("D0118103012181820281028D060430", "").replace("9000", "");
        result = response;
      }
      return result;
    }
	/**
	 * Returns the stored 20 digits as read, from any reply of 24 or more digits with the last four
	 * removed. Unlike readIccid, it neither swaps pairs nor checks the status. Gives "-4" on null
	 * and "-1" when the reply is shorter than 24.
	 */
	public final String readIccidTrimmed() {
		FileUtil.release();
		sendApdu("A0A40000023F00");
		sendApdu("A0A40000022FE2");
		String response = "";
		response = sendApdu("A0B000000A");
		String simICCID = "";
		if (response == null)
			simICCID = "-4";
		else if (response.length() < 24)
			simICCID = "-1";
		else
			simICCID = response.substring(0, response.length() - 4);
		return simICCID;
	}
	/**
	 * Undoes writeImsi's encoding: it swaps the first 18 digits of the last reply and drops the
	 * leading "809". For example, "081932547698103254" becomes "809123456789012345" and then
	 * "123456789012345". The reply must be at least 18 digits.
	 */
	public final String readImsi() {
		String simIMSI = "";
		FileUtil.release();
		String[] vApdu = { "A0A40000023F00", "A0A40000027F20", "A0A40000026F07", "A0B0000009" };
		for (String apdu : vApdu) {
			simIMSI = sendApdu(apdu);
		}
		simIMSI = swapAdjacentPairs(simIMSI.substring(0, 18));
		return simIMSI.substring(3, 18);
	}
	/**
	 * Takes hex digits 56 to 77 of the last reply, swaps the pairs and returns the first 11. For
	 * example, "2143658709F1…" becomes "12345678901F…" and then "12345678901". The reply must be
	 * at least 78 digits.
	 */
	public final String readPhoneNumber() {
		String phoneNumber = "";
		FileUtil.release();
		String[] vApdu = { "A0A40000023F00", "A0A40000027F10", "A0A40000026F42", "A0B2010428" };
		for (String apdu : vApdu)
			phoneNumber = sendApdu(apdu);
		phoneNumber = swapAdjacentPairs(phoneNumber.substring(56, 78));
		return phoneNumber.substring(0, 11);
	}
	/**
	 * Sends four commands in order and requires each reply to end in 9000, otherwise it returns
	 * "". The second reply supplies data appended to the third command. From the last reply, tags
	 * 5A and 5F24 inside the first outer TLV element are joined as "x=y" with every F removed.
	 */
	public final String  readPanAndExpiry(){
		String panAndExpiry = "";
		String[] vApdu = { "00A404000E315041592E5359532E4444463031", "00B2010C00", "00A40400", "00B2011400" };
		
		String vRes="";
		String temp="";
		for(int i=0;i<vApdu.length;i++){
			temp = sendApdu(vApdu[i]);
			if(temp==null||temp.equals("")) return panAndExpiry;
			if(temp.substring(temp.length()-4,temp.length()).equals("9000")){
				vRes=temp;
				if(i==1){
					// count comes from the reply's sixth byte, hex digits 10–11. substring(10,
					// count * 2 + 12) takes that byte plus count more bytes; for count 7 that is
					// digits 10 to 25, appended to "00A40400" as length and data.
					int count = CommonUtils.bytesToIntAt(true, 0, 1, new byte[]{CommonUtils.hexStringToBytes(vRes)[5]});
					temp = vRes.substring(10, (count<<1)+12);
					vApdu[i+1]+=temp;
				}
			}else{
				return panAndExpiry;
			}
		}
		panAndExpiry = vRes;
		/*-----------------------------解析返回码------------------------*/
		if(vRes.length()>20){
            List resTlvList = null;
            Map resTlvMap = null;
            String responseData = vRes.substring(0, vRes.length()-4);
            //解析返回码
            resTlvList = parseTlvList(responseData);
            // Only the first outer element is parsed, and its value must itself be TLV. A missing
            // 5A or 5F24 shows up as "null" in the joined string.
            resTlvMap =parseTlvMap(((String[])resTlvList.get(0))[2]);
            vRes = (String)resTlvMap.get("5A")+"="+(String)resTlvMap.get("5F24");
			panAndExpiry = vRes.replace("F","");
		}
		return panAndExpiry;
	}
	/**
	 * Sends five fixed commands in order and uses only the fifth reply. Returns "-4" when that
	 * reply is null or empty, "-1" when it is 28 digits or fewer, and otherwise the digits after
	 * the first 28 with the 4-digit status removed.
	 */
	public final String readAppRecord1(){
		String res ="";
		FileUtil.release();
		String[] vApdu = new String[5];
		vApdu[0] = "A010000013FFFFFFFF7F1F00DFFF00001FE2851000030900";
		vApdu[1] = "A012000028";
		vApdu[2] = "A01400000C810301250002028281030100";
		vApdu[3] = "A0C2000038D13602028381060891683108100005F00B266008A1018016937FF6212181909121231502700000100D00000000B000F10000000000000A00";
		vApdu[4] = "A012000026";
		String temp;
		for(int i=0;i<vApdu.length;i++){
			temp = sendApdu(vApdu[i]);
			if(i==4){
				if(temp!=null&&!temp.equals("")){
					if(temp.length()<=28){
						res = "-1";
					}else{
						res = temp.substring(28, temp.length()-4);
					}
				}else{
					res = "-4";
				}
			}
		}
		return res;
	}
	/**
	 * Works like readAppRecord1 but with seven commands, using only the seventh reply under the
	 * same -4, -1 and 28-digit skip rules. The first six replies are not checked.
	 */
	public final String readAppRecord2(){
		String res = "";
		FileUtil.release();
		String[] vApdu = new String[7];
		vApdu[0] = "A010000013FFFFFFFF7F1F00DFFF00001FE2851000030900";
		vApdu[1] = "A01200005E";
		vApdu[2] = "A01400000C810301250002028281030100";
		vApdu[3] = "A01200000F";
		vApdu[4] = "A01400000C810301050002028281030100";
		vApdu[5] = "A0C2000038D13602028381060891683108100005F00B266008A1018016937FF6212181909121231502700000100D00000000B000F10000000000000A00";
		vApdu[6] = "A012000026";
		String temp;
		for(int i=0;i<vApdu.length;i++){
			temp = sendApdu(vApdu[i]);
			if(i==6){
				if(temp!=null&&!temp.equals("")){
					if(temp.length()<=28){
						res = "-1";
					}else{
						res = temp.substring(28, temp.length()-4);
					}
				}else{
					res = "-4";
				}
			}
		}
		return res;
	}
}
