/*
 * Checks that DefaultEndpoint equality and hash code follow endpointId: two endpoints with id 11
 * collapse into one set entry, so ids 11, 11, 12 leave two.
 */
package com.ralsarex.crm.csb.core.model;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class DefaultEndpointTest {

	private static DefaultEndpoint endpoint(int id) {
		DefaultEndpoint endpoint = new DefaultEndpoint();
		endpoint.setEndpointId(id);
		return endpoint;
	}

	@Test
	public void endpointsWithTheSameIdAreOneKey() {
		Set<DefaultEndpoint> set = new HashSet<DefaultEndpoint>();
		set.add(endpoint(11));
		set.add(endpoint(11));
		set.add(endpoint(12));
		assertEquals(2, set.size());
	}
}
