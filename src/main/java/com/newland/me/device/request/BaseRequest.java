/*
 * Request type with no payload fields beyond AbstractDeviceRequest.
 */
package com.newland.me.device.request;

import com.newland.mtypex.request.AbstractDeviceRequest;

public class BaseRequest extends AbstractDeviceRequest {
}
