/*
 * An empty command type; SwiperConfig.createCommand returns a new instance of it.
 */
package com.newland.me.protocol;

import com.newland.mtypex.command.AbstractCommand;

public class ProtocolMessage extends AbstractCommand {

}
