/*
 * Declares no members; DataChannelImpl implements it when registering for JSON data.
 */
package com.renletro.api;

public interface DataChannel {
}
