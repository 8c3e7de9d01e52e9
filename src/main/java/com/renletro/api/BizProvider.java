/*
 * Declares no members; BizProviderImpl implements it without adding any operations.
 */
package com.renletro.api;

public interface BizProvider {

}
