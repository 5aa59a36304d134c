/*
 * Manages one Apache Commons Net FTP session for its caller. connectServer opens the connection,
 * checks the greeting, logs in, switches to binary mode and can change to a working directory. The
 * upload, download, listing and delete methods then act on that same session, and closeConnect
 * ends it. All methods use the one ftpClient field, so calls on one instance share a single
 * connection in order. Each IOException is rethrown as a CSBException with code "9999", and every
 * data transfer first enters local passive mode.
 */
package com.ralsarex.crm.csb.util.impl;

import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.FTPClientUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPClientUtilImpl implements FTPClientUtil {
	private static Log log = LogFactory.getLog(FTPClientUtilImpl.class);
	/**
	 * This is the only client the methods below use, so connectServer must run before the
	 * transfer, listing and delete methods. A client passed to setFtpClient replaces the session
	 * for all of them.
	 */
	FTPClient ftpClient = new FTPClient();

	public FTPClient getFtpClient() {
		return ftpClient;
	}

	public void setFtpClient(FTPClient ftpClient) {
		this.ftpClient = ftpClient;
	}

	/**
	 * 连接FTP服务器
	 * 
	 * @param remoteAddress
	 * @param remotePort
	 * @param remotePath
	 * @param userName
	 * @param password
	 * @throws CSBException
	 */
	public void connectServer(String remoteAddress, String remotePort,
			String remotePath, String userName, String password)
			throws CSBException {
		try {
			// A null port or "0" uses the FTP default port. Any other text must parse as an int,
			// or Integer.parseInt throws NumberFormatException, which the catch blocks below do
			// not wrap.
			if (remotePort == null || Integer.parseInt(remotePort) == 0) {
				// 默认端口连接
				ftpClient.connect(remoteAddress);
			} else {
				ftpClient.connect(remoteAddress, Integer.parseInt(remotePort));
			}
			int reply = ftpClient.getReplyCode();
			// The greeting must be a 2xx reply, or the connection is dropped and the call fails
			// before any login is tried.
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftpClient.disconnect();
				closeConnect();
				throw new CSBException(
						"FTP server refused connection.");
			}
			// 登陆
			if (!ftpClient.login(userName, password)) {
				closeConnect();
				throw new CSBException(
						"FTP server refused login.");
			}
			//设置传输二进制文件
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			// 设置工作目录
			if (remotePath.length() != 0) {
				// An empty remotePath keeps the login directory. Otherwise a refused directory
				// change fails the whole connectServer call.
				boolean flag = ftpClient.changeWorkingDirectory(remotePath);
				if(!flag){
					throw new CSBException(
							"throw by com.ralsarex.crm.csb.util.impl.FTPClientUtilImpl.connectServer() cause: Set working directory unsuccessfully!");
				}
			}
		} catch (SocketException e) {
			// Socket and I/O failures from the connect, login, file type and directory calls all
			// become CSBException with code "9999", and the cause is kept.
			throw new CSBException(
					"throw by FTPClientUtilImpl.connectServer()", "9999", e);
		} catch (IOException e) {
			throw new CSBException(
					"throw by FTPClientUtilImpl.connectServer()", "9999", e);
		}

	}

	/**
	 * 关闭FTP连接
	 * 
	 * @throws CSBException
	 */
	public void closeConnect() throws CSBException {
		try {
			ftpClient.disconnect();
		} catch (IOException e) {
			throw new CSBException(
					"throw by FTPClientUtilImpl.closeConnect()", "9999", e);
		}
	}

	/**
	 * FTP改变工作目录
	 * 
	 * @param remotePath
	 * @return
	 * @throws CSBException
	 */
	public boolean changeWorkingDirectory(String remotePath) throws CSBException {
		boolean flag = false;
		try {
			// Unlike connectServer, a refused change is returned as false rather than thrown.
			flag = ftpClient.changeWorkingDirectory(remotePath);
		} catch (IOException e) {
			throw new CSBException(
					"throw by FTPClientUtilImpl.changeWorkingDirectory()", "9999", e);
		}
		return flag;
	}

	/**
	 * 将输入流里的内容写入到FTP服务器上的源文件里
	 * 
	 * @param destinationFileName
	 *            FTP服务器上的文件路径及名称
	 * @param is
	 *            输入流
	 * @return true表示写入成功，false表示写入失败
	 * @throws CSBException
	 */
	public boolean uploadFileFrom(String destinationFileName, InputStream is)
			throws CSBException {
		boolean flag = false;
		/* 设置被动模式   */
        ftpClient.enterLocalPassiveMode();

		// The name is encoded with the platform charset, and its bytes are reread as ISO-8859-1,
		// one char per byte. This way a Chinese name reaches the server as its original bytes when
		// the control connection uses ISO-8859-1.
		try {
			// 防止中文乱码（目的是将中文转换成ISO-8859-1编码的文件名）
			String fileName = new String(destinationFileName.getBytes(),
					"ISO-8859-1");
			// storeFile reads the whole stream and reports the server's answer as a boolean
			// instead of throwing.
			flag = ftpClient.storeFile(fileName, is);
		} catch (UnsupportedEncodingException e) {
			throw new CSBException(
					"throw by FTPClientUtilImpl.uploadFileFrom()", "9999", e);
		} catch (IOException e) {
			throw new CSBException(
					"throw by FTPClientUtilImpl.uploadFileFrom()", "9999", e);
		}
		return flag;
	}

	/**
	 * 从FTP服务器下载文件，返回其输入流
	 * 
	 * @param name
	 *            文件名称(除文件目录和文件名的相对路径)
	 * @return 输入流
	 * @throws CSBException
	 */
	public InputStream downloadFileTo(String name) throws CSBException {
		/* 设置被动模式   */
        ftpClient.enterLocalPassiveMode();
		InputStream is = null;

		// The stream returned here stays open. The transfer is not finished until the caller reads
		// it and calls completePendingCommand(is) before sending the next command on ftpClient.
		try {
			is = ftpClient.retrieveFileStream(new String(name.getBytes(),
					"ISO-8859-1"));
		} catch (IOException e) {
			throw new CSBException(
					"throw by FTPClientUtilImpl.downloadFileTo()", "9999", e);
		}
		return is;
	}

	/**
	 * 关闭流连接
	 * 
	 * @param is
	 * @return
	 * @throws CSBException
	 */
	public boolean completePendingCommand(InputStream is) throws CSBException {
		try {
			// The stream is closed first so the transfer can end. completePendingCommand then
			// reads the server's final reply and returns whether it succeeded.
			is.close();
			return ftpClient.completePendingCommand();
		} catch (IOException e) {
			throw new CSBException(
					"throw by FTPClientUtilImpl.completePendingCommand()", "9999", e);
		}
		
	}

	/**
	 * 获取FTP工作目录下所有文件名
	 * 
	 * @return
	 * @throws CSBException
	 */
	public String[] getFileName() throws CSBException {
		 FTPFile[] files = null;
		 String[] fileNames = null;
		 String fileName = "";
		 String temp = "";

		 /* 设置被动模式   */
         ftpClient.enterLocalPassiveMode();
		try {
			        // This lists the current working directory, so the result depends on the
			        // directory set by connectServer or changeWorkingDirectory.
			        files = ftpClient.listFiles();
		} catch (IOException e1) {
			throw new CSBException(
					"throw by FTPClientUtilImpl.getFileName()", "9999", e1);
		}
		
		// An empty listing gives null rather than an empty array, and so does a listing with no
		// regular files.
		if (files == null || files.length < 1)
			return fileNames;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				try {
					// This reverses the upload encoding: the ISO-8859-1 chars are turned back into
					// their bytes, which are decoded with the platform charset.
					fileName = new String(files[i].getName().getBytes("ISO-8859-1"));
					log.debug("fileName" + i + ": " + fileName);
					// Names are joined with && and split at the end. For a.txt, a directory sub
					// and b.txt, the text is a.txt&&b.txt and the result is [a.txt, b.txt].
					if ("".equals(temp)) {
						temp = fileName;
					}else {
						temp = temp + "&&" + fileName;
					}
					
				} catch (UnsupportedEncodingException e) {
					throw new CSBException(
							"throw by FTPClientUtilImpl.getFileName()", "9999", e);
				}
			}
		}
		if (!"".equals(temp))
			fileNames = temp.split("&&");
		// Only the last regular file's name is logged here.
		log.debug("fileName:" + fileName);
		return fileNames;
	}

	/**
	 * 删除FTP目录下的文件
	 * 
	 * @param fileName
	 *            文件名称
	 * @return
	 */
	public boolean deleteFile(String fileName) throws CSBException {
		try {
			// The name is passed without the ISO-8859-1 conversion that upload and download use. A
			// false result means the server refused the delete.
			return ftpClient.deleteFile(fileName);
		} catch (IOException e) {
			throw new CSBException(
					"throw by FTPClientUtilImpl.getFileName()", "9999", e);
		}
	}
}
