/*
 * Keeps each registered log event in one static Vector, appended in call order by register.
 */
package com.renletro.w;

import java.text.SimpleDateFormat;
import java.util.Vector;

public final class EventHub {
  private static Vector listeners = new Vector(200);

  static {
    new SimpleDateFormat("yyyyMMdd");
  }

  public static void register(LogEvent l) {
    listeners.add(l);
  }
}
