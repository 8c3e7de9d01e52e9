/*
 * Command response that exposes a single LoadMenuResult through its getter and has no other state.
 */
package com.newland.me.display;

import com.newland.mtype.module.common.lcd.LoadMenuResult;
import com.newland.mtypex.command.CommandResponse;

/**
 * 带mac校验菜单加载回应
 *
 */
public class MacMenuLoadResult extends CommandResponse {

	private LoadMenuResult loadResult;


	/**
	 * @return the loadResult
	 */
	public LoadMenuResult getLoadResult() {
		return loadResult;
	}
}
