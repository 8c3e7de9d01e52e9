package com.newland.me.device.emv;

import com.newland.mtypex.response.AbstractDeviceResponse;

/**
 * apk写入响应包
 *
 */
public final class ApkResult extends AbstractDeviceResponse {
}
