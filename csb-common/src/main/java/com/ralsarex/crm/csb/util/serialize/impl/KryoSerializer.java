/*
 * Writes objects with Kryo, class included, so reading needs no target type. The reading side must
 * be able to load the same classes. A null object gives null bytes, and null or empty bytes give a
 * null object.
 */
package com.ralsarex.crm.csb.util.serialize.impl;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.ralsarex.crm.csb.util.serialize.ISerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KryoSerializer implements ISerializer {

	protected static Logger logger = LoggerFactory.getLogger(KryoSerializer.class);

	/**
	 * One Kryo is shared by every instance of this class and by all threads using them.
	 */
	private static Kryo kryo = new Kryo();

	//序列化和反序列化时使用的缓冲区大小
	private final int MAX_DATA_LENGTH=512;
	

	@Override
	public byte[] serialize(Object object) {
		if (object == null) {
			return null;
		}

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		byte[] datas = null;
		Output output = null;
		try {
			outStream = new ByteArrayOutputStream();
			// 512 is only the Output buffer size. When the buffer fills, it spills into outStream,
			// so larger objects still serialize in full.
			output = new Output(outStream,MAX_DATA_LENGTH);
			kryo.writeClassAndObject(output, object);
			// Without this flush, bytes still held in the Output buffer would never reach
			// outStream, and toByteArray would return truncated data.
			output.flush();
			datas = outStream.toByteArray();
		} finally {

			try {
				if (output != null) {
					output.clear();
				}
				if (output != null) {
					output.clear();
				}

				outStream.flush();
				outStream.close();
			} catch (IOException e) {

			}
			output = null;
			outStream = null;
		}

		return datas;
	}

	@Override
	public Object deserialize(byte[] datas) {
		if (datas == null || datas.length == 0) {
			return null;
		}
		ByteArrayInputStream inputStream = null;
		Input input = null;

		Object object = null;
		try {
			inputStream = new ByteArrayInputStream(datas);

			// The Input refills its 512-byte buffer from the stream as reading proceeds, so the
			// data may be longer than the buffer.
			input = new Input(inputStream,MAX_DATA_LENGTH);

			object = kryo.readClassAndObject(input);
		} finally {

			try {
				input.close();
				inputStream.close();
			} catch (IOException e) {

			}
			input = null;
			inputStream = null;

		}
		return object;
	}

}
