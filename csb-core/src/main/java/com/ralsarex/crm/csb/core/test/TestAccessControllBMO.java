/*
 * Runs as a standalone main program rather than under a test runner. It builds one Spring context
 * and hands it to three static query methods. Each method fetches a BMO bean by name, queries a
 * list, and prints it as JSON with a Jackson ObjectMapper. It then wraps that JSON in an Event
 * with an event code and prints the Event as JSON too. The ByItemIds and ByIntfId variants prefix
 * the content with "update:". testFindAccessControllInfo has the same shape but is not called from
 * main.
 */
package com.ralsarex.crm.csb.core.test;

import com.ralsarex.crm.csb.core.bmo.IAccessControllInfoBMO;
import com.ralsarex.crm.csb.core.bmo.ISys2ServiceBMO;
import com.ralsarex.crm.csb.core.model.Event;

import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class TestAccessControllBMO {

    public static void main(String[] args) throws Exception {
        String[] locations = new String[]{
                "classpath:configs/csb-model.xml",
                "classpath:configs/csb-db.xml",
                "classpath:configs/csb-spring-tx.xml"
            };
        // One context is shared by every call below, so all the beans come from the same
        // configuration.
        ApplicationContext factory = new ClassPathXmlApplicationContext(locations);
        // Runs in this fixed order, and the first one that throws stops main before the later ones
        // run.
        testFindAccessControllInfoByItemIds(factory);
        testFindSys2Service(factory);
        testFindSys2ServiceByIntfId(factory);
    }
    
    public static void testFindAccessControllInfo(ApplicationContext factory) throws Exception{
        IAccessControllInfoBMO accessControllInfoBMO = (IAccessControllInfoBMO)factory.getBean("accessControllInfoBMO");
        // The list is raw, so Jackson serializes whatever element objects the BMO returns, using
        // their bean properties.
        List list = accessControllInfoBMO.findAccessControllInfo("6001030000");
        ObjectMapper mapper = new ObjectMapper();
        System.out.println(mapper.writeValueAsString(list));
        Event e = new Event();
        e.setEventCode("AccessControll");
        // The content is the list's JSON as a string. When the Event is serialized below, it
        // appears as one escaped string field, not as a nested array.
        e.setEventContent(mapper.writeValueAsString(list));
        System.out.println(mapper.writeValueAsString(e));
    }
    
    public static void testFindAccessControllInfoByItemIds(ApplicationContext factory) throws Exception{
        IAccessControllInfoBMO accessControllInfoBMO = (IAccessControllInfoBMO)factory.getBean("accessControllInfoBMO");
        List list = accessControllInfoBMO.findAccessControllInfoByItemIds("5469");
        ObjectMapper mapper = new ObjectMapper();
        System.out.println(mapper.writeValueAsString(list));
        Event e = new Event();
        e.setEventCode("AccessControll");
        // With "update:" in front, the content is no longer valid JSON by itself. A reader must
        // strip the prefix before parsing the list back.
        e.setEventContent("update:"+mapper.writeValueAsString(list));
        System.out.println(mapper.writeValueAsString(e));
    }
    
    public static void testFindSys2Service(ApplicationContext factory) throws Exception{
        ISys2ServiceBMO sys2ServiceBMO = (ISys2ServiceBMO)factory.getBean("sys2ServiceBMO");
        // Looks up authorizations for the literal value "DEFAULT_INTERFACE_USER". The event code
        // here is "ServiceAuthorize" rather than "AccessControll".
        List list = sys2ServiceBMO.findSys2Service("DEFAULT_INTERFACE_USER");
        ObjectMapper mapper = new ObjectMapper();
        System.out.println(mapper.writeValueAsString(list));
        Event e = new Event();
        e.setEventCode("ServiceAuthorize");
        e.setEventContent(mapper.writeValueAsString(list));
        System.out.println(mapper.writeValueAsString(e));
    }
    
    public static void testFindSys2ServiceByIntfId(ApplicationContext factory) throws Exception{
        ISys2ServiceBMO sys2ServiceBMO = (ISys2ServiceBMO)factory.getBean("sys2ServiceBMO");
        // Both ids go in one comma-separated string, "1,507", rather than as a list. Splitting it
        // is up to findSys2ServiceByIntfIds.
        List list = sys2ServiceBMO.findSys2ServiceByIntfIds("1,507");
        ObjectMapper mapper = new ObjectMapper();
        System.out.println(mapper.writeValueAsString(list));
        Event e = new Event();
        e.setEventCode("ServiceAuthorize");
        // Same "update:" prefix as the item-id variant, paired with the "ServiceAuthorize" code.
        e.setEventContent("update:"+mapper.writeValueAsString(list));
        System.out.println(mapper.writeValueAsString(e));
    }

}
