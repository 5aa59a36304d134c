/*
 * Keeps a memory queue of file names, while each message body is a serialized file under
 * dataDir/channelId, so pending messages outlast a restart. put serializes the object to a new
 * file and then queues the file name. get takes a name from the queue, reads and deserializes that
 * file, then deletes it. doStart rebuilds the queue from files already on disk. The inherited
 * batchGet calls the overridden get(long) and get(), so it also returns deserialized objects.
 */
package com.ralsarex.crm.csb.core.channel.impl;

import com.ralsarex.crm.csb.core.channel.ChannelException;
import com.ralsarex.crm.csb.core.helper.MessageHelper;
import com.ralsarex.crm.csb.util.serialize.ISerializer;
import com.ralsarex.crm.csb.util.serialize.SerializerFactory;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;

public class DurableMemoryChannel extends MemoryChannel {
	private ISerializer serializer = null;
	/**
	 * A relative path, resolved against the working directory. Like serializerName, it must be set
	 * before doStart to take effect.
	 */
	protected String dataDir = "persistenceData";
	protected String serializerName = "default";
	
	public String getSerializerName() {
		return serializerName;
	}

	public void setSerializerName(String serializerName) {
		this.serializerName = serializerName;
	}

	@Override
	public void doStart() {
		// The queue must exist before messages are stored. Files already in the directory (left by
		// an earlier run) are put back into the queue, oldest name first.
		super.doStart();
		checkAndCreateDataDir();
		String[] fileNames = new File(dataDir + File.separator + channelId).list();
		Arrays.sort(fileNames);
		for (String fileName : fileNames) {
			super.put(fileName);
		}
		// The serializer is looked up by name only here, so put and get need a started channel.
		SerializerFactory serializerFactory = new SerializerFactory();
		serializer = serializerFactory.getSerializer(serializerName);
	}

	/**
	 * Keeps an existing directory; if mkdirs fails, start ends with ChannelException.
	 */
	private void checkAndCreateDataDir() {
		File dir = new File(dataDir + File.separator + channelId);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new ChannelException("File '" + dir + "' could not be created");
		}
	}

	@Override
	public Object get() {
		// super.get() would call back into get(long) below, which already reads the file.
		return get(0);
	}

	/**
	 * The file is deleted only after deserialize returns. A failed delete is only logged, so the
	 * file stays and the next doStart queues its name again.
	 */
	private Object getAndDelObjFromSerializeData(String fileName) {
		Object value;
		File file = new File(dataDir + File.separator + channelId + File.separator + fileName);
		try {
			byte[] data = FileUtils.readFileToByteArray(file);
			value = serializer.deserialize(data);
			if (!file.delete()) {
				log.error("Can't delete file {} after read!!!", fileName);
			}
		} catch (IOException e) {
			throw new ChannelException(e);
		}
		return value;
	}

	@Override
	public Object get(long timeout) {
		// super.get yields a file name, not a message; null means nothing arrived within timeout.
		String fileName = (String)super.get(timeout);
		if (fileName ==null) {
			return null;
		}
		return getAndDelObjFromSerializeData(fileName);
	}

	/**
	 * qName is ignored, since each channel has one queue.
	 */
	@Override
	public Object get(String qName, long timeout) {
		return get(timeout);
	}

	@Override
	public Object get(String qName) {
		return get();
	}
	
	/**
	 * Returns false if the file could not be written; otherwise returns the result of offering the
	 * name to the memory queue.
	 */
	@Override
	public boolean put(Object obj) {
		String fileName = writeObjToSerializeData(obj);
		if (fileName == null) {
			return false;
		}
		return super.put(fileName);
	}

	/**
	 * The generated id is both the file name and the queue entry. Write errors are logged and
	 * reported as null.
	 */
	private String writeObjToSerializeData(Object obj) {
		String fileName = MessageHelper.generateLocalMsgID();
		File file = new File(dataDir + File.separator + channelId + File.separator + fileName);
		try {
			FileUtils.writeByteArrayToFile(file, serializer.serialize(obj));
			return fileName;
		} catch (IOException e) {
			log.error("Can't write data to file {}", fileName, e);
			return null;
		}
	}

	/**
	 * Stops at the first failure and returns how many were stored; for example, five objects with
	 * the third failing returns 2.
	 */
	@Override
	public int put(Object[] objs) {
		int count = 0;
		for (Object obj : objs) {
			if (!put(obj)) {
				return count;
			}
			count = count + 1;
		}
		return count;
	}

	@Override
	public boolean put(String qName, Object obj) {
		return put(obj);
	}

	@Override
	public int put(String qName, Object[] objs) {
		return put(objs);
	}
	
	public String getDataDir() {
		return dataDir;
	}

	public void setDataDir(String dataDir) {
		this.dataDir = dataDir;
	}

}
