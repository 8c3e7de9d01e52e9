/*
 * Binds to a network display service by intent action and forwards get and set calls for the
 * on-screen bar's signal, Wi-Fi, Ethernet, date, clock, location, format and watermark settings to
 * the AIDL proxy received on connection. Call initConnection and wait for the listener's
 * onConnected before using the other methods. Getters guard with checkThread, which throws when no
 * proxy is held, while setters either do the same or silently skip while disconnected.
 */
package com.dralero.frame.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class NetWorkViewController {
	private Context mContext;

	public NetWorkViewController(Context context)
	{
		this.mContext = context;
	}
	
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; every forwarding method
	 * reads it.
	 */
	INetWorkController controller;
	
	/**
	 * Replaced on each initConnection call; it may be null, which the callbacks check.
	 */
	NetWorkViewController$OnServiceStateChangeListener changeListener;
	
	/**
	 * 绑定网络控制服务
	 * @param listener
	 */
	public void initConnection(NetWorkViewController$OnServiceStateChangeListener listener)
	{
		changeListener = listener;
		try {
			// An implicit intent holding only an action; on Android 5.0 and later bindService
			// rejects such intents with IllegalArgumentException, which reaches the catch and the
			// listener's onConnectedError.
			Intent intent = new Intent("com.dralero.frame.networkcontroller");
			mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);			
		} catch (Exception e) {
			if (listener != null) {
				listener.onConnectedError(e);
			}
		}
	}
	
	/**
	 * 解绑服务
	 */
	public void disConnect(){
        // Unbinding does not trigger onServiceDisconnected, so controller keeps its old proxy
        // afterwards; unbinding a connection that is not bound throws IllegalArgumentException.
        mContext.unbindService(serviceConnection);
    }
	
	/**
	 * Android calls these methods on the main thread.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Wraps the binder in the AIDL proxy before notifying the listener, so calls made from
			// onConnected already see it.
			controller = INetWorkController.Stub.asInterface(service);
			if (changeListener != null)
				changeListener.onConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			controller = null;
			if (changeListener != null)
				changeListener.onDisConnected();
		}
	};
	
	/**
	 * 信号 是否可见
	 */
	public boolean isSignalViewEnable()
	{
		checkThread();
		return controller.isSignalViewEnable();
	}
	
	/**
	 * 信号 设置可见
	 * @param enable
	 */
	public void setSignalViewEnable(boolean enable)
	{
		// Unlike the getters, this setter drops the value without error while disconnected.
		if(controller!=null)
		{
			controller.setSignalViewEnable(enable);
		}
	}
	
	/**
	 * 设置底部图标 颜色
	 * @param color
	 */
	public void setViewColor(int color)
	{
		if(controller!=null)
		{
			controller.setViewColor(color);
		}
	}
	
	/**
	 * 获取底部图标 颜色
	 */
	public int getViewColor()
	{
		checkThread();
		return controller.getViewColor();
	}
	
	/**
	 * 设置水印
	 */
	public void setWaterMarkLogoContent(String content)
	{
		checkThread();
		// checkThread has already thrown when controller is null, so this test always passes.
		if(controller!=null)
		{
			controller.setWaterMarkLogoContent(content);
		}
	}
	
	/**
	 * 获取水印
	 */
	public String getWaterMarkLogoContent()
	{
		checkThread();
		return controller.getWaterMarkLogoContent();
	}
	
	/**
	 * 年月日 是否可见
	 */
	public boolean isDateEnable()
	{
		checkThread();
		return controller.isDateEnabel();
	}
	
	/**
	 * 年月日 设置可见
	 */
	public void setDateEnable(boolean enable)
	{
		if(controller!=null)
		{
			controller.setDateEnable(enable);
		}
	}
	
	/**
	 * 
	 * 网络信号 是否可见
	 */
	public boolean isNetWorkViewEnable()
	{
		checkThread();
		return controller.isNetworkViewEnable();
	}
	
	/**
	 * 网络信号 设置可见
	 */
	public void setNetworkViewEnable(boolean enable)
	{
		if(controller!=null)
		{
			controller.setNetworkViewEnable(enable);
		}
	}
	
	/**
	 * WI-FI信号是否可见
	 */
	public boolean isWifiViewEnable()
	{
		checkThread();
		return controller.isWifiViewEnable();
	}
	
	/**
     * 以太网信号 设置可见
     */
    public void setEthViewEnable(boolean enable)
    {
    	checkThread();
    	if (controller != null) {
    		controller.setEthViewEnable(enable);
    	}
    }
	
	
	/**
	 * 以太网信号 是否可见
	 */
	public boolean isEthViewEnable()
	{
		checkThread();
		return controller.isEthViewEnable();
	}
	
	/**
	 * 设置时分秒 是否可见
	 */
	public void setClockViewEnable(boolean enable)
	{
		if(controller!=null)
		{
			controller.setClockViewEnable(enable);
		}
	}
	
	/**
	 * 获取时分秒 是否可见
	 */
	public boolean isClockViewEnable()
	{
		checkThread();
		return controller.isClockViewEnbale();
	}

	/**
	 * WIFI 移动网络是否可以同时存在
	 */
	public boolean canWifiMobileCoexsit() {
		// There is no checkThread here, so while disconnected this throws NullPointerException
		// instead of IllegalAccessError.
		return controller.canWifiMobileCoexsit();
	}
	
	/**
	 * WIFI 移动网络设置共存
	 * @param enable
	 */
	public void setWifiMobileCoexsit(boolean enable)
	{
		checkThread();
		if(controller!=null)
		{
			controller.setWifiMobileCoexsit(enable);
		}
	}
	
	/**
	 * Checks only the connection, not the thread. IllegalAccessError is an Error, so callers'
	 * catch (Exception) blocks do not catch it.
	 */
	private void checkThread(){
		if (controller == null) {
			throw new IllegalAccessError("service haven't been connected");
		}
	}
	
	/**
	 * 根据当前值还原 下方显示栏
	 */
	public void restore()
	{
		checkThread();
		if (controller != null) {
			controller.restore();
		}
	}

	/**
	 * 获取下方时间日期栏在屏幕上的Y坐标值
	 */
	public int getViewY() {
		checkThread();
		// Read from the service on each call; nothing is cached here.
		return controller.getLocationY();
	}
	
	/**
	 * 设置下方时间日期栏在屏幕上的显示位置
	 * @param x
	 * @param y
	 */
	public void setLocation(int x, int y) {
		checkThread();
		if (controller != null) {
			controller.setLocation(x, y);
		}
	}
	
	/**
	 * 设置年月日样式
	 */
	public void setDateFormat(String dateFormat) {
		checkThread();
		if (controller != null) {
			controller.setDateFormat(dateFormat);
		}
	}
	
	/**
	 * 设置 水印描述内容
	 * @param context 描述内容
	 */
 	public void setWaterMarkDescriptionContent(String context)
	{
		checkThread();
		if(controller!=null)
			controller.setWaterMarkDescriptionContent(context);
	}
	
 	/**
 	 * 获取 水印描述内容
 	 */
 	public String getWaterMarkDescriptionContent()
 	{
 		checkThread();
 		return controller.getWaterMarDescriptionContent();
 	}
 	
 	/**
 	 *  获取 水印颜色
 	 */
 	public int getWaterMarkColor()
 	{
 		checkThread();
 		return controller.getWaterMarkColor();
 	}
 	
 	/**
 	 * 设置  水印颜色
 	 * @param color
 	 */
 	public void setWaterMarkColor(int color)
 	{
 		checkThread();
 		controller.setWaterMarkColor(color);
 	}
	
  
	/**
	 * 设置WIFI信号的可见性。
	 */
	public void setWifiViewEnable(boolean enable) {
		checkThread();
		if (controller != null) {
			controller.setWifiViewEnable(enable);
		}
	}

	
	/**
	 * 获取下方时间日期栏在屏幕上的X坐标值
	 */
	public int getViewX() {
		checkThread();
		return controller.getLocationX();
	}
	
	/**
	 * 获取年月日样式
	 */
	public String getDateFormat() {
		checkThread();
		return controller.getDateFormat();
	}

	/**
	 * 设置时间格式
	 */
	public void setTimeFormat(String timeFormat) {
		checkThread();
		if (controller != null) {
			controller.setTimeFormat(timeFormat);
		}
	}
	
	/**
	 * 获取时间格式
	 */
	public String getTimeFormat() {
		checkThread();
		return controller.getTimeFormat();
	}
	
	/**
	 * 获取水印使能状态
	 * 返回是否使能水印
	 */
	public boolean isWaterMarkOn( ){
		checkThread();
		return controller.isWaterMarkOn();
	}
	
	/**
	 * 设置水印透明度
	 * @param alpha 透明度值
	 */
	public void setWaterMarkAlpha( final float alpha )
	{
		// Silently ignored while disconnected, like the other setters without checkThread.
		if(controller!=null)
		{
			controller.setWaterMarkAlpha(alpha);
		}
	}
	
	/**
	 * 获取水印透明度
	 * @return 返回透明度值
	 */
	public float getWaterMarkAlpha( )
	{
		checkThread();
		return controller.getWaterMarkAlpha();
	}
	
	/**
	 * Skipped without error when no proxy is held.
	 */
	public void setDigitalClockColor(int color)
	{
		if(controller!=null)
		{
			controller.setDigitalClockColor(color);
		}
	}
}
