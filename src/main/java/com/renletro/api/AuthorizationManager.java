/*
 * Declares no members; AuthorizationManagerImpl implements it for the authorize service.
 */
package com.renletro.api;

public interface AuthorizationManager {
}
