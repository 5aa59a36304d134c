/*
 * Evaluates a route expression as a regular expression against the message body, handing the match
 * to the shared "regex" value finder.
 */
package com.ralsarex.crm.csb.core.route.evaluator;

import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.GetValueExpr;
import com.ralsarex.crm.csb.util.valuefinder.ValueFinderFactory;

public class RegexEvaluator implements Evaluator {

	@Override
	public Object evaluate(GetValueExpr expr, IMessage msg) {
		
		// A missing message or body gives null without reaching the finder.
		if(msg == null || msg.getMsgBody()==null) {
			return null;
		}
		
		return ValueFinderFactory.getInstance().getValueFinder("regex").find(msg.getMsgBody(), expr.getExpr());
	}

}
