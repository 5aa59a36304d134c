package com.ralsarex.crm.csb.util;

import com.ralsarex.crm.csb.exception.CSBException;

import java.io.InputStream;

/**
 * 文件操作接口
 * 
 */
public interface FileUtil {

	/**
	 * 获取目录下的所有文件
	 * 
	 * @param filePath
	 * @return 文件名字数组
	 * @throws CSBException
	 */
	public String[] getFileName(String filePath) throws CSBException;

	/**
	 * 获取文件的数据流
	 * 
	 * @param filePath
	 * @return
	 * @throws CSBException
	 */
	public InputStream getInputStream(String filePath) throws CSBException;

	/**
	 * 生成文件
	 * 
	 * @param inputStream 数据流
	 * @param filePath    文件路径
	 * @throws CSBException
	 */
	public void createFile(InputStream inputStream, String filePath) throws CSBException;

	/**
	 * 生成文件
	 * 
	 * @param content  文件内容
	 * @param filePath 文件路径
	 */
	public void createFile(String content, String filePath);

	/**
	 * 生成文件
	 * 
	 * @param path
	 * @param fileName
	 * @param content
	 */
	public void createFile(String path, String fileName, String content);

	/**
	 * 创建文件夹
	 * 
	 * @param path
	 */
	public void createFolder(String path);

	/**
	 * 生成多级文件夹
	 * 
	 * @param path
	 */
	public void createFolders(String path);

	/**
	 * 把文件移动到指定的路径下,并删除原路径下的文件
	 * 
	 * @param oldPath
	 * @param newPath
	 * @param fileName
	 * @throws CSBException
	 */
	public void move(String oldPath, String newPath, String fileName) throws CSBException;

	/**
	 * 把文件移动到指定的路径,不删除原路径下的文件
	 * 
	 * @param oldPath
	 * @param newPath
	 * @param fileName
	 * @throws CSBException
	 */
	public void copy(String oldPath, String newPath, String fileName) throws CSBException;

	/**
	 * 删除文件、文件夹
	 * 
	 * @param path
	 * @param fileName
	 * @throws CSBException
	 */
	public void delete(String path, String fileName) throws CSBException;
}
