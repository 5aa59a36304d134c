package com.ralsarex.crm.csb.exception;

/**
 * Result codes as strings, so compare them with equals. The one-digit ERROR_TYPE values are
 * categories, and the four-digit ERROR_CODE values are specific errors.
 */
public interface ExceptionType
{
	/**
	 * Same value as ERROR_TYPE_SUCCESS, but not equal to ERROR_CODE_0000.
	 */
	String Success = "0";

	String SuccessMsg = "success";

	String ConnectException = "1001";

	String SysError = "1002";

	String SysBusi = "1003";

	String LoginFail = "1004";// 登录失败

	String ERROR_TYPE_SUCCESS = "0"; //成功
	String ERROR_TYPE_SYS_ERROR = "9"; //系统错误
	String ERROR_TYPE_BIZ_ERROR = "1"; //其他业务错误
	
	// 0000--成功
	String ERROR_CODE_0000 = "0000";
	// 9999--其它错误
	String ERROR_CODE_9999 = "9999";
	//9001--连接异常
	String ERROR_CODE_9001 = "9001";
	//9002--连接拒绝
	String ERROR_CODE_9002 = "9002";
	//9003--网络处理异常
	String ERROR_CODE_9003 = "9003";
	//9004--命令执行超时
	String ERROR_CODE_9004 = "9004";
	//9005--主机名称错误
	String ERROR_CODE_9005 = "9005";
	//9006--该用户没有专属服务器
	String ERROR_CODE_9006 = "9006";
	//9007--参数错误
	String ERROR_CODE_9007 = "9007";
	//9008--条件数量与变量数量不匹配
	String ERROR_CODE_9008 = "9008";
	//9009--XML转换错误
	String ERROR_CODE_9009 = "9009";
	//9010--读写错误
	String ERROR_CODE_9010 = "9010";
	//9011--XML节点不存在
	String ERROR_CODE_9011 = "9011";
	//9012--URL非法
	String ERROR_CODE_9012 = "9012";
	//9013--HTTP协议错误
	String ERROR_CODE_9013 = "9013";
	//9014--IO错误
	String ERROR_CODE_9014 = "9014";
	//9015--返回格式检测异常
	String ERROR_CODE_9015 = "9015";
	//9016--消息太长
	String ERROR_CODE_9016 = "9016";
	//9017--错误的连接
	String ERROR_CODE_9017 = "9017";
	//9018--设备IP冲突
	String ERROR_CODE_9018 = "9018";
	//9020--系统连接无效
	String ERROR_CODE_9020 = "9020";
	//9021--返回类型错误
	String ERROR_CODE_9021 = "9021";
	//9022--预留
	String ERROR_CODE_9022 = "9022";
	//9025--格式转换异常
	String ERROR_CODE_9025 = "9025";	
	//9026--请输入您的密码,用户名不能为空
	String ERROR_CODE_9026 = "9026";	
	//9027--密码已过期,请修改密码
	String ERROR_CODE_9027 = "9027";	
	//9028--用户名不存在
	String ERROR_CODE_9028 = "9028";	
	//9988--用户为非新业务用户
	String ERROR_CODE_9988 = "9988";	
	//9990--无效的应答
	String ERROR_CODE_9990 = "9990";	
	//9991--命令构建异常
	String ERROR_CODE_9991 = "9991";	
	//9998--登录失败
	String ERROR_CODE_9998 = "9998";
	
	//-- 1051-- call procedure capability error.
	String ERROR_CODE_DB_ACCESS = "1051";
	//-- 1052-- get DB connection error;
	String ERROR_CODE_DB_CONNECT = "1052";
	//-- 1056-- cannot access the Destination;
	String ERROR_CANNOT_ACCESS_DST = "1056";
	// --1061-- Data transform error
	String ERROR_DATA_TRANSFORM = "1061";
	
	// 配置错误
	String CfgError = "S2001";

}
