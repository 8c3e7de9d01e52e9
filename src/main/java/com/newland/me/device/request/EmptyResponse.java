package com.newland.me.device.request;

import com.newland.mtypex.response.AbstractDeviceResponse;

/**
 * 空载荷响应
 */
public class EmptyResponse extends AbstractDeviceResponse {
}
