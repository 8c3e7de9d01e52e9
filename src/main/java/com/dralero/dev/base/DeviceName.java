/*
 * Runtime-visible annotation giving a device manager its Binder service name and its start Intent
 * action.
 */
package com.dralero.dev.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DeviceName {
	public String bName();
	public String sName();
}
