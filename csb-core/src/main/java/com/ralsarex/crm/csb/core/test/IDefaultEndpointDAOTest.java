/*
 * Runs JUnit 3 tests against the endpoint DAO bean from a Spring context built from the model,
 * database and transaction XML files. The context is rebuilt before every test method. The one
 * test with a body reads one endpoint by key and prints the content of each of its attributes'
 * referenced resources.
 */
package com.ralsarex.crm.csb.core.test;

import com.ralsarex.crm.csb.core.dao.IDefaultEndpointDAO;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.model.EndpointAttr;

import java.sql.SQLException;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class IDefaultEndpointDAOTest extends TestCase {
    private ApplicationContext factory = null;

    @Override
    protected void setUp() throws Exception {
        // Arrange
        super.setUp();
        String[] locations = new String[] {
                "classpath:configs/csb-model.xml",
                "classpath:configs/csb-db.xml",
                "classpath:configs/csb-spring-tx.xml" };
        // JUnit 3 calls setUp before each test method, so every test builds its own context and
        // its own beans from these three files.
        factory = new ClassPathXmlApplicationContext(locations);

    }
    /**
     * @see TestCase#tearDown()
     */
    @Override
    protected void tearDown() throws Exception {
         super.tearDown();

    }

    public void testFindDefaultEndpoint() {

    }

    public void testSelectByPrimaryKey() throws SQLException{
        IDefaultEndpointDAO dao = (IDefaultEndpointDAO) factory.getBean("defaultEndpointDAO");
        // Assumes the database that csb-db.xml points at holds an endpoint with key 3201.
        DefaultEndpoint e =  dao.selectByPrimaryKey(3201);

        for(EndpointAttr ea : e.getEndpointAttrList()){
            // Attributes with no referenced resource are skipped, so only those that have one
            // print anything.
            if ( ea.getRefResource() != null){
                System.out.println(ea.getRefResource().getResourceContent());
            }
        }
    }
}
