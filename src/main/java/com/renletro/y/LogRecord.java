/*
 * Mutable holder for one log entry: tag, creation time in milliseconds, payload and optional
 * throwable. Setters return the record for chaining. The timestamp is fixed when the record is
 * built and has no setter, and the package-private constructor limits creation to this package.
 */
package com.renletro.y;

public final class LogRecord {
  private String tag = "";
  private long timestamp = System.currentTimeMillis();
  private Object payload;
  private Throwable throwable;

  LogRecord() {}

  public final LogRecord setPayload(final Object payload) {
    this.payload = payload;
    return this;
  }

  public final LogRecord setTag(String tag) {
    this.tag = tag;
    return this;
  }

  public final LogRecord setThrowable(final Throwable e) {
    this.throwable = e;
    return this;
  }

  public final Object getPayload() {
    return payload;
  }

  public final String getTag() {
    return tag;
  }

  public final long getTimestamp() {
    return timestamp;
  }

  public final Throwable getThrowable() {
    return throwable;
  }
}
