package com.newland.me.device.request;

import com.newland.mtypex.request.AbstractDeviceRequest;

/**
 * 空载荷请求
 */
public class EmptyRequest extends AbstractDeviceRequest {
}
