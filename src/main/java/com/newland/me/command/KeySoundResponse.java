/*
 * Empty response type with no members beyond what CommandResponse provides.
 */
package com.newland.me.command;

import com.newland.mtypex.response.CommandResponse;

public class KeySoundResponse extends CommandResponse {}
