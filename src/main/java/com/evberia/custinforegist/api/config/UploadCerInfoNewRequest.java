/*
 * Builds the uploadCerInfoNew SOAP call for endpoint type 0, sending a customer's certificate
 * details, relation contacts and a signature. The constructor only stores its sixteen strings.
 * When SoapRequest.e() runs, buildParams computes the signature from the certificate fields, the
 * second device id, secondaryKey, the padded IMEI and the agent id, then encrypts most fields with
 * secondaryKey. Optional fields are either sent empty or left out, so the set of elements varies
 * with the input.
 */
package com.evberia.custinforegist.api.config;

import android.text.TextUtils;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.upload.DataCodec;
import com.evberia.custinforegist.upload.DeviceInfo2;
import com.evberia.custinforegist.upload.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class UploadCerInfoNewRequest extends SoapRequest
{
	/**
	 * Arguments are positional, with name, type and number in that order. This differs from
	 * UploadCertificateInfoRequest, which takes name, number, type.
	 */
	public UploadCerInfoNewRequest(String communicationId2, String agentId2, 
			                       String telephone2, String cerName, String cerType, String cerNum, 
			                       String cerAddr, String deviceId2, String relationName2, 
			                       String relationTel2, String relationAddr2, String realInputType2, 
			                       String factoryId2, String tradeIp2, String checkValue2, String bodyCheck2) 
	{
		endpointType = 0;
		communicationId = communicationId2;
		agentId = agentId2;
		telephone = telephone2;
		certificateName = cerName;
		certificateType = cerType;
		certificateNum = cerNum;
		certificateAddr = cerAddr;
		secondDeviceId = deviceId2;
		relationName = relationName2;
		relationTel = relationTel2;
		relationAddr = relationAddr2;
		realInputType = realInputType2;
		factoryId = factoryId2;
		tradeIp = tradeIp2;
		checkValue = checkValue2;
		bodyCheck = bodyCheck2;
	}

	@Override
	protected final String getOperationName()
	{
		return "uploadCerInfoNew";
	}

	@Override
	protected final String getResponseName()
	{
		return "uploadCerInfoNewResponse";
	}

	@Override
	protected final List buildParams()
	{
		// Uses the same right padding with "0" to 16 characters as SoapRequest.buildDeviceParams.
		// The id inside the signature therefore matches the deviceID parameter sent alongside it.
		String deviceId = DeviceInfo2.getImei();
		if (deviceId == null) {
			deviceId = "";
		}
		if (deviceId.length() < 16) {
			int padding = 16 - deviceId.length();
			for (int i = 0; i < padding; i++) {
				deviceId = deviceId + "0";
			}

		}

		// A blank second device id is replaced by "" in the field itself. Both the signature and
		// the secondDeviceID parameter then use the empty string.
		if (StringUtils2.isBlank(secondDeviceId)) {
			secondDeviceId = "";
		}

		// The order is number, name, second device id, secondaryKey as text, device id, agent id.
		// StringBuffer appends a null String as "null", so a missing certificate field still takes
		// part as that text.
		String signVal = new StringBuffer().append(certificateNum).append(certificateName).append(secondDeviceId).append(new String(secondaryKey)).append(deviceId).append(agentId).toString();
		byte[] b = null;
		try {
			// The concatenation is encoded as GBK bytes. If the platform lacks GBK, b stays null
			// and the signature is sent as "".
			b = signVal.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String encodedSignature = "";
		if (b != null) {
			encodedSignature = DataCodec.encodeBytes(b);
		}
		List list = new ArrayList();
		list.add(new RequestParam("communicaID", communicationId));
		list.add(new RequestParam("agentId", CommonUtils.encryptToHex(agentId, secondaryKey)));
		list.add(new RequestParam("telplone", CommonUtils.encryptToHex(telephone, secondaryKey)));
		list.add(new RequestParam("certificateName", CommonUtils.encryptToHex(certificateName, secondaryKey)));
		list.add(new RequestParam("certificateType", CommonUtils.encryptToHex(certificateType, secondaryKey)));
		list.add(new RequestParam("certificateNum", CommonUtils.encryptToHex(certificateNum, secondaryKey)));
		list.add(new RequestParam("certificateAdd", CommonUtils.encryptToHex(certificateAddr, secondaryKey)));
		list.add(new RequestParam("clientType", "01"));
		// An empty or null relation field goes as "" unencrypted; any other value is encrypted.
		// The caller may therefore leave all three out.
		if (TextUtils.isEmpty(relationName)) {
			list.add(new RequestParam("relationName", ""));
		} else {
			list.add(new RequestParam("relationName", CommonUtils.encryptToHex(relationName, secondaryKey)));
		}
		if (TextUtils.isEmpty(relationTel)) {
			list.add(new RequestParam("relationTel", ""));
		} else {
			list.add(new RequestParam("relationTel", CommonUtils.encryptToHex(relationTel, secondaryKey)));
		}
		if (TextUtils.isEmpty(relationAddr)) {
			list.add(new RequestParam("relationAddr", ""));
		} else {
			list.add(new RequestParam("relationAddr", CommonUtils.encryptToHex(relationAddr, secondaryKey)));
		}
		list.add(new RequestParam("realInputType", CommonUtils.encryptToHex(realInputType, secondaryKey)));
		list.add(new RequestParam("signature", encodedSignature));
		list.add(new RequestParam("secondDeviceID", CommonUtils.encryptToHex(secondDeviceId, secondaryKey)));
		list.add(new RequestParam("login_id", loginId));
		list.add(new RequestParam("rule", ruleCode));
		list.add(new RequestParam("tradeIP", tradeIp));
		// Fcatory_ID is added only when non-empty and checkValue only when non-null. bodyCheck is
		// always added.
		if (!TextUtils.isEmpty(factoryId)) {
			list.add(new RequestParam("Fcatory_ID", factoryId));
		}
		if (checkValue != null) {
			list.add(new RequestParam("checkValue", checkValue));
		}
		list.add(new RequestParam("bodyCheck", bodyCheck));
		return list;
	}

	private String communicationId;
	private String agentId;
	private String telephone;
	private String certificateName;
	private String certificateType;
	private String certificateNum;
	private String certificateAddr;
	private String secondDeviceId;
	private String relationName;
	private String relationTel;
	private String relationAddr;
	private String realInputType;
	private String factoryId;
	private String tradeIp;
	private String checkValue;
	private String bodyCheck;
}
