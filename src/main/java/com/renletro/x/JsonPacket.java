/*
 * Carries a JSON document as the packet body instead of the raw bytes kept by Packet: named values
 * live in a BODY object and a result code in a HEAD object. put and get work on BODY, and put
 * creates it on first use. setBody replaces the whole document by decoding the bytes in the chosen
 * charset, and getBody serialises it back. Commands are never reported as known.
 */
package com.renletro.x;

import com.renletro.param.ParamObject;
import com.renletro.param.ParamParser;
import com.renletro.y.Logger;

import java.io.UnsupportedEncodingException;

public final class JsonPacket extends Packet {

  private String charset = "UTF-8";
  private ParamObject json = new ParamObject();
  /**
   * Returns null while the document has no BODY entry.
   */
  private ParamParser getJsonBody() {
    return (ParamParser) json.get("BODY");
  }

  public JsonPacket() {
    this("UTF-8");
  }

  private JsonPacket(String charsetName) {
    this.charset = charsetName;
  }

  public final JsonPacket put(String name, Object value) {
    ParamParser body = getJsonBody();
    // Creating an empty BODY lazily lets the first put succeed on a fresh packet.
    if (body == null) {
      json.put("BODY", body = new ParamObject());
    }
    // A BODY that holds a JSON array cannot take named values, so it is rejected rather than
    // ignored.
    if (body instanceof ParamObject) {
      ((ParamObject) body).put(name, value);
    } else {
      throw new RuntimeException("不能将值设置到 JSONArray 对象");
    }
    return this;
  }

  public final Object get(String name) {
    Object value = null;
    ParamParser body = getJsonBody();
    if (body != null) {
      if (body instanceof ParamObject) {
        value = ((ParamObject) body).get(name);
      } else {
        throw new RuntimeException("不能从 JSONArray 对象获取值");
      }
    }
    return value;
  }

  @Override
  public final boolean hasKnownCommand() {
    return false;
  }

  @Override
  public final Packet setBody(byte... body) {
    try {
      // Replaces the entire document, HEAD included; if the charset is unsupported the previous
      // document stays and the error is only logged.
      json = ParamParser.parseObject(new String(body, charset));
    } catch (UnsupportedEncodingException e) {
      Logger.error("", e);
    }
    return this;
  }

  @Override
  public final byte[] getBody() {
    // Stays empty if the charset cannot encode, so callers always get a non-null array.
    byte[] jsonBody = new byte[0];
    try {
      jsonBody = json.toJson().getBytes(charset);
    } catch (UnsupportedEncodingException e) {
      Logger.error("", e);
    }
    return jsonBody;
  }
  
  /**
   * 获取报文头部中的返回码
   */
  public final Integer getResultCode() {
    ParamObject head = json.getParamObject("HEAD");
    // Reading the code stores an empty HEAD when none exists, so this getter can change the
    // document that getBody later serialises.
    if (head == null) {
      head = new ParamObject();
      json.put("HEAD", head);
    }
    return head.getInteger("CODE");
  }
}
