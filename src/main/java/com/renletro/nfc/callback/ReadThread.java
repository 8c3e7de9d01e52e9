/*
 * Runs one ID card read on a background thread for the NfcIdCardReader it holds. It first makes
 * sure an identity config is set, then decrypts that config and checks its APP_ID and IMEI
 * binding. Next it builds a server list from the fallback servers followed by the service's list,
 * and calls readCard on servers in rotation, starting from the saved index, until a reply of at
 * least 1024 bytes arrives or the attempts or time run out. On success the data is parsed and the
 * server index is saved; otherwise the callback receives an error code. The finally block sends a
 * report and then wakes threads waiting on the reader's lock.
 */
package com.renletro.nfc.callback;

import android.util.Log;

import com.evberia.custinforegist.CommonUtils;
import com.renletro.codec.ImageDecoder;
import com.renletro.http.ObjectFormatter;
import com.renletro.reader.FileUtil;
import com.renletro.reader.GuidUtils;
import com.renletro.reader.ReaderManagerService;
import com.renletro.reader.ReaderServerInfo;
import com.renletro.reader.ReaderUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class ReadThread extends Thread
{
  ReadThread(NfcIdCardReader paramNfcIdCardReader)
  {
    this.reader = paramNfcIdCardReader;
  }

  @Override
  public final void run()
  {
    // Cleared at the start so a value from an earlier run is not seen as this read's result.
    this.reader.samPayload = "";
    // Taken once here and passed to the report in finally, so the report carries the start time of
    // the read.
    String reportTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    ReaderManagerService localReaderManagerService = null;
    try
    {
      this.reader.progress = 0;
      String str2;
      // With no config yet, the identity comes from reader.identity when that is non-empty;
      // otherwise, when queryRegisterCode is not "0", it is the appKeys entry for the app id, and
      // a missing entry ends the run with error 6.
      if (this.reader.managerInfo.getConfig() == null)
      {
	if ((this.reader.identity != null) && (!this.reader.identity.equals("")))
	{
	  this.reader.setIdentity(this.reader.identity);
	}
	else if (!this.reader.queryRegisterCode().equals("0"))
	{
	  if (NfcIdCardReader.appKeys.get(this.reader.getAppId()) == null)
	  {
            this.reader.callback.handlerError(Integer.parseInt("6"));
	    return;
	  }
	  str2 = (String)NfcIdCardReader.appKeys.get(this.reader.getAppId());

	  this.reader.setIdentity(str2);
	}
      }
      // The IDENTITY config is decoded, run through rsaEncryptWithKeyString with licenseToken and
      // bufferSize, and read as UTF-8 JSON; bad JSON or a missing APP_ID or IMEI key throws into
      // the catch, which reports -8.
      byte[] identityData = CommonUtils.rsaEncryptWithKeyString(ImageDecoder.decode((String)this.reader.managerInfo.getConfig().get("IDENTITY")), this.reader.licenseToken,this.reader.bufferSize);
      JSONObject localJSONObject = new JSONObject(new String(identityData,"UTF-8"));
      String appId = localJSONObject.getString("APP_ID");
      String imei = localJSONObject.getString("IMEI");
      if (!this.reader.checkBinding(appId,imei))
      {
          this.reader.callback.handlerError(-11);
          return;
      }

      // Connect method 6 and the IMEI as device serial are set before the manager info is handed
      // to the service singleton, so later requests carry them.
      this.reader.managerInfo.setConnectMethod(6);
      this.reader.managerInfo.setDeviceSn(this.reader.getImei());
      localReaderManagerService = ReaderManagerService.getInstance().setManagerInfo(this.reader.managerInfo);

      List	serversLocal = null;
      serversLocal = new ArrayList();
      int j = 0;
      // Fallback servers go in first so they are tried ahead of the service's list;
      // saveServerIndex(0) runs once per fallback server.
      while (j < this.reader.managerInfo.getFallbackServers().size())
      {
	serversLocal.add(this.reader.managerInfo.getFallbackServers().get(j));
	ReaderManagerService.saveServerIndex(0);
	++j;
      }
      // Both branches append the service's server list, and both stop with -10 when the combined
      // list is empty.
      if ((localReaderManagerService.getManagerInfo().getHost() == null) || (localReaderManagerService.getManagerInfo().getHost().equals("")))
      {
	List	ipListAll = new ArrayList(localReaderManagerService.getServerList());
	serversLocal.addAll(ipListAll);
	if (serversLocal.size() == 0)
	{
          reader.errorCode = -10;
          reader.callback.handlerError(-10);
	  return;
	}

      }
      else
      {
	if ((localReaderManagerService.getServerList() != null) && (localReaderManagerService.getServerList().size() != 0))
	{
	  List	ipLists = new ArrayList(localReaderManagerService.getServerList());
	  serversLocal.addAll(ipLists);
	}

	if (serversLocal.size() == 0)
	{
          reader.errorCode = -10;
          reader.callback.handlerError(-10);
	  return;
	}
      }

      // Resets the shared GUID before any request; AccessRequester later reads it and sends it as
      // SEQUENCE.
      GuidUtils.getInstance().resetGuid();
      Map map = ReaderUtil.INSTANCE.getConfig();
      if (map != null)
      {
          // A config code of "0" puts its info into extra1, which AccessRequester sends as
          // AUTH_CODE.
          if (map.get("code").toString().equals("0"))
          {
              Log.i(this.reader.logTag, map.get("info").toString());
              this.reader.managerInfo.setExtra1(map.get("info").toString());
          }
      }
      List	ipList = serversLocal;

      int lastIndex = 0;

      int i = 0;

      // lastIndex is the index just before the starting one, wrapping at the start: with 3
      // servers, a saved 2 gives lastIndex 1 and a saved 0 gives lastIndex 2, so rotation stops
      // after it comes back round.
      int tryFlag = ReaderManagerService.loadServerIndex();
      if (tryFlag > 0)
	lastIndex = tryFlag - 1;
      else
	lastIndex = ipList.size() - 1;

      ReaderServerInfo localReaderServerInfo2 = new ReaderServerInfo();
      String infoLogMessage = null;
      long startTime = System.currentTimeMillis();
      this.reader.startReading();
      byte[] temp = null;
      int attempt = 0;
      int flag = 0;
      boolean timedOut;

      // Rotate through the servers until a read succeeds, at most three rounds within 14 seconds
      while (true) {
        timedOut = false;
        tryServer:
        {
          // Timing out also sets timedOut, which skips the last-resort loop below.
          if (System.currentTimeMillis() - startTime > 14000L) {
            timedOut = true;
            break tryServer;
          }
          if (attempt == 0) {
            if (tryFlag < ipList.size())
              localReaderServerInfo2 = (ReaderServerInfo) ipList.get(tryFlag);
            else
              localReaderServerInfo2 = (ReaderServerInfo) ipList.get(0);
          } else if (i > 0) {
            // Advances tryFlag, wrapping to 0 at the end of the list, and stops once the rotation
            // reaches lastIndex.
            if (tryFlag == lastIndex)
              break tryServer;
            ++tryFlag;
            if (tryFlag >= ipList.size())
              tryFlag = 0;
            infoLogMessage = "服务器 [" + localReaderServerInfo2.getHost() + ":" + localReaderServerInfo2.getPort() + "] 已经失败，切换到下一个服务器";
            FileUtil.release();
            Log.d(this.reader.logTag, "服务器 [" + localReaderServerInfo2.getHost() + "] 已经失败，切换到下一个服务器");
            localReaderServerInfo2 = (ReaderServerInfo) ipList.get(tryFlag % ipList.size());
            i = 0;
          }
          try {
            Thread.sleep(50L);
          } catch (InterruptedException localInterruptedException) {
          }
          str2 = "使用服务器 [" + localReaderServerInfo2.getHost() + ":" + localReaderServerInfo2.getPort() + "]进行解析";
          FileUtil.release();
          String str9 = "正在读取:" + (attempt + 1) + "次";
          FileUtil.release();
          // Reads up to mode times on the same server. A valid session with at least 1024 bytes
          // counts as success; error -8 or an invalid session ends this loop, and any other code
          // retries on the same server.
          for (int k = 0; k < this.reader.mode; ++k) {
            Log.d(this.reader.logTag, "nfcSend");
            NfcIdCardReader.prepareSend();
            temp = reader.readCard(localReaderServerInfo2);
            if (this.reader.sessionValid) {
              if ((temp != null) && (temp.length >= 1024)) {
                this.reader.parseCardData(temp);

                this.reader.errorCode = 0;
                ReaderManagerService.saveServerIndex(tryFlag);
                flag = 1;
                break;
              }
              if (-8 != this.reader.errorCode)
                continue;
              if (-9 == this.reader.errorCode)
                continue;
            }
            break;
          }
          if (this.reader.sessionValid)
          {
            ++attempt;
            ++i;
            // Another pass happens only with a valid session, a negative error other than -8, -10
            // or -11, and fewer than 3 attempts; for example, -5 on the first attempt moves on to
            // the next server.
            if ((this.reader.errorCode != -8) &&
              (this.reader.errorCode != -10) &&
              (this.reader.errorCode != -11) &&
              (this.reader.errorCode <= 0) &&
              (this.reader.errorCode != 0) &&
              (attempt < 3))
            {
              continue;
            }
          }
        }
        if (flag == 0)
        {
          // Last resort: the servers listed in the manager info
          if ((localReaderManagerService.getManagerInfo().getHost() != null) && (!localReaderManagerService.getManagerInfo().getHost().equals("")))
          {
            // These servers are used only when the manager info has a host and the time limit was
            // not hit; here a reply must be longer than 1024 bytes.
            List	ipList2 = new ArrayList(localReaderManagerService.getManagerInfo().getServers());
            for (int p = 0; (p < ipList2.size()) && (!timedOut); ++p)
            {
              NfcIdCardReader.prepareSend();
              ReaderServerInfo app = (ReaderServerInfo)ipList2.get(p);
              byte[] data = this.reader.readCard(app);
              if ((data != null) && (data.length > 1024)) {
                this.reader.parseCardData(data);
                this.reader.errorCode = 0;
                flag = 1;
                ReaderManagerService.saveServerIndex(tryFlag);
                break;
              }
            }
          }

          // If every path failed, the callback receives the last error code left by readCard.
          if (flag == 0)
            this.reader.callback.handlerError(this.reader.errorCode);
        }
        break;
      }
    } catch (Exception ex) {
      ObjectFormatter.stackTraceToString(ex);
      FileUtil.release();
      ex.printStackTrace();
      reader.callback.handlerError(-8);
    } finally {
        // Runs on every exit, including the early returns above.
        ReaderUtil.sendReport(reader.errorCode,reader.managerInfo,reader.managerInfo.getHost(),reader.managerInfo.getPort(),reportTime);
      try {
        synchronized (this.reader.lock) {
          // Wakes any thread waiting on the reader's lock for this read to finish.
          this.reader.lock.notifyAll();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }


  private NfcIdCardReader reader;
}
