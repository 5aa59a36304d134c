/*
 * Loads the model, database and transaction Spring XML files before each JUnit 3 test. The only
 * test with a body fetches the service resource DAO, reads the resource with key 1 and prints its
 * name and content.
 */
package com.ralsarex.crm.csb.core.test;

import com.ralsarex.crm.csb.core.dao.ServiceResourceDAO;
import com.ralsarex.crm.csb.core.model.ServiceResource;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ServiceResourceDAOTest extends TestCase {
    private ApplicationContext factory = null;

    @Override
    protected void setUp() throws Exception {
        // Arrange
        super.setUp();
        String[] locations = new String[] {"classpath:configs/csb-model.xml",
                "classpath:configs/csb-db.xml",
                "classpath:configs/csb-spring-tx.xml"};

        // Built anew in setUp, so each test method gets its own context.
        factory = new ClassPathXmlApplicationContext(locations);

    }

    /**
     * @see TestCase#tearDown()
     */
    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testInsert() {

    }

    public void testUpdateByPrimaryKeyWithBLOBs() {

    }

    public void testSelectByPrimaryKey() {
        ServiceResourceDAO dao = (ServiceResourceDAO) factory.getBean("serviceResourceDAO");
        // Relies on a resource row with key 1 existing in the configured database. Otherwise the
        // prints below have nothing to read.
        ServiceResource sr = dao.selectByPrimaryKey(1);
        System.out.println(sr.getResourceName());
        System.out.println(sr.getResourceContent());
    }
}
