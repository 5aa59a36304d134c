/*
 * Evaluates a route condition tree against a message by recursion, turning each leaf's evaluator
 * result into a string before comparing it.
 */
package com.ralsarex.crm.csb.core.route.evaluator;

import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.RouteCondition;
import com.ralsarex.crm.csb.exception.CSBException;

/**
 * 路由条件求值：有 condRelation（AND/OR）的节点连接其子条件，否则用表达式引擎取值后按操作符与 matchValue 比较
 */
public class RouteConditionHelper {

	public static boolean evalRouteCondition(EvaluatorFactory evaluatorFactory, RouteCondition cond, IMessage msg)
			throws CSBException {
		// a content-based policy whose condition has no rows loads without one: it never passes
		if (cond == null) {
			return false;
		}
		if (cond.getCondRelation() != null && cond.getCondRelation().trim().length() > 0) {
			// Any relation other than OR, after trimming and ignoring letter case, acts as AND.
			boolean isOr = "OR".equalsIgnoreCase(cond.getCondRelation().trim());
			if (cond.getChildRouteConditions() != null) {
				for (RouteCondition child : cond.getChildRouteConditions()) {
					// Returns at the first child whose result equals isOr; for example, AND over
					// true, false, true stops at the second child with false.
					if (evalRouteCondition(evaluatorFactory, child, msg) == isOr) {
						return isOr;
					}
				}
			}
			return !isOr;
		}
		Evaluator evaluator = evaluatorFactory.getEvaluator(cond.getGetValueExpr().getCondEvaluatorCode());
		Object value = evaluator.evaluate(cond.getGetValueExpr(), msg);
		return compare(cond.getOperatorCode(), value == null ? null : value.toString(), cond.getMatchValue());
	}

	private static boolean compare(String op, String value, String matchValue) throws CSBException {
		// A null operator means equality; others are trimmed and upper-cased, so " ge " matches
		// GE.
		String code = op == null ? "=" : op.trim().toUpperCase();
		if ("IN".equals(code)) {
			if (value != null && matchValue != null) {
				for (String item : matchValue.split(",")) {
					if (value.equals(item.trim())) {
						return true;
					}
				}
			}
			return false;
		}
		if ("=".equals(code) || "==".equals(code) || "EQ".equals(code)) {
			return value == null ? matchValue == null : value.equals(matchValue);
		}
		if ("!=".equals(code) || "<>".equals(code) || "NE".equals(code)) {
			return value == null ? matchValue != null : !value.equals(matchValue);
		}
		if (value == null || matchValue == null) {
			return false;
		}
		int c;
		try {
			// Numbers compare by value, so 10 > 9 holds. If either side fails to parse, plain
			// untrimmed string order is used, where "b" > "a".
			c = Double.compare(Double.parseDouble(value.trim()), Double.parseDouble(matchValue.trim()));
		} catch (NumberFormatException e) {
			c = value.compareTo(matchValue);
		}
		if (">".equals(code) || "GT".equals(code)) {
			return c > 0;
		} else if (">=".equals(code) || "GE".equals(code)) {
			return c >= 0;
		} else if ("<".equals(code) || "LT".equals(code)) {
			return c < 0;
		} else if ("<=".equals(code) || "LE".equals(code)) {
			return c <= 0;
		}
		// Only operator codes outside the listed ones get here, and only after the null checks, so
		// an unknown operator with a null value returns false instead of throwing.
		throw new CSBException(op + " is not supported!!");
	}
}
