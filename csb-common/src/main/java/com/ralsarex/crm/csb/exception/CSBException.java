/*
 * Unchecked exception that carries an error code, a numeric point, a response message, a
 * transaction id and a service name along with the usual message and cause. Constructors that take
 * a cause and call init copy code, point and response message from a wrapped CSBException, but
 * only into fields they left null, so values given directly to the constructor win. Transaction id
 * and service are never copied, and service is set only through its setter.
 */
package com.ralsarex.crm.csb.exception;

public class CSBException extends RuntimeException
{
	private static final long serialVersionUID = 1788658200893425160L;
	
	private String transactionId = null;
	
	private String service = null;

	private String code = null;

	private Integer point = null;

	private String respMsg = null;

	// Takes over code, point and response message from a wrapped CSBException where not yet set
	private void init(Throwable cause)
	{
		// A cause that is null or is not a CSBException leaves every field as the constructor set
		// it.
		if (cause instanceof CSBException)
		{
			CSBException e = (CSBException) cause;
			if (this.code == null && e.getCode() != null)
			{
				this.code = e.getCode();
			}

			if (this.point == null && e.getPoint() != null)
			{
				this.point = e.getPoint();
			}

			if (this.respMsg == null && e.getRespMsg() != null)
			{
				this.respMsg = e.getRespMsg();
			}
		}
	}

	public CSBException(String message)
	{
		super(message);
	}

	public CSBException(Throwable cause)
	{
		super(cause);
		init(cause);
	}

	public CSBException(Throwable cause, String respContent)
	{
		super(cause);
		init(cause);
		// init runs before respContent is stored, so respContent always replaces any response
		// message copied from the cause, even when respContent is null.
		this.respMsg = respContent;
	}

	public CSBException(String code, Throwable cause)
	{
		super(cause);
		this.code = code;
		// code is assigned before init, so a wrapped CSBException cannot override it. init can
		// still fill point and the response message from the cause.
		init(cause);
	}

	public CSBException(String code, Throwable cause, String respContent)
	{
		super(cause);
		this.code = code;
		this.respMsg = respContent;
		init(cause);
	}

	public CSBException(Integer point, Throwable cause)
	{
		super(cause);
		this.point = point;
		init(cause);
	}

	public CSBException(Integer point, Throwable cause, String respContent)
	{
		super(cause);
		this.point = point;
		this.respMsg = respContent;
		init(cause);
	}

	public CSBException(Integer point, String code, Throwable cause)
	{
		super(cause);
		this.code = code;
		this.point = point;
		init(cause);
	}
	
	public CSBException(String transationId, Integer point, String code, Throwable cause)
	{
		super(cause);
		this.transactionId = transationId;
		this.code = code;
		this.point = point;
		init(cause);
	}
	
	public CSBException(String transationId, Integer point, String code, String errMsg)
	{
		super(errMsg);
		this.transactionId = transationId;
		this.code = code;
		this.point = point;
	}

	public CSBException(Integer point, String code, Throwable cause, String respContent)
	{
		super(cause);
		this.code = code;
		this.point = point;
		this.respMsg = respContent;
		init(cause);
	}
	
	public CSBException(String transationId, Integer point, String code, Throwable cause, String respContent)
	{
		super(cause);
		this.transactionId = transationId;
		this.code = code;
		this.point = point;
		this.respMsg = respContent;
		init(cause);
	}

	public CSBException(String code, String message, Throwable cause)
	{
		super(message, cause);
		this.code = code;
		init(cause);
	}

	public CSBException(String code, String message, Throwable cause, String respContent)
	{
		super(message, cause);
		this.code = code;
		this.respMsg = respContent;
		init(cause);
	}

	/**
	 * Neither this constructor nor the next calls init, so nothing is copied from a wrapped
	 * CSBException, and a null code or point stays null.
	 */
	public CSBException(Integer point, String code, String message, Throwable cause)
	{
		super(message, cause);
		this.code = code;
		this.point = point;
	}

	public CSBException(Integer point, String code, String message, Throwable cause, String respContent)
	{
		super(message, cause);
		this.code = code;
		this.point = point;
		this.respMsg = respContent;
	}

	public CSBException(String code, String message, String respContent)
	{
		super(message);
		this.code = code;
		this.respMsg = respContent;
	}

	public CSBException(String code, String message)
	{
		super(message);
		this.code = code;
	}

	public CSBException(Integer point, String message)
	{
		super(message);
		this.point = point;
	}

	public CSBException(Integer point, String code, String message)
	{
		super(message);
		this.code = code;
		this.point = point;
	}

	public String getCode()
	{
		return code;
	}

	public Integer getPoint()
	{
		return point;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setPoint(Integer point)
	{
		this.point = point;
	}
	
	

	public void setRespMsg(String respMsg)
	{
		this.respMsg = respMsg;
	}

	public String getRespMsg()
	{
		return respMsg;
	}

	public static void main(String[] args)
	{
		CSBException e = new CSBException(1, "bb", "aa", new Exception("error"), "CC");
		// e gets point 1, code "bb", message "aa" and response message "CC". Wrapping it with
		// point 2 keeps point 2, while init copies code "bb" and response message "CC", so the
		// three lines print bb, 2 and CC.
		CSBException testE = new CSBException(2, e);
		System.out.println(testE.getCode());
		System.out.println(testE.getPoint());
		System.out.println(testE.getRespMsg());
	}

	public void setTransactionId(String transactionId)
	{
		this.transactionId = transactionId;
	}

	public String getTransactionId()
	{
		return transactionId;
	}

	public void setService(String service)
	{
		this.service = service;
	}

	public String getService()
	{
		return service;
	}
	
}
