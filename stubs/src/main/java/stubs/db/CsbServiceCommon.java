// Small stand-in for outside code (the database's own PL/SQL package CSB_SERVICE_COMMON), written from its
// callers in csb-core: ServiceDAOImpl.autoRegisterService and the serviceSpace.verifyRoteByServiceId statement.
// 004's configs/db/csb-service-common.sql makes these methods H2 aliases; an alias with OUT parameters returns
// a ResultSet whose columns line up with the call's parameters.
package stubs.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.h2.tools.SimpleResultSet;

public class CsbServiceCommon {

	/**
	 * registerService(serviceInfo IN CLOB, outSysCode OUT VARCHAR): stores the service of a {@code <service>}
	 * definition (the form XMLConfigBuilder reads) under the bus's own component and gives back that
	 * component's code.
	 */
	public static ResultSet registerService(Connection c, String serviceInfo, String outSysCode) throws Exception {
		if (serviceInfo == null || isColumnList(c))
			return out(null);
		Element root = DocumentHelper.parseText(serviceInfo).getRootElement();
		Element se = "service".equals(root.getName()) ? root : root.element("service");
		Object component = one(c, "SELECT PARAM_VALUE || '0000' FROM CSB_CONTEXT_PARAM WHERE PARAM_CODE = 'CSB_ORG_ID'");
		Object serviceId = one(c, "SELECT SERVICE_ID_SEQ.NEXTVAL FROM DUAL");
		run(c, "INSERT INTO SERVICE (SERVICE_ID, COMPONENT_ID, SERVICE_CODE, SERVICE_EN_NAME, SERVICE_CN_NAME, STATE, IS_PUBLISHED, "
				+ "CREATE_DATE, STATE_DATE) VALUES (?, ?, ?, ?, ?, ?, ?, SYSDATE, SYSDATE)", serviceId, component,
				se.attributeValue("serviceCode"), se.attributeValue("serviceEnName"), se.attributeValue("serviceCnName"),
				se.attributeValue("state"), "A".equals(se.attributeValue("state")) ? "Y" : "N");
		// endpoint id in the XML -> new ENDPOINT_ID; the service's own endpoints come before the file-wide ones
		Map<String, Object> ids = new HashMap<String, Object>();
		List<Element> endpoints = elements(se.element("endpoints"), "endpoint");
		if (se != root)
			endpoints.addAll(elements(root.element("endpoints"), "endpoint"));
		for (Element e : endpoints) {
			if (ids.containsKey(e.attributeValue("id")))
				continue;
			Object id = one(c, "SELECT ENDPOINT_ID_SEQ.NEXTVAL FROM DUAL");
			ids.put(e.attributeValue("id"), id);
			run(c, "INSERT INTO ENDPOINT (ENDPOINT_ID, SERVICE_ID, ENDPOINT_SPEC_ID, ENDPOINT_CODE, ENDPOINT_NAME, SYN_ASYN, "
					+ "IN_DATA_TYPE_ID, OUT_DATE_TYPE_ID, CREATE_DATE, STATE, ENABLE_IN_LOG, ENABLE_OUT_LOG) VALUES (?, ?, "
					+ "(SELECT ENDPOINT_SPEC_ID FROM ENDPOINT_SPEC WHERE ENDPOINT_SPEC_CODE = ?), ?, ?, ?, "
					+ "(SELECT DATA_TYPE_ID FROM DATA_TYPE WHERE DATA_TYPE_CODE = ?), "
					+ "(SELECT DATA_TYPE_ID FROM DATA_TYPE WHERE DATA_TYPE_CODE = ?), SYSDATE, 'A', 'N', 'N')", id, serviceId,
					e.attributeValue("endpointSpecCode"), e.attributeValue("endpointCode"), e.attributeValue("endpointName"),
					e.attributeValue("synAsyn"), e.attributeValue("inDataType"), e.attributeValue("outDataType"));
			for (Element a : elements(e.element("endpointAttrs"), "endpointAttr")) {
				if (run(c, "INSERT INTO ENDPOINT_ATTR_VALUE (ENDPOINT_ATTR_VALUE_ID, ENDPOINT_ID, ENDPOINT_SPEC_ATTR_ID, ATTR_VALUE, STATE) "
						+ "SELECT ENDPOINT_ATTR_VALUE_ID_SEQ.NEXTVAL, E.ENDPOINT_ID, SA.ENDPOINT_SPEC_ATTR_ID, ?, 'A' FROM ENDPOINT E "
						+ "JOIN ENDPOINT_SPEC_ATTR SA ON SA.ENDPOINT_SPEC_ID = E.ENDPOINT_SPEC_ID JOIN ATTR_SPEC A ON A.ATTR_SPEC_ID = "
						+ "SA.ATTR_SPEC_ID WHERE E.ENDPOINT_ID = ? AND A.ATTR_SPEC_CODE = ?", a.attributeValue("attrValue"), id,
						a.attributeValue("attrSpecCode")) == 0)
					throw new SQLException("No attribute " + a.attributeValue("attrSpecCode") + " for endpoint " + e.attributeValue("id"));
			}
		}
		// a route with a toEndpoint attribute is one config; otherwise each nested toEndpoint is one
		List<Element> routes = elements(se.element("serviceRoutes"), "serviceRoute");
		for (int i = 0; i < routes.size(); i++) {
			Element r = routes.get(i), p = r.element("routePolicy");
			List<Element> targets = r.attributeValue("toEndpoint") != null ? Collections.singletonList(r) : elements(r, "toEndpoint");
			for (int j = 0; j < targets.size(); j++) {
				Element t = targets.get(j);
				Object policyId = one(c, "SELECT ROUTE_POLICY_ID_SEQ.NEXTVAL FROM DUAL");
				run(c, "INSERT INTO ROUTE_POLICY (ROUTE_POLICY_ID, RULE_STRATEGY_ID, ROUTE_COND_ID, POLICY_CODE, WEIGHTS, STATE) VALUES "
						+ "(?, (SELECT RULE_STRATEGY_ID FROM RULE_STRATEGY WHERE RULE_STRATEGY_CODE = ?), ?, ?, ?, 'A')", policyId,
						p != null ? p.attributeValue("strategyCode") : r.attributeValue("routeSrategy"),
						p != null ? condition(c, p.element("routeCondition"), null) : null, r.attributeValue("balancePolicy"),
						t.attributeValue("weights"));
				run(c, "INSERT INTO SERVICE_ROUTE_CONFIG (ROUTE_ID, SERVICE_ID, FROM_ENDPOINT_ID, TO_ENDPOINT_ID, ROUTE_POLICY_ID, SYN_ASYN, "
						+ "LEVEL, STATE) VALUES (ROUTE_ID_SEQ.NEXTVAL, ?, ?, ?, ?, ?, ?, 'A')", serviceId,
						ids.get(r.attributeValue("fromEndpoint")), ids.get(t.attributeValue(t == r ? "toEndpoint" : "endpointId")),
						policyId, t.attributeValue("synAsyn"), i == 0 && j == 0 ? 1 : null);
			}
		}
		return out(one(c, "SELECT CODE FROM COMPONENT WHERE COMPONENT_ID = ?", component));
	}

	/** verifyRoteByServiceId(serviceId IN VARCHAR, result OUT VARCHAR): "1" when the service has a live route config, else "0". */
	public static ResultSet verifyRoteByServiceId(Connection c, String serviceId, String result) throws SQLException {
		return out(serviceId == null || isColumnList(c) ? null : one(c, "SELECT CASE WHEN COUNT(*) > 0 THEN '1' ELSE '0' END "
				+ "FROM SERVICE_ROUTE_CONFIG WHERE SERVICE_ID = ? AND STATE = 'A'", serviceId));
	}

	private static Object condition(Connection c, Element e, Object upId) throws SQLException {
		if (e == null)
			return null;
		Object id = one(c, "SELECT ROUTE_COND_ID_SEQ.NEXTVAL FROM DUAL"), exprId = null;
		String relation = e.attributeValue("condRelation");
		if (relation == null) {
			String expr = e.attributeValue("getValueExpr");
			exprId = one(c, "SELECT EXPR_ID_SEQ.NEXTVAL FROM DUAL");
			run(c, "INSERT INTO GET_VALUE_EXPR (EXPR_ID, COND_EVALUATOR_ID, EXPR, STATE) VALUES (?, (SELECT COND_EVALUATOR_ID FROM "
					+ "COND_EVALUATOR WHERE COND_EVALUATOR_CODE = ?), ?, 'A')", exprId, e.attributeValue("exprType"),
					expr != null ? expr : e.elementTextTrim("getValueExpr"));
		}
		run(c, "INSERT INTO ROUTE_CONDITION (ROUTE_COND_ID, UP_ROUTE_COND_ID, COND_RELATION, GET_VALUE_EXPR_ID, OPERATOR_ID, MATCH_VALUE, "
				+ "STATE) VALUES (?, ?, ?, ?, (SELECT OPERATOR_ID FROM COMPARISON_OPERATOR WHERE OPERATOR_CODE = ?), ?, 'A')", id, upId,
				relation, exprId, e.attributeValue("operator"), e.attributeValue("matchValue"));
		for (Element child : elements(e, "routeCondition"))
			condition(c, child, id);
		return id;
	}

	/** H2 calls a ResultSet alias first with this connection only to learn its columns. */
	private static boolean isColumnList(Connection c) throws SQLException {
		return "jdbc:columnlist:connection".equals(c.getMetaData().getURL());
	}

	/** The call's two parameters as columns; the OUT value is the second. */
	private static ResultSet out(Object outValue) {
		SimpleResultSet rs = new SimpleResultSet();
		rs.addColumn("P1", Types.VARCHAR, 0, 0);
		rs.addColumn("P2", Types.VARCHAR, 0, 0);
		rs.addRow(null, outValue);
		return rs;
	}

	@SuppressWarnings("unchecked")
	private static List<Element> elements(Element parent, String name) {
		return parent == null ? new ArrayList<Element>() : new ArrayList<Element>(parent.elements(name));
	}

	private static Object one(Connection c, String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(c, sql, args); ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	private static int run(Connection c, String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(c, sql, args)) {
			return ps.executeUpdate();
		}
	}

	private static PreparedStatement prepare(Connection c, String sql, Object... args) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < args.length; i++)
			ps.setObject(i + 1, args[i]);
		return ps;
	}
}
