/*
 * Copies, deletes or redistributes files in a directory according to the endpoint's fileType. It
 * returns a copy of the message whose body is the names of the files acted on. The file list comes
 * from the message body, or from a directory listing when fromPath is configured, and a localPath
 * in the message head replaces the configured directory. The directory used is written back to the
 * outgoing head as localPath, so a message fed into another call of process works on the same
 * directory.
 */
package com.ralsarex.crm.csb.core.processor.impl;

import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.processor.EndpointProcessor;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.BeanRepository;
import com.ralsarex.crm.csb.util.FileUtil;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileEndpointProcess implements EndpointProcessor
{
	public static final String FILE_COPY = "C";
	public static final String FILE_DELETE = "D";
	public static final String FILE_PROVINCE = "P";
	public static final String FLAG = "flag";
	public static final String Y = "Y";
	public static final String N = "N";
	protected final transient Log logger = LogFactory.getLog(FileEndpointProcess.class);
	
	@Override
	public void clear()
	{

	}

	@Override
	public IMessage process(DefaultEndpoint endpoint, IMessage msg) throws CSBException
	{
		String[] operationFileNames = null;
		String localPath = "";
		// Set only by the configured fromPath, before localPath can replace it. When it is set,
		// the copy and delete helpers list the directory instead of using the body's names.
		String useFromPath = N;
		if (msg != null)
		{
			if (msg.getMsgHead().containsKey("localPath"))
			{
				localPath = (String) msg.getMsgHead().get("localPath");
			}
			operationFileNames = (String[]) msg.getMsgBody();
		}

		FileUtil fileUtil =(FileUtil) BeanRepository.getBean("fileUtil");
		Map map = endpoint.getAttrMap();
		String fileType = (String) map.get("fileType");
		String fromPath = (String) map.get("fromPath");
		String toPaths = (String) map.get("toPaths");
		String[] toPath = null;
		if(fromPath!=null&&!"".equals(fromPath)){
			useFromPath=Y;
		}
		if (toPaths != null)
		{
			toPath = toPaths.split(",");
		}

		if (localPath != null && !"".equals(localPath))
		{
			fromPath = localPath;
		}
		if (FILE_COPY.equalsIgnoreCase(fileType))
		{
			logger.debug("开始进行拷贝...");
			if (toPath == null)
			{
				throw new CSBException("文件拷贝端点，需要配置文件拷贝的目的目录");
			}
			// Each destination gets the file list returned by the previous copy. If that list is
			// null and no directory listing is used, later destinations copy nothing.
			for (int i = 0; i < toPath.length; i++)
			{
				operationFileNames = copy(fileUtil,fromPath, toPath[i], operationFileNames, useFromPath);
			}
			logger.debug("结束拷贝...");
		}
		else if (FILE_DELETE.equalsIgnoreCase(fileType))
		{
			logger.debug("开始删除文件...");
			operationFileNames=delete(fileUtil,fromPath, operationFileNames, useFromPath);
			logger.debug("结束删除文件...");
		}
		else if (FILE_PROVINCE.equalsIgnoreCase(fileType))
		{
			logger.debug("开始省内文件交互...");
			String[] fileNames = fileUtil.getFileName(fromPath);
			  if(fileNames != null && fileNames.length > 0)
			  {
			   for(int i=0;i<fileNames.length;i++)
			   {
				    // the business code is "BUS" followed by five digits in the file name; a file
				    // without it is left where it is
				    if(fileNames[i].lastIndexOf("BUS")<0)
				     continue;
				    // For example, file "aBUS12345.dat" gives busCode "BUS12345", the eight
				    // characters starting at the last "BUS".
				    String busCode = 
				     fileNames[i].substring(fileNames[i].lastIndexOf("BUS"),fileNames[i].lastIndexOf("BUS")+8);
				    // The business code is put into the source directory path and then upload
				    // becomes download, so "/upload/BUS00000" turns into "/download/BUS12345".
				    String downloadPath = fromPath.replaceAll("BUS\\d{5}",busCode);
				    downloadPath = downloadPath.replaceAll("upload","download");
				    fileUtil.copy(fromPath, downloadPath,
				      fileNames[i]);
				    for(int j=0;toPath!=null&&j<toPath.length;j++)
				    {
				     fileUtil.copy(fromPath, toPath[j],
				       fileNames[i]);
				    }
				    // The source file is removed only after its download copy and every configured
				    // copy are made.
				    fileUtil.delete(fromPath, fileNames[i]);
			   }
			  }
			  // The whole directory listing is returned, including the names without a business
			  // code that were skipped.
			  operationFileNames = fileNames; 
			logger.debug("结束省内文件交互...");
		}
		IMessage outMsg =  null;
		outMsg = msg.copy();
		outMsg.getMsgHead().put("localPath", fromPath);
		outMsg.setMsgBody(operationFileNames);
		return outMsg;
	}

	private String[] copy(FileUtil fileUtil,String fromPath,String toPath,String[] fileNames,String useFromPath)throws CSBException{
		logger.debug("拷贝的源目录："+fromPath);
		logger.debug("拷贝的目的目录："+toPath);
		logger.debug("要拷贝的文件:【");
		if(Y.equalsIgnoreCase(useFromPath)){
			fileNames=fileUtil.getFileName(fromPath);
		}
		// A missing or empty list returns null, so the outgoing body is null rather than an empty
		// array.
		if(fileNames==null||fileNames.length==0){
			return null;
		}
		for(int i=0;i<fileNames.length;i++){
			logger.debug("第"+i+"个文件:"+fileNames[i]);
			fileUtil.copy(fromPath, toPath, fileNames[i]);
		}
		logger.debug("】");
		return fileNames;
	}
	private String[] delete(FileUtil fileUtil,String fromPath,String[] fileNames,String useFromPath)throws CSBException{
		logger.debug("要删除文件的目录："+fromPath);
		logger.debug("要删除的文件：【");
		if(Y.equalsIgnoreCase(useFromPath)){
			fileNames=fileUtil.getFileName(fromPath);
		}
		if(fileNames==null||fileNames.length==0){
			return null;
		}
		for(int i=0;i<fileNames.length;i++){
			fileUtil.delete(fromPath, fileNames[i]);
			logger.debug("第"+i+"个文件:"+fileNames[i]);
		}
		logger.debug("】");
		return fileNames;
	}
}
