/*
 * Command response that exposes one LoadMenuResult through a getter and has no other state.
 */
package com.newland.me.display;

import com.newland.mtype.module.common.lcd.LoadMenuResult;
import com.newland.mtypex.command.CommandResponse;

/**
 * 菜单加载请求返回类
 *
 */
public class MenuLoadResult extends CommandResponse {

	private LoadMenuResult loadResult;


	/**
	 * @return the loadResult
	 */
	public LoadMenuResult getLoadResult() {
		return loadResult;
	}
}
