/*
 * Command request with no fields of its own beyond CommandRequest.
 */
package com.newland.me.display;

import com.newland.mtypex.request.CommandRequest;

public class FontQuery extends CommandRequest {

}
