/*
 * Contract for a log event that supplies a tag and a formatted message text.
 */
package com.renletro.w;

public interface LogEvent {
  String getTag();

  String getMessage();
}
