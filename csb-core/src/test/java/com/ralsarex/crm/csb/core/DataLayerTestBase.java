package com.ralsarex.crm.csb.core;

import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/** Joins the data layer's Spring files as the program does, on a fresh in-memory H2 database per test class. */
public abstract class DataLayerTestBase {

	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void startContext() {
		System.setProperty("csb.db.url", "jdbc:h2:mem:" + UUID.randomUUID() + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
		context = new ClassPathXmlApplicationContext("configs/csb-db.xml", "configs/csb-model.xml", "configs/csb-spring-tx.xml");
	}

	@AfterClass
	public static void closeContext() {
		context.close();
		System.clearProperty("csb.db.url");
	}

	@SuppressWarnings("unchecked")
	protected static <T> T bean(String name) {
		return (T) context.getBean(name);
	}

	protected static int id(Object value) {
		return ((Number) value).intValue();
	}
}
