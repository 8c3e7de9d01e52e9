/*
 * Builds one text line from a LogRecord each time getMessage is called: current time, a level
 * letter, digits of the record's creation time, its tag, the described payload and, when present,
 * the stack trace. A byte-array payload is first replaced by its length and a hex dump. Each call
 * prints the line to standard output and also returns it.
 */
package com.renletro.y;

import com.evberia.custinforegist.activity.login.ActivateCallback;
import com.renletro.http.ObjectFormatter;
import com.renletro.w.LogEvent;

import java.util.Date;

final class FormattedLogEvent implements LogEvent {

  private LogRecord record;
  private int level = 3;

  public FormattedLogEvent(LogRecord record, int level) {
    this.record = record;
    this.level = level;
  }

  @Override
  public final String getTag() {
    return Logger.tag;
  }

  @Override
  public final String getMessage() {
    String result;
    Object payload = record.getPayload();
    Throwable throwable = record.getThrowable();

    if (payload instanceof byte[]) {
      byte[] binary = (byte[]) payload;
      String hex = ActivateCallback.toHexDump(binary);
      // A 4-byte array becomes "(4)", a CRLF and then the dump.
      payload = "(" + binary.length + ")\r\n" + hex;
    }
    try {
      result = ObjectFormatter.describe(payload);
    } catch (Exception e) {
      // A payload that describe cannot handle still yields text through String.valueOf.
      result = String.valueOf(payload);
    }
    // Levels 0 to 3 map to I, D, W and E, anything else to N; substring(9) keeps only the
    // millisecond timestamp's digits after the ninth.
    result =
        Logger.timeFormat.format(new Date()) + 
        " " + (
           level == 0 ? "I" :
           level == 1 ? "D" :
           level == 2 ? "W" :
           level == 3 ? "E" :
                        "N"
        ) + " [" + (String.valueOf(record.getTimestamp())).substring(9) + "] " +
        record.getTag() + "\t" + result +
        (throwable == null ? "" : "\r\n" + ObjectFormatter.stackTraceToString(throwable));
    System.out.println(result);
    return result;
  }
}
