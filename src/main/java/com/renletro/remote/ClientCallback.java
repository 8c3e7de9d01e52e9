package com.renletro.remote;

/**
 * 
 * 客户端
 */
interface ClientCallback {
	
	/**
	 * 退出
	 */
	void forceQuit();
	
	/**
	 * 设置回调
	 * @param code
	 */
	void setCode(int code);
	
	/**
	 * 重置回调
	 */
	void resetCode();

}
