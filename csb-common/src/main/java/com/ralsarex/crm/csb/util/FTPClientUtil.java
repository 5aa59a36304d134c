package com.ralsarex.crm.csb.util;

import com.ralsarex.crm.csb.exception.CSBException;

import java.io.InputStream;

/**
 * ftp操作接口
 *
 */
public interface FTPClientUtil {
	
	/**
	 * 链接ftp服务器
	 * @param remoteAddress 服务器地址
	 * @param remotePort 端口
	 * @param remotePath 工作目录
	 * @param userName 用户名
	 * @param password 密码
	 */
	public void connectServer(String remoteAddress,String remotePort,String remotePath,String userName,String password) throws CSBException;
	
	/**
	 * 关闭连接
	 */
	public void closeConnect() throws CSBException;
	
	/**
	 * 切换当前目录
	 * @param workingDirectory
	 * @return true正常
	 */
	public boolean changeWorkingDirectory(String workingDirectory) throws CSBException;
	
	/**
	 * 上传文件到FTP服务器
	 * @param fileName  保存的文件名
	 * @param inputStream 数据流
	 * @return true上传成功
	 */
	public boolean uploadFileFrom(String fileName,InputStream inputStream) throws CSBException;
	
	/**
	 * 从FTP服务器下载文件
	 * @param fileName 文件名
	 * @return
	 */
	public InputStream downloadFileTo(String fileName) throws CSBException;;
	
	/**
	 * 获取当前目录下的所有文件
	 */
	public String[] getFileName() throws CSBException;
	
	/**
	 * 通知ftp文件传输已经结束
	 * @param inputStream 数据流
	 * @return true正常
	 */
	public boolean completePendingCommand(InputStream inputStream) throws CSBException;
	
	/**
	 * 删除服务器上的文件
	 * @param fileName 文件名
	 * @return
	 */
	public boolean deleteFile(String fileName) throws CSBException;
}
