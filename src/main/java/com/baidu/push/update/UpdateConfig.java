package com.baidu.push.update;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * 这里是一些更新模块的全局配置参数，请慎重修改。
 *
 */
public class UpdateConfig {
	/** 获取到的应用列表信息 */
	public static ArrayList appList = null;
	
	/** 获取到的推荐应用列表 */
	public static ArrayList updateList = null;

	/** 当前应用图标 */
	public static Drawable icon = null;

	/** 进入更新界面时发送的点击日志地址 */
	public static String clickLogUrl = null;

	/** 检查更新查询是否正在进行 */
	public static boolean queryRunning = false;

	/** 更新包下载是否正在进行 */
	public static boolean downloading = false;

	/** 是否有需要重试的下载 */
	public static boolean needsRetry = false;

	/** 是否在控制台打印调试日志 */
	public static boolean debug = false;

	/** 是否自动下载安装包，默认启动 */
	public static boolean autoStart = true;

	/** 提示框和通知的图标资源ID，0为不设 */
	public static int iconId = 0;

	/** 是否使用测试Demo */
	public static boolean showDemo = false;

}
