/*
 * Holds a balancing policy code together with an int weight and sequence number.
 */
package com.ralsarex.crm.csb.core.model;

/**
 * 负载均衡策略对象。
 *
 */
public class BalancePolicy {
	
	
	/**
	 * The three possible policy codes; compare them with equals because they are Strings.
	 */
	public static final String BALANCE_POLICY_RANDOM = "random";
	
	
	public static final String BALANCE_POLICY_WEIGHTS = "weights";
	
	public static final String BALANCE_POLICY_ORDER = "order";

	private String policyCode;
	
	/**
	 * A primitive int, so it is 0 until set.
	 */
	private int weights;
	
	/**
	 * Also 0 until set.
	 */
	private int seq;
	
	
	/**
	 * 策略编码
	 * @param policyCode
	 */
	public void setPolicyCode(String policyCode) {
		this.policyCode = policyCode;
	}

	/**
	 * 策略编码
	 * @return
	 */
	public String getPolicyCode() {
		return policyCode;
	}

	/**
	 * 权重
	 * @param weights
	 */
	public void setWeights(int weights) {
		this.weights = weights;
	}

	/**
	 * 权重
	 * @return
	 */
	public int getWeights() {
		return weights;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getSeq() {
		return seq;
	}

	
	

}
