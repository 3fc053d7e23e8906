/*
 * Serializable set of public init options with defaults of reconnect prompt mode 2, log level 1,
 * no splash, and error tips shown.
 */
package com.jz.overseasdk.info;

import java.io.Serializable;

public class KuInitInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 网络中断时的重连提示方式
	 */
	public int networkErrorReconnectType = 2;
	
	/**
	 * 日志输出级别
	 */
	public int logLevel = 1;
	
	/**
	 * 是否显示Splash界面
	 */
	public boolean showSplash = false;
	/**
	 * 是否显示错误提示
	 */
	public boolean showErrTip = true;
}
