/*
 * A static block parses a fixed UUID. readCardData calls FileUtil.release and then always throws
 * IOException.
 */
package com.renletro.reader;

import java.io.IOException;
import java.util.UUID;

public class ReadIDCardDriver {
  static {
    UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
  }

  public static byte[] readCardData() throws IOException {
    FileUtil.release();
    throw new IOException("阅读器未连接，请先连接阅读器再执行cardPowerOn");
  }
}
