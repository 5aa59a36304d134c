/*
 * Exercises the shared utilities mostly by round trips: a value is written out and read back, or
 * looked up, and then compared with what went in. Each test builds its own helpers. The exceptions
 * are BeanRepository, whose static settings are restored in a finally block, and ElapseMap, which
 * is checked with real sleeps of about 11.5 s.
 */
package com.ralsarex.crm.csb.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralsarex.crm.csb.converter.impl.ArrayTypeConverter;
import com.ralsarex.crm.csb.converter.impl.JsonStr2ComplexArrayConverter;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.impl.FileUtilImpl;
import com.ralsarex.crm.csb.util.json.JacksonJsonHelper;
import com.ralsarex.crm.csb.util.serialize.ISerializer;
import com.ralsarex.crm.csb.util.serialize.SerializerFactory;
import com.ralsarex.crm.csb.util.valuefinder.ValueFinderFactory;
import com.ralsarex.crm.csb.util.valuefinder.impl.JsonFinder;
import com.ralsarex.crm.csb.util.valuefinder.impl.RegexFinder;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataUtilTest
{
	/**
	 * Public fields and a no-argument constructor let the JSON helpers create and fill it without
	 * setters.
	 */
	public static class Item
	{
		public String name;

		public int count;

		public Item()
		{
		}

		public Item(String name, int count)
		{
			this.name = name;
			this.count = count;
		}
	}

	/**
	 * The queue field is declared only by its interface, so reading it needs a concrete
	 * BlockingQueue chosen by the helper.
	 */
	public static class Holder
	{
		public BlockingQueue<Object> queue;

		public String name;
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void jsonHelperRoundTrip()
	{
		JacksonJsonHelper helper = new JacksonJsonHelper();
		String json = helper.convert2Json(new Item("a", 2));
		assertEquals("a", helper.convert2Object(json, Item.class).name);
		assertEquals(2, helper.convert2Object(json, Item.class).count);
	}

	@Test
	public void jsonHelperReadsBlockingQueue()
	{
		// The JSON array must come back, in order, inside a BlockingQueue.
		Holder holder = new JacksonJsonHelper().convert2Object("{\"queue\":[\"q\"],\"name\":\"n\"}", Holder.class);
		assertEquals(Arrays.<Object> asList("q"), new ArrayList<Object>(holder.queue));
		assertEquals("n", holder.name);
	}

	@Test
	public void exceptionJsonRoundTrip()
	{
		HashMap<String, String> serializers = new HashMap<String, String>();
		serializers.put(CSBException.class.getName(), "com.ralsarex.crm.csb.util.json.ExceptionJsonSerializer");
		HashMap<String, String> deserializers = new HashMap<String, String>();
		deserializers.put(Exception.class.getName(), "com.ralsarex.crm.csb.util.json.ExceptionJsonDeserializer");
		// Serializing is keyed by CSBException and reading back by Exception, so the cast below
		// relies on the registered deserializer restoring the concrete type.
		JacksonJsonHelper helper = new JacksonJsonHelper(serializers, deserializers);
		// Quotes and backslashes in the message check that escaping survives the round trip; the
		// cause is null.
		CSBException ex = new CSBException("1001", "no file \"C:\\data\\a.txt\"", (Throwable) null);
		CSBException back = (CSBException) helper.convert2Object(helper.convert2Json(ex), Exception.class);
		assertEquals("1001", back.getCode());
		assertNull(back.getPoint());
		assertTrue(back.getMessage(), back.getMessage().contains("no file \"C:\\data\\a.txt\""));
	}

	@Test
	public void serializersRoundTrip()
	{
		SerializerFactory factory = new SerializerFactory();
		ArrayList<String> list = new ArrayList<String>(Arrays.asList("x", "y"));
		for (String name : new String[] { "default", "kryo" })
		{
			ISerializer serializer = factory.getSerializer(name);
			assertEquals(name, list, serializer.deserialize(serializer.serialize(list)));
		}
		// The json serializer records class names, as JsonObject shows, so a bean, a list, a list
		// mixing null with other types, and a set must each come back as their own type.
		ISerializer json = factory.getSerializer("json");
		assertEquals("b", ((Item) json.deserialize(json.serialize(new Item("b", 1)))).name);
		assertEquals(list, json.deserialize(json.serialize(list)));
		List<Object> mixed = (List<Object>) json.deserialize(json.serialize(Arrays.asList(null, new Item("c", 3), "d")));
		assertNull(mixed.get(0));
		assertEquals("c", ((Item) mixed.get(1)).name);
		assertEquals("d", mixed.get(2));
		HashSet<String> set = new HashSet<String>(list);
		assertEquals(set, json.deserialize(json.serialize(set)));
	}

	@Test
	public void valueFinders()
	{
		ValueFinderFactory factory = ValueFinderFactory.getInstance();
		assertEquals("x", factory.getValueFinder("json").find("{\"a\":{\"b\":\"x\"}}", "a.b"));
		// A path over an array gives one value per element, with numbers returned as strings.
		assertEquals(Arrays.asList("1", "2"), factory.getValueFinder("json").find("[{\"a\":1},{\"a\":2}]", "a"));
		// The first capture group is returned without its surrounding blanks; several matches give
		// a list.
		assertEquals("12", factory.getValueFinder("regex").find("<id> 12 </id>", "<id>(.*?)</id>"));
		assertEquals(Arrays.asList("1", "2"), factory.getValueFinder("regex").find("<id>1</id><id>2</id>", "<id>(.*?)</id>"));
	}

	@Test
	public void valueFindersAnswerEachSource()
	{
		// "Aa" and "BB" have the same hash code, and so have the two texts.
		RegexFinder regex = new RegexFinder();
		assertEquals("Aa", regex.find("<id>Aa</id>", "<id>(.*?)</id>"));
		assertEquals("BB", regex.find("<id>BB</id>", "<id>(.*?)</id>"));
		JsonFinder json = new JsonFinder();
		assertEquals("Aa", json.find("{\"a\":\"Aa\"}", "a"));
		assertEquals("BB", json.find("{\"a\":\"BB\"}", "a"));
		// Changing the bean after a lookup must change the next result, so answers are not reused
		// for the same object.
		Item item = new Item("e", 1);
		assertEquals("e", json.find(item, "name"));
		item.name = "f";
		assertEquals("f", json.find(item, "name"));
	}

	@Test
	public void elapseMapExpiresOldEntries() throws Exception
	{
		ElapseMap<String, String> map = new ElapseMap<String, String>(5);
		// Removing a key that was never added must not throw.
		map.remove("absent");
		map.put("old", "1");
		// The first sweep runs 10 s after construction: "old" has expired by then, "new" has not.
		Thread.sleep(7000);
		map.put("new", "2");
		// At the sweep, 10 s in, "old" has been held about 10 s and "new" about 3 s, against the
		// limit of 5 given to the constructor.
		Thread.sleep(4500);
		assertFalse(map.containsKey("old"));
		assertEquals("2", map.get("new"));
	}

	@Test
	public void typeConverters()
	{
		// The primitive ints come back boxed as Integer, which is what assertArrayEquals compares.
		Object[] boxed = new ArrayTypeConverter().convertTo(Object[].class, new int[] { 1, 2 });
		assertArrayEquals(new Object[] { 1, 2 }, boxed);

		JsonStr2ComplexArrayConverter converter = new JsonStr2ComplexArrayConverter();
		converter.setJsonHelper(new JacksonJsonHelper());
		List<ParameterInfo> params = StringUtil.introspectParamNameTypes("name:class java.lang.String,count:int");
		// The JSON object is split into arguments by parameter name, in parameter order, with
		// count converted to int; no factory is needed here.
		Object[] values = converter.convertTo(params, "{\"name\":\"n\",\"count\":3}", null);
		assertArrayEquals(new Object[] { "n", 3 }, values);
		// The class overload reads a JSON array into an array of that type.
		String[] texts = converter.convertTo(String[].class, "[\"p\",\"q\"]");
		assertArrayEquals(new String[] { "p", "q" }, texts);
	}

	@Test
	public void stringUtil()
	{
		HashMap<String, Object> head = new HashMap<String, Object>();
		head.put("host", "127.0.0.1");
		// The unknown key path stays as written instead of failing.
		assertEquals("http://127.0.0.1/${path}", StringUtil.replacePlaceholder("http://${host}/${path}", "${", "}", head));
		assertNull(StringUtil.replacePlaceholder(null, "${", "}", head));
		// Brackets and blanks are dropped before splitting, and java.util.List is loaded by its
		// full name.
		assertArrayEquals(new Class<?>[] { String.class, int.class, List.class },
				StringUtil.introspectParamTypes("(String, int, java.util.List)"));
		// The interface prefix is stripped and, because there is no colon, the name is null.
		assertEquals(List.class, StringUtil.introspectParamNameTypes("interface java.util.List").get(0).getType());
		assertNull(StringUtil.introspectParamNameTypes(null));
	}

	/**
	 * Takes the bean name as a String, so BeanRepository calls it directly instead of asking it
	 * for a context.
	 */
	public static Object lookup(String name)
	{
		return "spring:" + name;
	}

	@Test
	public void beanRepositoryFallsBackToSpringHolder()
	{
		BeanRepository.putBean("own", "mine");
		BeanRepository.setSpringContextHolderClassMethod(DataUtilTest.class.getName() + ".lookup");
		try
		{
			// A registered bean wins; only the unknown name reaches the holder.
			assertEquals("mine", BeanRepository.getBean("own"));
			assertEquals("spring:other", BeanRepository.getBean("other"));
		}
		finally
		{
			// Resetting the static state keeps later tests from reaching this holder.
			BeanRepository.setSpringContextHolderClassMethod(null);
			BeanRepository.removeBean("own");
		}
	}

	@Test
	public void propsUtilLoadsCharset() throws Exception
	{
		// A non-ASCII value must be decoded with the given charset.
		Properties props = PropsUtil.load(new ByteArrayInputStream("k=值\n".getBytes("UTF-8")), "UTF-8", true);
		assertEquals("值", props.getProperty("k"));
		BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream("k=v\n".getBytes("UTF-8")));
		assertEquals("v", PropsUtil.load(in, "UTF-8", false).getProperty("k"));
		// A closed BufferedInputStream throws here.
		assertEquals(0, in.available());
	}

	@Test
	public void fileUtilCopyAndDelete() throws Exception
	{
		File from = tmp.newFolder("from");
		File to = tmp.newFolder("to");
		FileUtilImpl fileUtil = new FileUtilImpl();
		fileUtil.createFile(new ByteArrayInputStream("data".getBytes()), new File(from, "f.txt").getPath());
		fileUtil.copy(from.getPath(), to.getPath(), "f.txt");
		// The target folder holds only the copied file, with its 4 bytes.
		assertEquals(Collections.singletonList("f.txt"), Arrays.asList(fileUtil.getFileName(to.getPath())));
		assertEquals(4, new File(to, "f.txt").length());
		fileUtil.delete(from.getPath(), "f.txt");
		assertFalse(new File(from, "f.txt").exists());
	}
}
