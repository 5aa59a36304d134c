/*
 * Manual console checks for the service registry: each method builds or receives a Spring context
 * loaded from the same three classpath XML configs, fetches the "serviceDAO" or "serviceManager"
 * bean, runs one lookup or registration, and prints fields of the result to standard output. main
 * builds the context once and runs only the lookup by service ids; the other methods run only when
 * called from elsewhere. Methods taking an ApplicationContext reuse the caller's, while
 * testServiceDao and testService1 each load their own.
 */
package com.ralsarex.crm.csb.core.test;

import com.ralsarex.crm.csb.core.bmo.IServiceManager;
import com.ralsarex.crm.csb.core.dao.IServiceDAO;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.Event;
import com.ralsarex.crm.csb.core.model.Service;
import com.ralsarex.crm.csb.util.XMLUtil;

import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.dom4j.DocumentException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class TestServiceBMO {

	public static void main(String[] args) throws Exception {
		String[] locations = new String[] {
				"classpath:configs/csb-model.xml",
				"classpath:configs/csb-db.xml",
				"classpath:configs/csb-spring-tx.xml"
		};
		ApplicationContext factory = new ClassPathXmlApplicationContext(locations);
		// The factory is passed in so the called check reuses this context instead of loading the
		// configs a second time.
		testFindServiceByServiceIds(factory);
	}
	
	public static void testServiceDao() throws SQLException {
		String[] locations = new String[] {
				"classpath:configs/csb-model.xml",
				"classpath:configs/csb-db.xml",
				"classpath:configs/csb-spring-tx.xml"
		};
		ApplicationContext factory = new ClassPathXmlApplicationContext(locations);
		IServiceDAO testDao = (IServiceDAO)factory.getBean("serviceDAO");
		// Queries the English names test2 through test14, thirteen lookups; the blank lines around
		// each index separate the groups of printed ids, and a name with no match prints only its
		// index.
		for (int i = 2; i < 15; i++) {
			List<Service> list = testDao.findServcieByEnName("test" + i);
			System.out.println();
			System.out.println();
			System.out.println(i);
			for (Service s : list) {
				System.out.println(s.getServiceId());
			}
			System.out.println();
			System.out.println();
			System.out.println();
		}
	}
	
	public static void testService1() throws SQLException {
		String[] locations = new String[] {
				"classpath:configs/csb-model.xml",
				"classpath:configs/csb-db.xml",
				"classpath:configs/csb-spring-tx.xml"
		};
		ApplicationContext factory = new ClassPathXmlApplicationContext(locations);
		IServiceDAO testDao = (IServiceDAO)factory.getBean("serviceDAO");
		List<Service> list = testDao.findServcieByEnName("testBiz");
		// get(0) throws IndexOutOfBoundsException when no service has this name; only the first
		// match is inspected.
		Service svc = list.get(0);
		System.out.println("serviceId:" + svc.getServiceId());
		System.out.println("serviceVer:" + svc.getServiceVersion());
		System.out.println("serviceType:" + svc.getServiceType());
		System.out.println("componentId:" + (svc.getComponentId() == null ? "NULL" : svc.getComponentId()));
		System.out.println(svc.getServiceEndpointList().length);
		// Reads the second endpoint, so the service needs at least two endpoints or this throws
		// ArrayIndexOutOfBoundsException.
		DefaultEndpoint e = svc.getServiceEndpointList()[1];
		
		System.out.println("attr size:" + e.getAttrMap().size());
		
	}
	
	public static void testAutoRegisterService(ApplicationContext factory) throws FileNotFoundException, DocumentException {
		// The service description is read from a fixed absolute Windows path, so the file must
		// exist there before registration can run.
		String serviceInfo = XMLUtil.loadXML("C:\\serviceInfo.xml");
		IServiceDAO testDao = (IServiceDAO)factory.getBean("serviceDAO");
		String ret = testDao.autoRegisterService(serviceInfo);
		System.out.println("ret:" + ret);
	}
	
	public static void testFindServiceByServiceCode(ApplicationContext factory) throws Exception {
		IServiceManager serviceManager = (IServiceManager)factory.getBean("serviceManager");
		List list = serviceManager.findServcieByServiceCode("testHttp");
		System.out.println("ret:" + list.size());
		Service svc = (Service) list.get(0);
		// Each line walks the first route config down to its root route condition; a null link
		// anywhere in that chain throws NullPointerException.
		System.out.println("value:" + svc.getRouteConfigList()[0].getRoutePolicy().getRouteCondition().getCondRelation());
		System.out.println("value:" + svc.getRouteConfigList()[0].getRoutePolicy().getRouteCondition().getMatchValue());
		System.out.println("value:" + svc.getRouteConfigList()[0].getRoutePolicy().getRouteCondition().getChildRouteConditions().size());
		ObjectMapper mapper = new ObjectMapper();
		System.out.println(mapper.writeValueAsString(list));
		
		Event e = new Event();
		e.setEventCode("ServiceInfoRefresh");
		// The content is the list already serialized to a JSON string, so it is embedded in the
		// event's JSON as text rather than as a nested array.
		e.setEventContent(mapper.writeValueAsString(list));
		System.out.println(mapper.writeValueAsString(e));
	}
	
	public static void testFindServiceByServiceIds(ApplicationContext factory) throws SQLException {
		IServiceDAO testDao = (IServiceDAO)factory.getBean("serviceDAO");
		// The ids are passed as a single string, here holding one id.
		List<Service> list = testDao.findServiceByServiceIds("1500");
		Service svc = list.get(0);
		System.out.println("serviceId:" + svc.getServiceId());
		System.out.println("serviceVer:" + svc.getServiceVersion());
		System.out.println("serviceType:" + svc.getServiceType());
		// A missing component id prints the text NULL.
		System.out.println("componentId:" + (svc.getComponentId() == null ? "NULL" : svc.getComponentId()));
	}
}
