/*
 * Declares what every route-rule evaluator provides: evaluate reads a value out of a message using
 * the rule's expression, and the name constants below pick an implementation through
 * EvaluatorFactory.
 */
package com.ralsarex.crm.csb.core.route.evaluator;

import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.GetValueExpr;

/**
 * 路由规则表达式引擎接口，支持simple,xpath,string_match,regex
 */
public interface Evaluator {

	/**
	 * EvaluatorFactory compares these names ignoring case, so "simple" also selects
	 * SimpleEvaluator.
	 */
	public static final String EVALUATOR_SIMPLE = "SIMPLE";
	public static final String EVALUATOR_XPATH = "XPATH";
	public static final String STRING_MATCH = "STRING_MATCH";
	public static final String EVALUATOR_REGEX = "REGEX";  

	/**
	 * 评估表达式的值
	 * @param getValueExpr
	 * @param msg
	 * @return
	 */
	public Object evaluate(GetValueExpr getValueExpr, IMessage msg);
}
