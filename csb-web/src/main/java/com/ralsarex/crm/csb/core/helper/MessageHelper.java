/*
 * Helpers for engine messages: typed reads from the message head, ID generation, recording the
 * endpoints a message passes through, and reshaping the body to suit the next endpoint's spec.
 * Transaction IDs and local message IDs both take their tail from one static sequence counter, so
 * the two kinds of ID draw from a single 10-digit series. autoDataConvert works only on the body
 * and leaves it unchanged whenever a conversion is skipped or fails.
 */
package com.ralsarex.crm.csb.core.helper;

import com.ralsarex.bss.commons.util.Log;
import com.ralsarex.crm.csb.converter.TypeConverter;
import com.ralsarex.crm.csb.converter.TypeConverterFactory;
import com.ralsarex.crm.csb.core.message.DefaultMessage;
import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.util.BeanRepository;
import com.ralsarex.crm.csb.util.ParameterInfo;
import com.ralsarex.crm.csb.util.StringUtil;
import com.ralsarex.crm.csb.util.json.JsonHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 
 * <pre>
 * 消息辅助处理类，常用的操作可以打包在一起方便处理
 * </pre>
 * 
 * 
 */
public class MessageHelper {

	private static final Log log = Log.getLog(MessageHelper.class);

	/**
	 * 从头域中获取参数，按指定类型返回,提供更方便的方式获取头域中参数
	 * 
	 * @param msg
	 * @param paramKey
	 * @param type
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getParamFromHead(IMessage msg, String paramKey, Class<T> type) {
		// The cast to T is unchecked, so a head value of another type is not caught here; it fails
		// with ClassCastException where the caller assigns it.
		Object obj = msg.getMsgHead().get(paramKey);
		if (obj == null) {
			return null;
		}
		return (T) obj;
	}

	/**
	 * 生成交易ID算法
	 * 
	 * @return
	 */
	public static String generateTransactionID(IMessage msg) {
		// A missing SERVICE_NODE gives an empty node, which becomes eight zeros. For example, node
		// "ND01" gives "0000ND01", then a 14-digit time, then a 10-digit sequence: 32 characters.
		// A node longer than 8 gets no padding, and the ID grows past 32.
		String node = msg.getMsgHead().get("SERVICE_NODE") == null ? "" : msg.getMsgHead().get("SERVICE_NODE").toString();
		// A new formatter is built on each call because SimpleDateFormat instances are not
		// thread-safe.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = dateformat.format(new Date());
		String seq = getSeq();
		return getZeroStr(8 - node.length()) + node + time + seq;
	}

	/**
	 * A 14-digit timestamp followed by the shared 10-digit sequence, 24 characters in all, with no
	 * node prefix.
	 */
	public static String generateLocalMsgID() {
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = dateformat.format(new Date());
		return time + getSeq();
	}

	/**
	 * Returns len '0' characters; zero or a negative len gives "", so oversized nodes get no
	 * padding.
	 */
	private static String getZeroStr(int len) {
		if (len <= 0) {
			return "";
		}

		char[] chars = new char[len];
		for (int i = 0; i < len; i++) {
			chars[i] = '0';
		}

		return String.valueOf(chars);
	}

	/**
	 * 生成32位 uuid
	 * 
	 * @return
	 */
	public static String getUUID() {
		String uuid = UUID.randomUUID().toString();
		// Cuts out the four hyphens of the 36-character canonical form, which sit at indexes 8,
		// 13, 18 and 23, leaving 32 hex digits.
		return uuid.substring(0, 8) + uuid.substring(9, 13) + uuid.substring(14, 18) + uuid.substring(19, 23) + uuid.substring(24);
	}

	private static Long baseSeq = 1000000000L;

	/**
	 * The counter starts at 1000000000, the smallest 10-digit number, so every sequence string is
	 * exactly 10 digits wide.
	 */
	private static AtomicLong seqCounter = new AtomicLong(baseSeq.longValue());

	private static synchronized String getSeq() {
		// 消息子ID生成方式为初始序列+原子计数
		long seq = seqCounter.getAndIncrement();
		// baseSeq * 10 is 10000000000, the first 11-digit value; the counter restarts at baseSeq
		// so the width stays 10. The method is synchronized, so only one caller resets it.
		if (seq >= baseSeq * 10) {
			// 当原子变量超过10位时，重新设置原子变量的值
			synchronized (baseSeq) {
				seqCounter.set(baseSeq);
			}
			seq = seqCounter.getAndIncrement();
		}
		return String.valueOf(seq);
	}

	/**
	 * The path list is created on first use and stays in the head, so each later call appends in
	 * call order. A non-list value under EXEC_ENDPOINT_PATH fails the cast.
	 */
	public static void putEndpointInHead(IMessage msg, DefaultEndpoint e) {
		List<DefaultEndpoint> list = (List<DefaultEndpoint>) msg.getMsgHead().get("EXEC_ENDPOINT_PATH");
		if (list == null) {
			list = new ArrayList<DefaultEndpoint>();
			msg.getMsgHead().put("EXEC_ENDPOINT_PATH", list);
		}
		list.add(e);
	}

	/**
	 * <pre>
	 * 根据业务自动数据转换
	 * 1.如果没有入参数据，略过
	 * 2.如果入参类型为Message或基本类型,略过
	 * 3.bean spec,JSON字符串按参数类型转换成对象数组
	 * 4.servlet spec,输出类型为JSON时，非字符串对象转换成json str
	 * </pre>
	 */
	public static void autoDataConvert(DefaultEndpoint toEndpoint, IMessage msg) {
		// 如果消息体为空或MessageBody为空的,直接忽略
		if (msg == null || msg.getMsgBody() == null) {
			return;
		}
		// A body headed for an endpoint whose input type is Message or one of these scalar types
		// is passed on as it is.
		if ("Message".equals(toEndpoint.getInDataTypeCode()) || "String".equals(toEndpoint.getInDataTypeCode())
				|| "Integer".equals(toEndpoint.getInDataTypeCode()) || "Long".equals(toEndpoint.getInDataTypeCode())
				|| "Double".equals(toEndpoint.getInDataTypeCode()) || "Short".equals(toEndpoint.getInDataTypeCode())) {
			return;
		}
		Object value = msg.getMsgBody();
		if ("bean".equalsIgnoreCase(toEndpoint.getEndpointSpec().getEndpointSpecCode())) {
			// Blank strings are left untouched, so an empty request reaches a bean endpoint as an
			// empty string, not an empty array.
			if (value == null || "".equals(value.toString().trim())) {
				return;
			}
			// 把字符串转换成对象
			if (value.getClass() == String.class) {
				if (StringUtil.isPossibleJSON(value.toString())) {
					try{
						// 转换成指定格式的基本对象,包括number,string,array
						String paramTypes = (String) toEndpoint.getAttrMap().get("paramTypes");
						List<ParameterInfo> list = StringUtil.introspectParamNameTypes(paramTypes);
						TypeConverterFactory factory = (TypeConverterFactory) BeanRepository.getBean("typeConverterFactory");
						TypeConverter tc = factory.getTypeConverter("JsonStr2ComplexArray");
						msg.setMsgBody((Object[]) tc.convertTo(list, value, factory));
					} catch(Exception e){
						log.error("data convert fail!!!",e);
					}
				} else if (StringUtil.isPossibleXML(value.toString())) {
					// TODO
				}
			}
		} else if ("servlet".equalsIgnoreCase(toEndpoint.getEndpointSpec().getEndpointSpecCode())) {
			// For servlet endpoints with JSON output, any non-string body is serialized to a JSON
			// string. A string body is left as it is. A serialization failure is logged and the
			// original object is kept.
			if ("JSON".equalsIgnoreCase(toEndpoint.getOutDateTypeCode())) {
				if (value.getClass() != String.class) {
					try{
						JsonHelper jsonHelper = (JsonHelper) BeanRepository.getBean("defaultJsonHelper");
						msg.setMsgBody(jsonHelper.convert2Json(msg.getMsgBody()));
					} catch(Exception e){
						log.error("data convert fail!!!",e);
					}
				}
			} else if ("XML".equalsIgnoreCase(toEndpoint.getOutDateTypeCode()) || "SOAP".equalsIgnoreCase(toEndpoint.getOutDateTypeCode())) {
				// TODO
			}
		}
	}

	/**
	 * Times 10000 head lookups through getParamFromHead against the same number of direct casts
	 * and prints both durations.
	 */
	public static void main(String args[]) {
		Integer value = new Integer(1);
		IMessage msg = new DefaultMessage();
		msg.getMsgHead().put("key", value);
		msg.getMsgHead().put("ss", "aaaaaabb");
		msg.getMsgHead().put("msg", new DefaultMessage());
		long currTime = System.currentTimeMillis();
		for (int i = 0; i < 10000; i++) {
			String retmsg = MessageHelper.getParamFromHead(msg, "ss", String.class);

		}
		long endTime = System.currentTimeMillis();
		System.out.println("cost time:" + (endTime - currTime));
		currTime = System.currentTimeMillis();
		for (int i = 0; i < 10000; i++) {
			String ss = (String) msg.getMsgHead().get("ss");

		}
		endTime = System.currentTimeMillis();
		System.out.println("cost time:" + (endTime - currTime));
	}
}
