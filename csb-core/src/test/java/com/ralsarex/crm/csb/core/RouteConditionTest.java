/*
 * Exercises the route-condition part of the service SMO on the data layer opened by the base
 * class. Name spaces, value expressions and their links, route conditions and condition factors
 * are added, altered, read back (route conditions as trees) and deleted. New row ids are read from
 * the final row of each finder's result, so the tests rely on finders listing rows in insertion
 * order.
 */
package com.ralsarex.crm.csb.core;

import static org.junit.Assert.*;

import com.ralsarex.crm.csb.core.bmo.IServiceManager;
import com.ralsarex.crm.csb.core.dao.IConditionFactorDAO;
import com.ralsarex.crm.csb.core.dao.IGetValueExprDAO;
import com.ralsarex.crm.csb.core.model.ConditionFactor;
import com.ralsarex.crm.csb.core.model.GetValueExpr;
import com.ralsarex.crm.csb.core.model.RouteCondition;
import com.ralsarex.crm.csb.core.smo.ServiceSMO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.junit.Test;

public class RouteConditionTest extends DataLayerTestBase {

	private final ServiceSMO smo = bean("serviceSMO");
	private final IServiceManager manager = bean("serviceManager");
	private final IGetValueExprDAO exprDAO = bean("getValueExprDAO");

	/** The id column of the newest row of a finder's result. */
	private static int last(List<Map<String, String>> rows, String idColumn) {
		// Reads the id from the list's final row through a raw Map, so the value can be passed to
		// id(), which reads it as a Number; the list must not be empty.
		return id(((Map) rows.get(rows.size() - 1)).get(idColumn));
	}

	@Test
	public void conditionsExpressionsAndNameSpacesFormATree() throws Exception {
		Map<String, Integer> all = new HashMap<String, Integer>();
		smo.addNameSpace(JSONObject.fromObject("{namePrefix:'a',nameUri:'urn:a',nameDesc:'A'}"));
		int ns = last(smo.findNameSpace(all), "NAME_SPACE_ID");
		smo.addGetValueExpr(JSONObject.fromObject("{condEvaluatorId:2,expr:'/a:r'}"));
		int root = last(smo.findGetValueExpr(all), "EXPR_ID");
		// The child names root as its upExprId, so the tree loaded below has root at the top and
		// this expression as root's child.
		smo.addGetValueExpr(JSONObject.fromObject("{condEvaluatorId:2,upExprId:" + root + ",expr:'a:v'}"));
		int child = last(smo.findGetValueExpr(all), "EXPR_ID");
		Map<String, Integer> link = new HashMap<String, Integer>();
		link.put("exprId", root);
		link.put("nameSpaceId", ns);
		smo.addExprNameSpace(link);
		smo.addRouteCond(JSONObject.fromObject("{condRelation:'OR'}"));
		int top = last(smo.findRouteCond(null), "ROUTE_COND_ID");
		// The leaf hangs under top through upRouteCondId and tests root's expression with operator
		// 1, which the loaded tree reports as '='.
		smo.addRouteCond(JSONObject.fromObject("{upRouteCondId:" + top + ",getValueExprId:" + root + ",operatorId:1,matchValue:'x'}"));
		int leaf = last(smo.findRouteCond(null), "ROUTE_COND_ID");

		// Each alter call sends only the id and the changed field; the asserts below show that the
		// other fields keep their values, such as root's expression '/a:r'.
		smo.alterRouteCond(JSONObject.fromObject("{routeCondId:" + leaf + ",matchValue:'y'}"));
		smo.alterValueExpr(JSONObject.fromObject("{exprId:" + child + ",expr:'a:w'}"));
		smo.alterNameSpace(JSONObject.fromObject("{spaceId:" + ns + ",nameUri:'urn:b'}"));

		// The tree load turns the operator and evaluator ids into codes, maps each name-space
		// prefix to its URI and attaches the child expression, so all three alterations show up in
		// it.
		RouteCondition tree = manager.getTreeRouteConditionById(top);
		assertEquals("OR", tree.getCondRelation());
		RouteCondition leafCond = tree.getChildRouteConditions().get(0);
		assertEquals("y", leafCond.getMatchValue());
		assertEquals("=", leafCond.getOperatorCode());
		GetValueExpr expr = leafCond.getGetValueExpr();
		assertEquals("XPATH", expr.getCondEvaluatorCode());
		assertEquals("/a:r", expr.getExpr());
		assertEquals("urn:b", expr.getNameSpaceMap().get("a"));
		assertEquals("a:w", expr.getChildExpr().getExpr());
		assertEquals("/a:r", smo.findValueExprByExprId(root).get("EXPR"));
		assertEquals(ns, last(smo.findNameSpace(link), "NAME_SPACE_ID"));
		// Two rows come back for top, and at this point they are the only route conditions in the
		// database.
		assertEquals(2, smo.findRouteCond(top).size());

		// After the leaf is deleted, top comes back with an empty child list, not null.
		smo.deleteRouteCond(leaf);
		assertTrue(manager.getTreeRouteConditionById(top).getChildRouteConditions().isEmpty());
		smo.deleteValueExpr(child);
		assertNull(exprDAO.getTreeExprById(root).getChildExpr());
		smo.deleteExprNameSpace(link);
		assertTrue(smo.findNameSpace(link).isEmpty());
		smo.deleteNameSpace(ns);
		assertTrue(smo.findNameSpace(all).isEmpty());
	}

	@Test
	public void lookupsListTheSeededCodes() throws Exception {
		// Each index picks a row of the seeded lookup tables; XPATH is expected as the evaluator
		// at index 1, the second row.
		assertEquals("DIRECT", smo.findRuleStrategy().get(0).get("RULE_STRATEGY_CODE"));
		assertEquals("=", smo.findComparisonOperator().get(0).get("OPERATOR_CODE"));
		assertEquals("XPATH", smo.findCondEvaluator().get(1).get("COND_EVALUATOR_CODE"));
		assertEquals("String", smo.findDataType().get(0).get("DATA_TYPE_CODE"));
		assertEquals("servlet", smo.findEndpointSpec().get(0).get("ENDPOINT_SPEC_CODE"));
		assertEquals("address", smo.findEndpointSpecAttr(1).get(0).get("ATTR_SPEC_CODE"));
		// an unknown expression gives no tree, and a list with no rows rather than null
		assertNull(exprDAO.getTreeExprById(-1));
		Map<String, Integer> unknown = new HashMap<String, Integer>();
		unknown.put("exprId", -1);
		assertTrue(smo.findGetValueExpr(unknown).isEmpty());
	}

	@Test
	public void conditionFactorsAreAddedAlteredAndDeleted() throws Exception {
		IConditionFactorDAO dao = bean("conditionFactorDAO");
		ConditionFactor factor = new ConditionFactor();
		factor.setCondFactorName("f");
		factor.setCondFactorCont("a = 1");
		factor.setState("A");
		// The insert writes the generated id into the factor, and the update and delete below
		// reuse that id from the same object.
		dao.insertConditionFactor(factor);
		factor.setCondFactorName("g");
		dao.updateConditionFactor(factor);
		assertEquals("g", smo.findConditionFactor().get(0).getCondFactorName());
		assertEquals("a = 1", smo.findConditionFactor().get(0).getCondFactorCont());
		dao.deleteConditionFactor(factor.getCondFactorId());
		assertTrue(smo.findConditionFactor().isEmpty());
	}
}
