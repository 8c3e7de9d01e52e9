/*
 * An empty command subclass that adds no fields or behavior.
 */
package com.newland.me.protocol.swipe;

import com.newland.mtypex.command.AbstractCommand;

public class TrackMessage extends AbstractCommand {

}
