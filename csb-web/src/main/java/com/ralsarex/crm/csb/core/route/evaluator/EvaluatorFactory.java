/*
 * Hands out one cached evaluator per requested name and builds it on first use. getEvaluator reads
 * the concurrent map without locking. On a miss it calls the synchronized createEvaluator, which
 * checks the map again and otherwise builds an instance for one of the four supported names. The
 * caller then stores the new instance under the name.
 */
package com.ralsarex.crm.csb.core.route.evaluator;

import com.ralsarex.crm.csb.exception.CSBException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 评估引擎工厂类
 */
public class EvaluatorFactory {

	/**
	 * Keys are the names exactly as requested, so "simple" and "SIMPLE" are cached as separate
	 * entries even though both create a SimpleEvaluator.
	 */
	private Map<String, Evaluator> evaluators = new ConcurrentHashMap<String, Evaluator>();
	
	/**
	 * 获取表达式引擎实例
	 * @param evalName
	 * @return
	 * @throws CSBException
	 */
	public Evaluator getEvaluator(String evalName) throws CSBException {
		Evaluator eval = evaluators.get(evalName);
		if(eval == null) {
			eval = createEvaluator(evalName);
			evaluators.put(evalName, eval);
		}
		
		return eval;
	}

	/**
	 * 创建表达式引擎实例
	 * @param evalName
	 * @return
	 * @throws CSBException
	 */
	private synchronized Evaluator createEvaluator(String evalName) throws CSBException {
		// Another caller may have stored an instance between the unlocked miss and this lock; that
		// instance is reused.
		if(evaluators.containsKey(evalName))
			return evaluators.get(evalName);
		
		if(Evaluator.EVALUATOR_SIMPLE.equalsIgnoreCase(evalName)) {
			return new SimpleEvaluator();
		} else if(Evaluator.EVALUATOR_XPATH.equalsIgnoreCase(evalName)) {
			return new XPATHEvaluator();
		} else if(Evaluator.STRING_MATCH.equalsIgnoreCase(evalName)) {
			return new StringMatchEvaluator();
		} else if(Evaluator.EVALUATOR_REGEX.equalsIgnoreCase(evalName)) {
			return new RegexEvaluator();
		}

		// Unsupported names are never cached, so every later request for them throws again.
		throw new CSBException(evalName+" is not supported!!");
	}

}
