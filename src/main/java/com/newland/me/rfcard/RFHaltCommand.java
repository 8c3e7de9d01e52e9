/*
 * Declares no fields or constructor; it adds only a type over BaseCommand.
 */
package com.newland.me.rfcard;

import com.newland.mtypex.command.BaseCommand;

public class RFHaltCommand extends BaseCommand{
	
}
