/*
 * Base class for the SOAP calls. Each subclass names its operation and response element and lists
 * its parameters; e() wraps a deviceID parameter plus those parameters in a SOAP envelope, POSTs
 * it and parses the reply. The endpoint URL comes from endpointType: 0 gives App.getAccessEnv()
 * and 1 gives App.getAppAccessEnv(). Keys, login id, rule code and other session values live in
 * public static fields shared by all requests, so they must be set before a request that reads
 * them runs.
 */
package com.evberia.custinforegist.api.config;

import android.util.Log;
import android.util.Xml;

import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DeviceInfo2;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import scan.idcard.reg.SecProtectedJni;

public abstract class SoapRequest extends com.octo.android.robospice.d.a.a_2
{

    protected abstract String getOperationName();

    protected abstract String getResponseName();

    protected abstract List buildParams();

    public SoapRequest()
    {
        super(String.class);
        responseValues = new HashMap();
    }

    /**
     * Returns the live map. It stays empty until e() has parsed a response.
     */
    public final Map getResponseValues()
    {
        return responseValues;
    }

    @Override
    public final Object e()
        throws IOException
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("<SOAP-ENV:Envelope xmlns:ns=\"urn:SmsWBS\"><SOAP-ENV:Body><ns:").append(getOperationName()).append(">");
        // deviceID always comes first, followed by the subclass parameters in the order
        // buildParams returns them.
        List list = buildDeviceParams();
        list.addAll(buildParams());
        for (Iterator iterator = list.iterator(); iterator.hasNext(); stringbuffer.append(((RequestParam)iterator.next()).toString()));
        stringbuffer.append("</ns:").append(getOperationName()).append("></SOAP-ENV:Body></SOAP-ENV:Envelope>");
        Log.e("Send", getOperationName());
        String requestBody = stringbuffer.toString();
        // A negative endpointType reuses the static lastEndpointType from an earlier request. A
        // non-negative one is recorded there for later requests.
        int type = endpointType;
        if (type < 0)
            type = lastEndpointType;
        else
            lastEndpointType = type;
        String url = "";
        // Any type other than 0 or 1 leaves the URL empty. That includes -1 when no request has
        // recorded a type yet.
        if (type == 0)
            url = App.getAccessEnv();
        else
        if (type == 1)
            url = App.getAppAccessEnv();
        HttpRequest httpRequest = h().buildRequest("POST", new GenericUrl(url), new SoapRequestBody(requestBody));
        String response = httpRequest.execute().parseAsString();
        parseResponse(response);
        return response;
    }
    
    /**
     * Pads the IMEI on the right with "0" to 16 characters. A 15-digit IMEI gets one trailing "0",
     * a null IMEI becomes sixteen zeros, and one of 16 or more characters is sent unchanged.
     */
    private static List buildDeviceParams() {
        List list = new ArrayList();
        String s = DeviceInfo2.getImei();
        if (s == null) {
            s = "";
        }
        if (s.length() < 16) {
            int padding = 16 - s.length();
            for (int i = 0; i < padding; i++) {
                s = (new StringBuilder(String.valueOf(s))).append("0").toString();
            }

        }
        list.add(new RequestParam("deviceID", s));
        return list;
    }

    // Collects the text of every element nested in the response element
    private void parseResponse(String s) {
        XmlPullParser xmlpullparser = Xml.newPullParser();
        InputStream stream = new ByteArrayInputStream(s.getBytes());
        try {
            xmlpullparser.setInput(stream, "utf-8");
            int eventType = xmlpullparser.getEventType();
            boolean inResponse = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        String name = xmlpullparser.getName();
                        if (inResponse) {
                            // nextText reads the element's text and leaves the parser on that
                            // element's end tag. For
                            // <agentActivateResponse><result>0</result></agentActivateResponse>,
                            // the map gets result=0.
                            String value = xmlpullparser.nextText();
                            responseValues.put(name, value);
                        }
                        // This name check comes after the value step. As a result, the response
                        // element's own start tag switches collection on without being stored
                        // itself.
                        if (name.equals(getResponseName())) {
                            inResponse = true;
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG:
                        // Stops at the response element's end tag. The finally block still closes
                        // the stream.
                        if (xmlpullparser.getName().equals(getResponseName())) {
                            return;
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlpullparser.next();
            }
        } catch (XmlPullParserException xmlpullparserexception) {
            xmlpullparserexception.printStackTrace();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    // Set by each request's constructor; a request that names none goes where the last one went.
    protected int endpointType = -1;
    /**
     * Shared across all requests. volatile makes each write visible to the next request that reads
     * it.
     */
    private static volatile int lastEndpointType = -1;
    public static byte deviceKey[] = SecProtectedJni.getdefkey().getBytes();
    public static byte userKey[] = "CHANGEME".getBytes();
    public static byte secondaryKey[] = null;
    public static String loginId = "";
    public static String ruleCode = "2";
    private Map responseValues;
    public static String reservedTextA;
    public static String reservedTextB;
    public static String reservedTextC;
    public static String reservedTextD;
    public static String reservedTextE;
    public static String reservedTextF;
    public static String reservedTextG;
    public static String reservedTextG2;
    public static String reservedTextH;
    public static String reservedTextI = "";
    public static String reservedTextJ = "";
    public static String reservedTextK = "";
    public static String reservedTextL = "";
    public static String reservedTextM = "";
    public static String reservedTextN = "";
    public static String reservedTextO = "";
    public static String reservedTextP = "";
    public static String reservedTextQ = "";
    public static String reservedTextR = "";
    public static String reservedTextS = "";
    public static String reservedTextT = "";
    public static String reservedTextU = "";
    public static String reservedTextV = "";
    public static String logoutLoginId = "";
    public static String reservedTextX = "";
    public static String reservedTextY = "";
    public static String reservedTextZ = "";
    public static String reservedTextH2 = "";

}
