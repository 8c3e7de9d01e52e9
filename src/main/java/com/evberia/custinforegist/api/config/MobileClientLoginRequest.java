/*
 * Builds the mobileClientLogin request. Its agent, password, version, location and device details
 * travel as one encrypted blob rather than as separate parameters. It first replaces secondaryKey
 * with a newly generated key and writes that key as hex into the screen element of the XML. It
 * then encrypts the padded UTF-8 XML with DataCodec and sends it hex-encoded as Data, next to
 * communicaID and rule.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DataCodec;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

public final class MobileClientLoginRequest extends SoapRequest {
    private String agentId; // 营业员工号
    private String agentPasswd; // 营业员密码
    private String sendSmsFlag = "0";
    private String lac;
    private String ci;

    public MobileClientLoginRequest(String agentId, String agentPasswd, String sendSmsFlag, String lac, String ci) {
        endpointType = 0;
        this.agentId = agentId;
        this.agentPasswd = agentPasswd;
        this.sendSmsFlag = sendSmsFlag;
        this.lac = lac;
        this.ci = ci;
    }

    @Override
    protected final String getOperationName() {
        return "mobileClientLogin";
    }

    @Override
    protected final String getResponseName() {
        return "mobileClientLoginResponse";
    }

    @Override
    protected final List buildParams() {
        List list = new ArrayList();
        // a fresh session key is generated and sent along inside the encrypted payload
        this.secondaryKey = DataCodec.generateKey();
        XmlTagBuilder xmlBuilder = new XmlTagBuilder();
        // Only the password is hex-encrypted (with deviceKey) inside the XML. Every other element
        // value goes in as plain text and is covered only by the later encryption of the whole
        // XML.
        xmlBuilder.addElement("agentId", agentId)
                .addElement("agentPasswd", CommonUtils.encryptToHex(agentPasswd, deviceKey))
                .addElement("clientType", "01")
                .addElement("versionCode", 1 + "." + DeviceInfo2.getVersionCode())
                .addElement("versionName", DeviceInfo2.getVersionName())
                .addElement("sendSMSflag", sendSmsFlag)
                .addElement("lac", lac)
                .addElement("ci", ci)
                .addElement("terminalType", "00")
                .addElement("osversion", App.getSdkVersion())
                .addElement("androidid", App.getAndroidId())
                .addElement("deviceimei", App.getDeviceImei())
                .addElement("productor", App.getManufacturer())
                .addElement("model", App.getModel())
                .addElement("screen", CommonUtils.bytesToHex(secondaryKey));
        // The steps run in order: XML text, padded UTF-8 bytes from CommonUtils,
        // DataCodec.encrypt, then hex. DataCodec.encrypt is given no key argument, so the new
        // secondaryKey reaches the server only as data inside the payload.
        String loginData = CommonUtils.bytesToHex(DataCodec.encrypt(CommonUtils.toPaddedUtf8Bytes(xmlBuilder.toXml())));
        list.add(new RequestParam("communicaID", "FFFF"));
        list.add(new RequestParam("Data", loginData));
        list.add(new RequestParam("rule", ruleCode));
        return list;
    }
}
