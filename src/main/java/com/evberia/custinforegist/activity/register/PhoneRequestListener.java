/*
 * Callback for the phone number check request. The failure method reports a timeout or rejection.
 * The success method reads the response map held by the activity's checkRequest and spreads its
 * values into static fields of LoginHelper and SoapRequest that later screens read. Both methods
 * first cancel the activity's timer and end by posting on uiHandler: code 1 with the communication
 * id when tradeState is "0000", otherwise code 3. Any exception while parsing is caught and
 * reported as code 3 with the fixed rejection text.
 */
package com.evberia.custinforegist.activity.register;

import android.util.Log;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.api.model.ConnectFactory;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.upload.StringUtils2;

import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class PhoneRequestListener
implements com.octo.android.robospice.d.b.b_2
{
  private TelphoneActivity activity;

  public PhoneRequestListener(TelphoneActivity paramTelphoneActivity)
  {
    this.activity = paramTelphoneActivity;
  }
  /**
   * A SocketTimeoutException cause posts code 3 with no text; any other failure, including a null
   * exception, posts code 3 with the fixed rejection text.
   */
  public final void a(com.octo.android.robospice.persistence.a.b_2 paramSpiceException) {
    this.activity.cancelTimer();
    if ((paramSpiceException != null) && (paramSpiceException.getCause() instanceof SocketTimeoutException)) {
      this.activity.uiHandler.obtainMessage(3).sendToTarget();
    } else {
      this.activity.uiHandler.obtainMessage(3, "该手机号未验证通过，请勿销售(序号：29001)").sendToTarget();
    }
  }

  public final void a()
  {
    try
    {
      this.activity.cancelTimer();
      // The response comes from the request object stored on the activity, not from a parameter,
      // so checkRequest must still refer to the request that completed.
      Map response = this.activity.checkRequest.getResponseValues();
      LoginHelper.handleNewNotices(this.activity, response, false);
      String serverList;
      if ("0000".equals((String)response.get("tradeState"))) {
        this.activity.communicaId = ((String)response.get("communicaID"));
        String uploadTypeValue = (String)response.get("uploadType");
        // This logs the value held from before, since uploadType is assigned only on the next
        // line.
        Log.e("", "uploadType: " + this.activity.uploadType);
        // uploadType arrives encrypted and is decrypted with SoapRequest.secondaryKey.
        this.activity.uploadType = CommonUtils.decryptToString(uploadTypeValue, SoapRequest.secondaryKey);
        LoginHelper.applyInputType(response);
        LoginHelper.applyCertifyFlag(response);
        LoginHelper.cardSwitch = ((String)response.get("gztFlag"));
        Log.e("", "国政通开关: " + LoginHelper.cardSwitch);

        LoginHelper.defaultUpdateType = ((String)response.get("netType"));
        // A missing or empty netType falls back to "02".
        if ((LoginHelper.defaultUpdateType == null) || (LoginHelper.defaultUpdateType.equals("")))
          LoginHelper.defaultUpdateType = "02";
        LoginHelper.reservedFlag = ((String)response.get("relation_4Gflag"));

        SoapRequest.reservedTextL = ((String)response.get("isCheckNum"));
        SoapRequest.reservedTextI = ((String)response.get("photoName"));
        SoapRequest.reservedTextJ = ((String)response.get("photoName1"));
        SoapRequest.reservedTextK = ((String)response.get("photoName2"));
        SoapRequest.reservedTextM = ((String)response.get("CurrDate"));
        SoapRequest.reservedTextN = ((String)response.get("faceCheck"));

        // faceCheck must hold at least five '|'-separated fields, or the indexing below throws
        // into the catch. The limit of 5 keeps any further '|' inside the fifth field; e.g.
        // "a|b|c|d|e|f|2" gives a, b, c, d and "e|f|2".
        String[] faceCheckParts = SoapRequest.reservedTextN.split("\\|", 5);
        SoapRequest.reservedTextO = faceCheckParts[0];
        SoapRequest.reservedTextP = faceCheckParts[1];
        SoapRequest.reservedTextQ = faceCheckParts[2];
        SoapRequest.reservedTextR = faceCheckParts[3];

        // With no '|' in the fifth field, only reservedTextS is set, and reservedTextT and
        // reservedTextU keep their earlier values.
        if (faceCheckParts[4].indexOf("|") == -1) {
          SoapRequest.reservedTextS = faceCheckParts[4];
        }
        else {
          // The fifth field then needs at least three parts; e.g. "e|f|2" sets S to e, T to f and
          // U to 2.
          String[] extraParts = faceCheckParts[4].split("\\|");
          SoapRequest.reservedTextS = extraParts[0];
          SoapRequest.reservedTextT = extraParts[1];
          Log.v("11111", "BaseRequest.bodyCheckType = " + SoapRequest.reservedTextT);
          // Example of the clamp below: "0" becomes "1", "7" becomes "3" and "2" stays; a
          // non-numeric value throws NumberFormatException into the catch.
          SoapRequest.reservedTextU = extraParts[2];
          // clamp the action count to the range 1..3
          if (Integer.valueOf(SoapRequest.reservedTextU).intValue() <= 0)
            SoapRequest.reservedTextU = "1";
          else if (Integer.valueOf(SoapRequest.reservedTextU).intValue() > 3)
            SoapRequest.reservedTextU = "3";
          Log.v("11111", "BaseRequest.actionNum = " + SoapRequest.reservedTextU);
        }

        serverList = (String)response.get("ser_ip_prot");

        // The list is cleared even when ser_ip_prot is empty, so updateLastConnectFactory then
        // receives an empty list.
        LoginHelper.noticeList.clear();

        if (StringUtils.isNotEmpty(serverList)) {
          String cleanedServerList = serverList.replace("\n", "");
          // Newlines are removed before splitting. Each '|' entry needs four '-'-separated parts
          // with an integer last, e.g. "a-b-c-80" becomes ConnectFactory("a","b","c",80); fewer
          // parts or a non-numeric fourth part throws into the catch.
          String[] servers = cleanedServerList.trim().split("\\|");
          int count = servers.length; int index = 0;
          while (index < count) {
            String server = servers[index];
            String[] factory = server.split("\\-");
            LoginHelper.noticeList.add(new ConnectFactory(factory[0], factory[1], factory[2], Integer.valueOf(factory[3]).intValue()));
            ++index;
          }
        }
        SoapRequest.reservedTextV = ((String)response.get("channelCode"));

        CommonUtils.updateLastConnectFactory(LoginHelper.noticeList, this.activity.getApplicationContext());
        // This is the only place code 1 is posted, with the communication id as the message
        // object.
        this.activity.uiHandler.obtainMessage(1, this.activity.communicaId).sendToTarget();
      }
      else
      {
        String description = (String)response.get("description");
        String recDesc = (String)response.get("rec_desc");
        // The rejection text combines description and rec_desc through
        // StringUtils2.wrapDetailLink.
        this.activity.uiHandler.obtainMessage(3, StringUtils2.wrapDetailLink(description, recDesc)).sendToTarget();
      }
      return;
    }
    catch (Exception localException)
    {
      // Fields assigned before the exception keep their new values, since nothing here restores
      // them.
      localException.printStackTrace();
      this.activity.uiHandler.obtainMessage(3, "该手机号未验证通过，请勿销售(序号：29001)").sendToTarget();
    }
  }

}
