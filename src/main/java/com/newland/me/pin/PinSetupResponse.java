/*
 * Reply to a PIN setup request, carrying no data of its own.
 */
package com.newland.me.pin;

import com.newland.mtypex.response.CommandResponse;

public class PinSetupResponse extends CommandResponse {

}
