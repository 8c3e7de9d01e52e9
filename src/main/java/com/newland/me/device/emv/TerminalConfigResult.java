/*
 * Response type that adds nothing to AbstractDeviceResponse.
 */
package com.newland.me.device.emv;

import com.newland.mtypex.response.AbstractDeviceResponse;

public final class TerminalConfigResult extends AbstractDeviceResponse {
}
