/*
 * Holds one stored expression as a plain bean with no logic: the evaluator it uses, its parent's
 * id and its namespace declarations. childExpr links to one nested expression, so a chain of these
 * forms by reference, while upExprId keeps the parent only as an id. Nothing here checks that the
 * two agree.
 */
package com.ralsarex.crm.csb.core.model;

import java.util.List;
import java.util.Map;

public class GetValueExpr {
	
	private Integer exprId;
	
	private Integer condEvaluatorId;
	
	private String condEvaluatorCode;
	
	private Integer upExprId;
	
	private String expr;
	
	private GetValueExpr childExpr;
	
	private List<NameSpace> nameSpaces;
	
	/**
	 * This is kept apart from nameSpaces, and setting either one leaves the other as it was.
	 */
	private Map<String, String> nameSpaceMap;

	public Integer getExprId() {
		return exprId;
	}

	public void setExprId(Integer exprId) {
		this.exprId = exprId;
	}

	public Integer getCondEvaluatorId() {
		return condEvaluatorId;
	}

	public void setCondEvaluatorId(Integer condEvaluatorId) {
		this.condEvaluatorId = condEvaluatorId;
	}

	public Integer getUpExprId() {
		return upExprId;
	}

	public void setUpExprId(Integer upExprId) {
		this.upExprId = upExprId;
	}

	public String getExpr() {
		return expr;
	}

	public void setExpr(String expr) {
		this.expr = expr;
	}

	public void setNameSpaces(List<NameSpace> nameSpaces) {
		this.nameSpaces = nameSpaces;
	}

	public List<NameSpace> getNameSpaces() {
		return nameSpaces;
	}

	public void setCondEvaluatorCode(String condEvaluatorCode) {
		this.condEvaluatorCode = condEvaluatorCode;
	}

	public String getCondEvaluatorCode() {
		return condEvaluatorCode;
	}

	public void setChildExpr(GetValueExpr childExpr) {
		this.childExpr = childExpr;
	}

	public GetValueExpr getChildExpr() {
		return childExpr;
	}

	public void setNameSpaceMap(Map<String, String> nameSpaceMap) {
		this.nameSpaceMap = nameSpaceMap;
	}

	public Map<String, String> getNameSpaceMap() {
		return nameSpaceMap;
	}	
	
}
