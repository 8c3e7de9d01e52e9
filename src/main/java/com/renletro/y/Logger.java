/*
 * Static entry points that wrap a message, a byte array, or a message with a throwable in a
 * LogRecord. Each then hands the record, with a numeric level, to EventHub inside a
 * FormattedLogEvent. Text is built only when that event's message is read, using the shared tag
 * and time format below.
 */
package com.renletro.y;

import com.renletro.w.EventHub;
import com.renletro.w.LogEvent;

import java.text.SimpleDateFormat;

public final class Logger {
  static String tag = "Service";
  static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

  /**
   * Returns the record so a caller can still set its tag before the message is formatted.
   */
  public static LogRecord info(final String msg) {
    LogRecord r = new LogRecord().setPayload(msg);
    emit(r, 0);
    return r;
  }

  public static LogRecord error(final String msg, final Throwable throwable) {
    LogRecord r = new LogRecord().setPayload(msg).setThrowable(throwable);
    emit(r, 3);
    return r;
  }

  public static LogRecord infoBytes(final byte... data) {
    LogRecord r = new LogRecord().setPayload(data);
    emit(r, 0);
    return r;
  }

  private static void emit(final LogRecord r, final int level) {
    LogEvent e = new FormattedLogEvent(r, level);
    EventHub.register(e);
  }
}
