/*
 * Helpers for the local file system. They list the regular files in a directory, open a file as a
 * stream, and write a stream to a file. They also copy or move a named file between two
 * directories, delete it, create folders level by level, and write text content to a file. The
 * stream and copy methods wrap failures in CSBException with code "9999". The text-writing
 * createFile variants only print their stack traces. Paths are built by joining a directory and a
 * file name with "/".
 */
package com.ralsarex.crm.csb.util.impl;

import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileUtilImpl implements FileUtil{
	
	protected final transient Log logger = LogFactory.getLog(FileUtilImpl.class);

	/**
	 * 获取path下所有文件文件名
	 * @param localPath
	 * @return
	 */
	public String[] getFileName(String localPath) throws CSBException{
		  File file=new File(localPath);
		  // listFiles gives null when localPath is not a directory or cannot be read, and that is
		  // the only case that throws. An existing directory with no regular files returns null
		  // instead.
		  File[] files=file.listFiles();
		  String temp = "";
		  String[] fileNames = null;
		  if (files != null){
		    for (int i=0;i < files.length;i++) {
		     if (files[i].isFile()) {
		      logger.debug("local file:" + files[i].getName());
		      // Regular file names are joined with && in the order listFiles returns them, then
		      // split once at the end.
		      if (!"".equals(temp))
		    	  temp = temp + "&&" +files[i].getName();
		      else 
		    	  temp = files[i].getName();
		     }
		  }
		  if (!"".equals(temp))
			  fileNames = temp.split("&&");
		  return fileNames;
		  } 
		  throw new CSBException("The local path is not a directory! OR It's a I/O Exception!");
	}
	
	/**
	 * 将本地文件转化成输入流
	 * @param localPath
	 * @return
	 */
	public InputStream getInputStream(String localPath) throws CSBException {
		File file = new File(localPath);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			throw new CSBException(
				"throw com.ralsarex.crm.csb.util.impl.FileUtilImpl.getInputStream()", "9999", e);
		}
		// The caller owns the returned stream and must close it.
		return fis;
	}
	
	/**
	 * 将输入流中的内容写入到本地文件中
	 * @param is 输入流
	 * @param localPath 本地路径
	 * @throws CSBException
	 */
	public void createFile(InputStream is,String localPath) throws CSBException{
		File file = new File(localPath);
		// The copy runs in 1024-byte chunks and replaces any file already at localPath. The loop
		// ends when read returns -1 at end of stream, or 0.
		byte[] b = new byte[1024];		
		int off = 0;
		int len = 0;
		try {
			FileOutputStream fos = new FileOutputStream(file);
			while((len = is.read(b)) > 0){			
 				fos.write(b,off,len);			
			}
			// Both streams, including the caller's input stream, are closed only after the whole
			// copy completes.
			fos.close();
			is.close();
		} catch (FileNotFoundException e) {
			throw new CSBException(
				"throw in com.ralsarex.crm.csb.util.impl.FileUtilImpl.createFile()", "9999", e);
		} catch (IOException e) {
			throw new CSBException(
				"throw in com.ralsarex.crm.csb.util.impl.FileUtilImpl.createFile()", "9999", e);
		}
	}
	
	/**
	 * 将本地文件从一个目录移动到另外一个目录中
	 * @param fDir 源文件路径
	 * @param tDir 目的文件路径
	 * @param fileName 文件名称
	 * @throws CSBException
	 */
	public void move(String fDir,String tDir,String fileName) throws CSBException{
		int c = 0;
		byte[] b = new byte[1024]; 
		File from = new File(fDir + "/" + fileName);
		// Source and target are each directory + "/" + fileName, and an existing target file is
		// overwritten.
		File to = new File(tDir + "/" + fileName);
		FileInputStream fis = null;
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			fis = new FileInputStream(from);
			fos = new FileOutputStream(to);
			bis = new BufferedInputStream(fis);
			bos = new BufferedOutputStream(fos);
			// read returns -1 only at end of stream, so every chunk is written, including a short
			// last one.
			while ((c = bis.read(b)) > -1) {
				bos.write(b, 0, c);
			}
			bis.close();
			// Closing the buffered stream flushes its remaining bytes to the target file.
			bos.close();
		} catch (FileNotFoundException e) {
			throw new CSBException(
				"throw in com.ralsarex.crm.csb.util.impl.FileUtilImpl.move()", "9999", e);
		} catch (IOException e) {
			throw new CSBException(
				"throw in com.ralsarex.crm.csb.util.impl.FileUtilImpl.move()", "9999", e);
		}
		
		// The source is deleted only after the copy and both closes succeed, because any failure
		// leaves through the throws above. The delete result is not checked, so a source that
		// cannot be removed stays in place without an error.
		from.delete();
	}
	
	/**
	 * 拷贝备份文件
	 * @param fDir 源文件路径
	 * @param tDir 目的文件路径
	 * @param fileName 文件名称
	 * @throws CSBException
	 */
	public void copy(String fDir,String tDir,String fileName) throws CSBException {
		// This is the same copy as move, but the source file is left in place.
		int c = 0;
		byte[] b = new byte[1024];
		File from = new File(fDir + "/" + fileName);
		File to = new File(tDir + "/" + fileName);
		FileInputStream fis = null;
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			fis = new FileInputStream(from);
			fos = new FileOutputStream(to);	
			bis = new BufferedInputStream(fis);
			bos = new BufferedOutputStream(fos);
			while ((c = bis.read(b)) > -1) {
				bos.write(b, 0, c);
			}
			bis.close();
			bos.close();
		} catch (FileNotFoundException e) {
			throw new CSBException(
				"throw in com.ralsarex.crm.csb.util.impl.FileUtilImpl.move()", "9999", e);
		} catch (IOException e) {
			throw new CSBException(
				"throw in com.ralsarex.crm.csb.util.impl.FileUtilImpl.move()", "9999", e);
		}
	}

	/**
	 * 删除源文件路径下的文件
	 * @param fDir 源文件路径
	 * @param fileName 文件名称
	 */
	public void delete(String fDir, String fileName) throws CSBException {
		File from = new File(fDir + "/" + fileName);
		// File.delete reports failure only as a boolean, which is ignored here, so a missing file
		// gives no error.
		from.delete();
	}
	/**
	 * 创建文件夹
	 * 
	 * @param folderPath
	 */
	public void createFolder(String folderPath) {
		File myFilePath = new File(folderPath);
		// mkdir creates only the last level, so the parent must already exist. An existing path is
		// left as it is.
		if (!myFilePath.exists())
			myFilePath.mkdir();
	}

	public void createFolders(String folderPath) {
		String separator = "/";
		// Each prefix is created in turn so that every mkdir finds its parent. "data/in/bak" gives
		// data, data/in, then data/in/bak. "/data/in" gives an empty first prefix, then /data and
		// /data/in.
		String[] paths = folderPath.toString().split(separator);
		StringBuffer pathTmp = new StringBuffer(paths[0]);
		this.createFolder(pathTmp.toString());
		// 循环从第二个获取文件夹名称
		for (int i = 1; i < paths.length; i++) {
			String path = paths[i];
			this.createFolder(pathTmp.append("/").append(path).toString());
		}
	}
	
	

	public void createFile(String filePathAndName, String fileContent) {
		try {
			File myFilePath = new File(filePathAndName);
			if (!myFilePath.exists())
				myFilePath.createNewFile();
			// FileWriter uses the platform charset and truncates an existing file. println adds a
			// line separator after fileContent.
			FileWriter resultFile = new FileWriter(myFilePath);
			PrintWriter myFile = new PrintWriter(resultFile);
			myFile.println(fileContent);
			myFile.close();
			resultFile.close();
		} catch (Exception e) {
			// Failures are only printed, so callers get no signal that the file was not written.
			e.printStackTrace();
		}
	}
	/**
	 * 创建文件
	 * @param filePathAndName
	 * @param fileContent
	 * @param encoding
	 */
	public void createFile(String filePathAndName, String fileContent,
			String encoding) {
 
		File myFilePath = new File(filePathAndName);
		try {
			if (!myFilePath.exists())
				myFilePath.createNewFile();
			// The content is written with the named charset. An unknown name raises
			// UnsupportedEncodingException, which is printed like the other failures below and not
			// passed on.
			PrintWriter myFile = new PrintWriter(myFilePath, encoding);
			myFile.println(fileContent);
			myFile.close();
 
		} catch (FileNotFoundException e) {
 
			e.printStackTrace();
 
		} catch (UnsupportedEncodingException e) {
 
			e.printStackTrace();
 
		} catch (IOException e) {
 
			e.printStackTrace();
 
		}
 
	}

}
