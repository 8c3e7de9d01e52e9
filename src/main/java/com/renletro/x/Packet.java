/*
 * Models a binary terminal frame: two header bytes, a two-byte length field, a command byte, a
 * status byte, the body and a one-byte trailer. parse fills every field from raw bytes and encode
 * writes them back out in the same order. The length field counts the body plus the command and
 * status bytes. encode reads the body through getBody, so a subclass that overrides setBody and
 * getBody changes what is sent.
 */
package com.renletro.x;

import com.evberia.custinforegist.CommonUtils;

import java.io.IOException;

public class Packet {

  private byte[] header = new byte[]{0x55, (byte) 0xAA};
  private byte command;
  private byte status;
  private byte[] body = new byte[0];
  private byte trailer = 0;

  /**
   * 设置终端指令
   * @param command 要发送到终端的指令
   */
  public final Packet setCommand(final byte command) {
    this.command = command;
    return this;
  }

  /**
   * 判断 command 是否为已知的终端指令
   * @return command 是否已知
   */
  public boolean hasKnownCommand() {
    // Six command values count as known; any other byte, including the default zero, does not.
    return command == (byte) 0x90
        || command == (byte) 0xA5
        || command == (byte) 0xA4
        || command == (byte) 0xF2
        || command == (byte) 0xA6
        || command == (byte) 0xA7;
  }

  public final byte getCommand() {
    return command;
  }

  /**
   * 设置终端指令的校验码
   * @param trailer 要设置的校验码
   */
  public final Packet setTrailer(final byte trailer) {
    this.trailer = trailer;
    return this;
  }

  /**
   * 设置终端指令的内容部分
   */
  public Packet setBody(final byte... data) {
    return setBodyRange(0, data.length, data);
  }

  public Packet setBodyRange(int start, int length, final byte... data) {
    // 检查越界条件
    if (start + length > data.length) length = data.length - start;
    // 正常复制内容
    if (length >= 0) {
      body = new byte[length];
      System.arraycopy(data, start, body, 0, length);
    }
    return this;
  }

  public final Packet setHeader(final byte... header) {
    this.header = header;
    return this;
  }

  public final Packet setStatus(final byte status) {
    this.status = status;
    return this;
  }

  /**
   * 解析一包原始数据到 Packet 对象
   * @param data 待解析原始数据
   * @throws IOException 如果原始数据的格式不合法
   */
  public void parse(final byte[] data) throws IOException {
    // Seven bytes is the smallest frame: header 2, length 2, command, status and trailer.
    if (data == null || data.length < 7) {
      throw new IOException("数据格式不正确，长度应当大于7");
    }

    header = new byte[]{data[0], data[1]};
    int bodyLength = CommonUtils.bytesToIntAt(false, 2, 2, data);
    // bodyLength includes command and status, so it must be at least 2, and the trailer index
    // bodyLength + 4 must fall inside data; e.g. 8 bytes with length 3 give one body byte at 6 and
    // the trailer at 7.
    if (bodyLength < 2 || bodyLength + 6 - 2 >= data.length) {
      throw new IOException("数据格式不正确，长度字段与数据长度不符");
    }
    command = data[4];
    status = data[5];
    this.setBodyRange(6, bodyLength - 2, data);
    trailer = data[bodyLength + 6 - 2];
  }

  public byte[] getBody() {
    return body;
  }

  public final byte getStatus() {
    return status;
  }

  public void decode(final byte[] binary) throws IOException {
    this.parse(binary);
  }

  public byte[] encode() {
    byte[] body = getBody();
    // Header, two length bytes, command and status, body, trailer; a 2-byte header with 3 body
    // bytes gives 10.
    int totalLength = header.length + 2 + 2 + body.length + 1;
    byte[] data = new byte[totalLength];

    int pos = 0; System.arraycopy(header, 0, data, pos, header.length);
    pos += header.length;
    // The value written matches what parse expects: body length plus 2 for command and status.
    byte lengthBuf[] = CommonUtils.intToBytesByOrder(body.length + 2, false);
    System.arraycopy(lengthBuf, 0, data, pos, 2);
    pos += 2; data[pos++] = command;
    data[pos++] = status;
    System.arraycopy(body, 0, data, pos, body.length);
    // The trailer takes the last slot, directly after the body.
    data[data.length - 1] = trailer;

    return data;
  }
}
