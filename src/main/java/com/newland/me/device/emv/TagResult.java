package com.newland.me.device.emv;

import com.newland.mtypex.response.AbstractDeviceResponse;

/**
 * 标签响应包
 *
 */
public final class TagResult extends AbstractDeviceResponse {

}
