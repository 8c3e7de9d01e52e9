/*
 * Declares no members; it adds a distinct command type over BaseCommand.
 */
package com.newland.me.rfcard;

import com.newland.mtypex.command.BaseCommand;

public class RFResetCommand extends BaseCommand {
	
}
