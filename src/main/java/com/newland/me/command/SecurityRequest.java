/*
 * Request type that adds no fields or behavior to CommandRequest.
 */
package com.newland.me.command;

import com.newland.mtypex.request.CommandRequest;

public class SecurityRequest extends CommandRequest {

}
