/*
 * Command response with no fields of its own beyond CommandResponse.
 */
package com.newland.me.display;

import com.newland.mtypex.command.CommandResponse;

public class LineResult extends CommandResponse {

}
