/*
 * Declares no members; PhotographImpl implements it for the photograph service.
 */
package com.renletro.api;

public interface Photograph {
}
