/*
 * Routes log records to the DAO that matches their runtime type, and reads the log directory
 * parameter and the per-service retention settings. The five DAOs are injected through setters and
 * are used without null checks, so each must be set before the matching method runs. An
 * interaction record is always written to the interaction table first. If it carries a
 * CSBException, an ExceptionLogs row is then built from that exception and written through
 * saveException, so one call can produce two rows. insert ignores objects that are neither alarm
 * nor interaction records.
 */
package com.ralsarex.crm.csb.log.bmo;

import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.log.dao.AlarmLogDAO;
import com.ralsarex.crm.csb.log.dao.ContractInteractionDAO;
import com.ralsarex.crm.csb.log.dao.CsbLogParamDAO;
import com.ralsarex.crm.csb.log.dao.ExceptionLogsDAO;
import com.ralsarex.crm.csb.log.dao.ServiceAttrValueDAO;
import com.ralsarex.crm.csb.log.model.AlarmLogInfo;
import com.ralsarex.crm.csb.log.model.CsbLogParam;
import com.ralsarex.crm.csb.log.model.ExceptionLogs;
import com.ralsarex.crm.csb.log.model.InteractionLogInfo;
import com.ralsarex.crm.csb.log.model.ServiceAttrValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogBMOImpl implements ILogBMO {

	/**
	 * Primary key of the parameter row whose value getCsbLogParamValue returns.
	 */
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
		// Only the first element picks the DAO, so the list must be non-empty (get(0) on an empty
		// list throws) and every element must be of the same type; a list whose first element
		// matches none of the three types writes nothing.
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
		// The row must exist: with no match the lookup returns null and the next line throws
		// NullPointerException.
		CsbLogParam csbLogParam = csbLogParamDao.selectByPrimaryKey(PARAM_CODE);
		return csbLogParam.getParamValue();
	}

	@Override
	public final Map<String, String> getLogStroeMonths() {
		Map<String, String> map = new HashMap<String, String>();
		
		List list = this.serviceAttrValueDao.getStoreMonthsList();
		for (Object obj : list) {
			ServiceAttrValue serviceAttrValue = (ServiceAttrValue) obj;
			// Keys are the service id turned into a string by concatenation, e.g. id 12 becomes
			// "12"; a later row with the same service id overwrites the earlier value.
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
			this.contractInteractionDao.insert(interLog);
			// The interaction row has already been written at this point, so a failed transaction
			// appears in both tables, linked by its transaction id.
			if(interLog.getException() != null){
				CSBException e = interLog.getException();
				//写异常日志到数据库
				this.saveException(interLog.getTransactionId(), e);
			}
		}
	}
	
	/**
	 * 直接写异常日志到日志库 
	 * @param transactionId
	 * @param e
	 */
	private void saveException(String transactionId, CSBException e){
		// Copies the endpoint, code and message from the CSBException and tags the row with the
		// owning transaction id, then delegates to the public saveException.
		ExceptionLogs exLog = new ExceptionLogs();
		
		exLog.setEndpointId(e.getPoint());
		exLog.setExceptionSpecId(e.getCode());
		exLog.setTransactionId(transactionId);
		exLog.setExceptionMessage(e.getMessage());
		saveException(exLog);
	}

	@Override
	public final void saveException(ExceptionLogs exceptionLog) {
		this.exceptionLogDao.insert(exceptionLog);
	}
}
