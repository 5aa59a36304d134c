package com.ralsarex.crm.csb.sign;

/**
 * CAP的数字签名接口
 */
public interface ICAPSigner {
	/**
	 * CAP XML 签名
	 * 
	 * @param cap
	 *            Unsigned CAP.
	 * @return Signed CAP.
	 * @throws SignException
	 *             Cause an exception named SignException will be thrown while
	 *             signature failed.
	 */
	public String signatureCAP(String cap) throws SignException;

	/**
	 * 验证签名的CAP XML
	 * 
	 * @param cap
	 *            Signed cap
	 * @return true or false.
	 * @throws SignException
	 *             Cause an exception named SignException will be thrown while
	 *             verification failed.
	 */
	public boolean verifyCAP(String cap) throws SignException;
}
