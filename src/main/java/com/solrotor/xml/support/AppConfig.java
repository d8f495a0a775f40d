/*
 * Static settings that are shared across the app and changed at run time: the server and page
 * addresses, the user's ID, phone and password, the two keys, the server date and the login flags.
 * AppTestBase resets them before each test.
 */
package com.solrotor.xml.support;

/**
 * 全局参数
 */
public class AppConfig {

	// 初始化时服务器分配的用户ID
	public static String userId = "";

	// 加密用户ID和初始化返回数据的固定密钥
	public static String userIdKey = "sdkjjsyf";

	// 会话密钥, 初始化后为服务器返回的EncryptKey
	public static String messageKey = "sdkjjsyf";

	// 服务器日期
	public static String date = "";

	// 设备ID, 流水号的前缀
	public static String deviceId = "";

	// 用户密码
	public static String password = "";

	// 登录的手机号码
	public static String phoneNumber = "";

	public static boolean loggedIn = false;

	public static boolean autoLogin = false;

	/**
	 * AccountTest expects this exact toast when the server cannot be reached.
	 */
	public static String networkErrorMessage = "网络异常,请稍后再试!!";

	// 服务器地址
	public static String serverUrl = "http://203.0.113.10:8081/InstructionInfoA/";

	// 使用条例、积分说明等页面的地址
	public static String pageUrl = "http://203.0.113.10:8080/";
}
