/*
 * Tests the log business object against its DAOs on an in-memory H2 database that is new for each
 * run. In @BeforeClass, each DAO is built by hand, given the shared SqlMapClient and wired into
 * one static LogBMOImpl, so every test writes through the same object. The checks read results
 * back through the DAOs or with direct SQL: interaction and exception logs, single and batch
 * alarms, log parameters, per-service store months, paged usage statistics, and writing message
 * lists to files.
 */
package com.ralsarex.crm.csb.log;

import static org.junit.Assert.*;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.log.bmo.LogBMOImpl;
import com.ralsarex.crm.csb.log.dao.AlarmLogDAOImpl;
import com.ralsarex.crm.csb.log.dao.ContractInteractionDAOImpl;
import com.ralsarex.crm.csb.log.dao.CsbLogParamDAOImpl;
import com.ralsarex.crm.csb.log.dao.ExceptionLogsDAOImpl;
import com.ralsarex.crm.csb.log.dao.ServiceAttrValueDAOImpl;
import com.ralsarex.crm.csb.log.dao.UsingtimeStatCntDAOImpl;
import com.ralsarex.crm.csb.log.model.AlarmLogInfo;
import com.ralsarex.crm.csb.log.model.InteractionLogInfo;
import com.ralsarex.crm.csb.log.util.JsonUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/** LogBMOImpl over its DAOs on the bus's sqlMapClient (004's csb-db.xml, which also loads 006's sqlmaps), on a fresh H2 database. */
public class LogBMOTest {

	private static ClassPathXmlApplicationContext context;
	private static SqlMapClient client;
	private static JdbcTemplate jdbc;
	private static ContractInteractionDAOImpl interactions;
	private static UsingtimeStatCntDAOImpl stats;
	private static LogBMOImpl bmo = new LogBMOImpl();

	@BeforeClass
	public static void start() {
		// The random name gives this class its own in-memory database, DB_CLOSE_DELAY=-1 keeps
		// that database alive while no connection is open, and MODE=Oracle makes H2 accept
		// Oracle-style SQL.
		System.setProperty("csb.db.url", "jdbc:h2:mem:" + UUID.randomUUID() + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
		context = new ClassPathXmlApplicationContext("configs/csb-db.xml");
		client = context.getBean("sqlMapClient", SqlMapClient.class);
		jdbc = context.getBean("jdbcTemplate", JdbcTemplate.class);
		interactions = dao(new ContractInteractionDAOImpl());
		// stats is used only by the test's own queries and is never handed to the BMO.
		stats = dao(new UsingtimeStatCntDAOImpl());
		bmo.setAlarmLogDao(dao(new AlarmLogDAOImpl()));
		bmo.setContractInteractionDao(interactions);
		bmo.setCsbLogParamDao(dao(new CsbLogParamDAOImpl()));
		bmo.setExceptionLogDao(dao(new ExceptionLogsDAOImpl()));
		bmo.setServiceAttrValueDao(dao(new ServiceAttrValueDAOImpl()));
	}

	@AfterClass
	public static void stop() {
		context.close();
		System.clearProperty("csb.db.url");
	}

	/**
	 * Gives a DAO the shared client and returns it, so each DAO can be built and wired in one
	 * expression.
	 */
	private static <T extends SqlMapClientDaoSupport> T dao(T dao) {
		dao.setSqlMapClient(client);
		return dao;
	}

	/**
	 * Builds a minimal successful interaction: service logSvc, source CRM, response 0000, created
	 * now.
	 */
	private static InteractionLogInfo interaction(String transactionId) {
		InteractionLogInfo log = new InteractionLogInfo();
		log.setTransactionId(transactionId);
		log.setServiceCode("logSvc");
		log.setSrcSysCode("CRM");
		log.setResponseCode("0000");
		log.setCreateTime(new Date());
		return log;
	}

	private static HashMap<String, Object> params(String key, Object value) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		return map;
	}

	@Test
	public void interactionsAreLoggedWithTheirException() {
		// t2 carries a CSBException, so inserting it also writes an exception row, which is read
		// back below with endpoint id 5, spec id 1002 and message boom.
		bmo.insert(interaction("t1"));
		InteractionLogInfo failed = interaction("t2");
		failed.setResponseCode("1002");
		failed.setException(new CSBException(5, "1002", "boom"));
		bmo.insert(failed);

		// Null start and size return both rows, while start 1 with size 10 skips the first of the
		// two.
		List<InteractionLogInfo> found = interactions.getInteractionLogInfoByCondition(params("serviceCode", "logSvc"), null, null);
		assertEquals(2, found.size());
		assertEquals(1, interactions.getInteractionLogInfoByCondition(params("responseCode", "1002"), 0, 10).size());
		assertEquals(1, interactions.getInteractionLogInfoByCondition(params("serviceCode", "logSvc"), 1, 10).size());
		assertTrue(interactions.getInteractionLogInfoByCondition(params("serviceCode", "none"), 0, 10).isEmpty());
		HashMap<String, String> byId = new HashMap<String, String>();
		byId.put("transactionId", "t2");
		assertEquals("1002", interactions.getInteractionLogInfoByTransactionIdOrSrcTranId(byId, null, null).get(0).getResponseCode());

		// t1 had no exception, so it has no exception row.
		assertTrue(interactions.getExceptionLogByTransactionId("t1").isEmpty());
		Map<String, Object> exception = interactions.getExceptionLogByTransactionId("t2").get(0);
		assertEquals("1002", exception.get("EXCEPTION_SPEC_ID"));
		assertEquals(5, ((Number) exception.get("ENDPOINT_ID")).intValue());
		assertEquals("boom", exception.get("EXCEPTION_MESSAGE"));
	}

	@Test
	public void alarmsAreLoggedOneByOneAndInBatches() {
		AlarmLogInfo alarm = new AlarmLogInfo();
		alarm.setAlarmModule("route");
		alarm.setAlarmContent("down");
		alarm.setAlarmTime(new Date());
		bmo.insert(alarm);
		// One insert and a batch of the same alarm twice make 3 rows; the String passed to insert
		// throws nothing and adds no 'route' row.
		bmo.batchInsert(Arrays.asList(alarm, alarm));
		bmo.insert("not a log");
		assertEquals(Integer.valueOf(3), jdbc.queryForObject("SELECT COUNT(*) FROM ALARM_LOG WHERE ALARM_MODULE = 'route'", Integer.class));
	}

	@Test
	public void logParametersAndStoreMonthsAreRead() {
		// The parameter value reads logs/msg although this test inserts nothing; the store-month
		// map stays empty until SERVICE_ATTR_VALUE rows exist.
		assertEquals("logs/msg", bmo.getCsbLogParamValue());
		assertTrue(bmo.getLogStroeMonths().isEmpty());
		// Two rows of attribute spec 1, for services 12 and 13; the store-month map then maps each
		// service id to its value.
		jdbc.update("INSERT INTO SERVICE_ATTR_VALUE (SERVICE_ATTR_VALUE_ID, ATTR_SPEC_ID, SERVICE_ID, ATTR_VALUE) VALUES (1, 1, 12, '6'), (2, 1, 13, '3')");
		Map<String, String> months = bmo.getLogStroeMonths();
		assertEquals("6", months.get("12"));
		assertEquals("3", months.get("13"));
	}

	@Test
	public void usageStatisticsAreCountedAndPaged() {
		String sql = "INSERT INTO USINGTIME_STAT_CNT (SERVICE_CODE, STAT_DATE, TOTAL_TRANS, TOTAL_USING, AVG_USING) VALUES (?, ?, ?, ?, ?)";
		// statSvc has rows on two days and otherSvc on one.
		jdbc.update(sql, "statSvc", "20240101", 4, 40L, 10);
		jdbc.update(sql, "statSvc", "20240102", 2, 10L, 5);
		jdbc.update(sql, "otherSvc", "20240102", 1, 1L, 1);
		Map<String, String> cond = new HashMap<String, String>();
		// The service code matches a part of the code, so 'stat' finds statSvc and not otherSvc;
		// the start date equals the earlier day, which is still counted.
		cond.put("serviceCode", "stat");
		cond.put("startDate", "20240101");
		assertEquals(2, stats.countByCondition(cond));
		// Rows come newest first: start 0 gives the later day, start 1 gives the earlier day with
		// total 40, and start 2 gives nothing.
		assertEquals("20240102", stats.selectByCondition(cond, 0, 1).get(0).getStatDate());
		assertEquals(Long.valueOf(40), stats.selectByCondition(cond, 1, 1).get(0).getTotalUsing());
		assertTrue(stats.selectByCondition(cond, 2, 10).isEmpty());
		// An end date on the earlier day is also inclusive, leaving that one row.
		cond.put("endDate", "20240101");
		assertEquals(1, stats.countByCondition(cond));

		Map<String, String> key = new HashMap<String, String>();
		key.put("statDate", "20240102");
		// With only the date in the key, both services on that day are counted; adding statSvc
		// narrows the result to its one row, whose average is 5.
		assertEquals(2, stats.countByPrimaryKey(key));
		key.put("serviceCode", "statSvc");
		assertEquals(Integer.valueOf(5), stats.selectByPrimaryKey(key, 0, 10).get(0).getAvgUsing());
		key.put("serviceCode", "none");
		assertEquals(0, stats.countByPrimaryKey(key));
	}

	@Test
	public void aListWrittenOnlyInPartIsNotPublishedAsALog() throws Exception {
		// A fresh temporary directory, so no file left from an earlier run can affect the checks.
		File dir = Files.createTempDirectory("msglog").toFile();
		JsonUtils.writeListToFile(dir.getPath(), "whole", Arrays.<Object> asList("first", "second"));
		assertTrue(new File(dir, "whole.log").exists());
		// With a bare Object as the second element, the call returns without throwing, yet
		// part.log is not found, while the list of two strings did produce whole.log.
		JsonUtils.writeListToFile(dir.getPath(), "part", Arrays.<Object> asList("first", new Object()));
		assertFalse(new File(dir, "part.log").exists());
	}
}
