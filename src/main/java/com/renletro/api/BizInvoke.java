/*
 * Declares no members; BizInvokeImpl implements it for the business-invoke service.
 */
package com.renletro.api;

public interface BizInvoke {

}
