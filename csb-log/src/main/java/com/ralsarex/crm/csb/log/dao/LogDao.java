/*
 * Dispatches log records to the table-specific DAO by their runtime type, and reads the log
 * directory parameter and the per-service retention months. The five DAOs are injected by setters
 * and none is checked for null. Unlike the business implementation, an interaction record carrying
 * a CSBException is not written to the interaction table. Only an exception row is saved, holding
 * the exception's response message, endpoint and code together with the transaction id.
 */
package com.ralsarex.crm.csb.log.dao;

import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.log.model.AlarmLogInfo;
import com.ralsarex.crm.csb.log.model.CsbLogParam;
import com.ralsarex.crm.csb.log.model.ExceptionLogs;
import com.ralsarex.crm.csb.log.model.InteractionLogInfo;
import com.ralsarex.crm.csb.log.model.ServiceAttrValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogDao implements ILogDao {

	private static final String PARAM_CODE = "CSB_MSG_LOG_DIR";

	private AlarmLogDAO alarmLogDao;
	
	private ContractInteractionDAO	contractInteractionDao;

	private CsbLogParamDAO csbLogParamDao;

	private ExceptionLogsDAO exceptionLogDao;

	private ServiceAttrValueDAO serviceAttrValueDao;

	/**
	 * @param alarmLogDao
	 *            the alarmLogDao to set
	 */
	public final void setAlarmLogDao(AlarmLogDAO alarmLogDao) {
		this.alarmLogDao = alarmLogDao;
	}

	/**
	 * @param contractInteractionDao
	 *            the contractInteractionDao to set
	 */
	public final void setContractInteractionDao(ContractInteractionDAO contractInteractionDao) {
		this.contractInteractionDao = contractInteractionDao;
	}

	/**
	 * @param csbLogParamDao
	 *            the csbLogParamDao to set
	 */
	public final void setCsbLogParamDao(CsbLogParamDAO csbLogParamDao) {
		this.csbLogParamDao = csbLogParamDao;
	}

	/**
	 * @param exceptionLogDao
	 *            the exceptionLogDao to set
	 */
	public final void setExceptionLogDao(ExceptionLogsDAO exceptionLogDao) {
		this.exceptionLogDao = exceptionLogDao;
	}

	/**
	 * @param serviceAttrValueDao
	 *            the serviceAttrValueDao to set
	 */
	public final void setServiceAttrValueDao(ServiceAttrValueDAO serviceAttrValueDao) {
		this.serviceAttrValueDao = serviceAttrValueDao;
	}

	@Override
	public final void batchInsert(List list) {
		// The first element decides the DAO for the whole list, so the list must be non-empty and
		// of one type; an unmatched type writes nothing.
		Object obj = list.get(0);
		if (obj instanceof AlarmLogInfo) {
			this.alarmLogDao.batchInsert(list);
		} else if (obj instanceof InteractionLogInfo) {
			this.contractInteractionDao.batchInsert(list);
		} else if (obj instanceof ExceptionLogs) {
			this.exceptionLogDao.batchInsert(list);
		}

	}

	@Override
	public final String getCsbLogParamValue() {
		CsbLogParam csbLogParam = csbLogParamDao.selectByPrimaryKey(PARAM_CODE);
		// Throws NullPointerException when no parameter row matches the code, because the lookup
		// then returns null.
		return csbLogParam.getParamValue();
	}

	@Override
	public final Map<String, String> getLogStroeMonths() {
		Map<String, String> map = new HashMap<String, String>();
		
		List list = this.serviceAttrValueDao.getStoreMonthsList();
		for (Object obj : list) {
			ServiceAttrValue serviceAttrValue = (ServiceAttrValue) obj;
			// The service id becomes the string key, e.g. 7 maps to "7"; when ids repeat, the last
			// row's value wins.
			map.put(serviceAttrValue.getServiceId() + "", serviceAttrValue.getAttrValue());
		}
		return map;
	}

	@Override
	public final void insert(Object obj) {
		if (obj instanceof AlarmLogInfo) {
			this.alarmLogDao.insert((AlarmLogInfo) obj);
		} else if (obj instanceof InteractionLogInfo) {
			InteractionLogInfo interLog = (InteractionLogInfo) obj;
			
			//执行交易直接插入
			if(interLog.getException() == null){
				this.contractInteractionDao.insert(interLog);
			}
			else{
				CSBException e = interLog.getException();
				ExceptionLogs exLog = new ExceptionLogs();
				
				// The response message fills the content field, and the row is linked back to the
				// interaction by its transaction id.
				exLog.setContent(e.getRespMsg());
				exLog.setEndpointId(e.getPoint());
				exLog.setExceptionSpecId(e.getCode());
				exLog.setTransactionId(interLog.getTransactionId());
				
				this.exceptionLogDao.insert(exLog);
			}
		}
	}
}
