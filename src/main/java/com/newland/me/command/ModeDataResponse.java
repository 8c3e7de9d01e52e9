/*
 * Response type with no members of its own beyond CommandResponse.
 */
package com.newland.me.command;

import com.newland.mtypex.response.CommandResponse;

public class ModeDataResponse extends CommandResponse {

}
