/*
 * Builds the access request that opens a reader session, sends it, and reads one reply. When the
 * manager info is not verbose, sendAccess returns 0 with no network traffic. Otherwise it fills a
 * JSON packet (command 0) from the manager info, the device build, the service's server list and
 * the shared GUID. A JSON reply's result code is returned, and on code 0 its ACCESS_ID is stored
 * as a session attribute; a null or non-JSON reply, or any exception, gives -3.
 */
package com.renletro.nfc.session;

import android.os.Build;

import com.evberia.custinforegist.activity.login.ActivateCallback;
import com.renletro.crypto.MacCalculator;
import com.renletro.x.JsonPacket;
import com.renletro.x.Packet;
import com.renletro.param.ParamArray;
import com.renletro.param.ParamObject;
import com.renletro.reader.GuidUtils;
import com.renletro.reader.ManagerInfo;
import com.renletro.reader.ReaderManagerService;
import com.renletro.reader.ReaderServerInfo;

import java.util.List;

public final class AccessRequester
{
    /**
     * The server's priority is what the request reports as NET_DELAY.
     */
    public AccessRequester(ManagerInfo paramManagerInfo, ReaderServerInfo paramReaderServerInfo)
    {
        this.manager = null;


	    this.manager = paramManagerInfo;
	    this.server = paramReaderServerInfo;
    }

    public final int sendAccess(ReaderSession paramReaderSession)
    {
	// -3 is the failure code for a missing or non-JSON reply and for any exception.
	int i = -3;

	    // ReaderSession.authenticate passes this 0 straight back, so non-verbose sessions skip the
	    // exchange.
	    if (!this.manager.isVerbose())
	    {
	      i = 0;
	      return i;
	    }

	    try
	    {

	      JsonPacket localJsonPacket = new JsonPacket();

	      // The GUID is stored as extra3 and also sent as SEQUENCE, so both places hold the same
	      // value.
	      String str2 = GuidUtils.getInstance().getGuid();
	      this.manager.setExtra3(str2);

	      // SERVER_NET_DELAY lists each known server's host with its priority as DELAY; an empty
	      // server list gives an empty array.
	      ParamArray localParamArray = new ParamArray();
	      List localList = ReaderManagerService.getInstance().getServerList();
	      ReaderServerInfo[] arrayOfReaderServerInfo = new ReaderServerInfo[localList.size()];
	      localList.toArray(arrayOfReaderServerInfo);

	      for (ReaderServerInfo localReaderServerInfo : arrayOfReaderServerInfo)
	      {
	        ParamObject localParamObject = new ParamObject();
	        localParamObject.put("IP", localReaderServerInfo.getHost());
	        localParamObject.put("DELAY", Integer.valueOf(localReaderServerInfo.getPriority()));
	        localParamArray.add(localParamObject);
	      }
	      byte[] arrayOfByte3;
	      String str1 ="";
	      // ACCESS_PASSWORD stays empty without a sub-account; otherwise it is the hex of a MAC
	      // computed from the password bytes and the sub-account's hex value with its spaces
	      // removed.
	      if ((this.manager.getSubAccount() == null) || (this.manager.getSubAccount().equals(""))) {
            str1 = "";
          }else {
            MacCalculator mac = new MacCalculator();
            arrayOfByte3 = mac.calculate(this.manager.getPassword().getBytes(), ActivateCallback.hexToBytes(this.manager.getSubAccount().replaceAll(" ", "")));
            str1 = ActivateCallback.toHexString(arrayOfByte3, arrayOfByte3.length);
          }
	      // Keys and getters are paired exactly as written, so renaming either one changes what is
	      // sent.
	      localJsonPacket.put("ACCESS_ACCOUNT", this.manager.getAccount()).put("ACCESS_PASSWORD", str1).put("DEVICE_SN", this.manager.getDeviceSn()).put("DEVICE_CONNECT_METHOD", Integer.valueOf(this.manager.getConnectMethod())).put("BUSINESS_DATA", this.manager.getBusinessData()).put("SEQUENCE", str2).put("SERVER_NET_DELAY", localParamArray).put("NET_DELAY", Integer.valueOf(this.server.getPriority())).put("TERMINAL", Build.MANUFACTURER + " " + Build.MODEL).
	        put("TERMINAL_VERSION", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE).put("DRIVER_VERSION", this.manager.getDriverVersion()).put("IDENTITY", this.manager.getConfig()).put("DECRYPT_PHOTO", this.manager.isEnabled()).put("TOKEN", this.manager.getBusinessKey()).put("REDIS_SERVER", this.manager.getUserId()).
	        put("APP_ID", this.manager.getAppId()).put("API_VERSION", this.manager.getProtocolVersion()).put("FACTORY_NAME", this.manager.getCardType()).put("HARDWARE_VERSION", this.manager.getCardNo()).put("HARDWARE_MODEL", this.manager.getCardSeq()).put("PRODUCTION_DATE", this.manager.getCardSnapshot()).put("READER_SN", this.manager.getReaderCode()).put("SIGN_RANDOM", this.manager.getReaderSerial()).
	       put("SIGNATURE", this.manager.getReaderModel()).put("PROCESS_FLAG", "safe").put("TEL_TAMPER_RESISTANT", "ENABLE").put("CRM_SN", this.manager.getSerialNo()).put("AUTH_CODE", this.manager.getExtra1()).put("TERMINAL_SN", this.manager.getExtra2()).put("CUST_SEQUENCE", this.manager.getExtra4()).
	        setCommand((byte) 0);

	      paramReaderSession.send(localJsonPacket);

	      // Blocks until one whole reply frame has been read.
	      Packet localPacket = paramReaderSession.read();

	      if ((localPacket != null) && ((localPacket instanceof JsonPacket)))
	      {
	        JsonPacket localJsonPacket2 = (JsonPacket)localPacket;
	        // A null result code throws here and ends as -3.
	        if (localJsonPacket2.getResultCode().intValue() == 0)
	          paramReaderSession.setAttribute("ACCESS_ID", localJsonPacket2.get("ACCESS_ID"));
	        i = localJsonPacket2.getResultCode();
	      }
	      else
	      {
	        i = -3;
	      }
	    }
	    catch (Exception localException1)
	    {
	      localException1.printStackTrace();
	      i = -3;
	    }
	    return i;
    }

    private ManagerInfo manager = null;
    private ReaderServerInfo server;
}
