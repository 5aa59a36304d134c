/*
 * Holds one endpoint's configuration as a serializable bean: its spec, the service it belongs to,
 * a mapped service, data type codes and ids, log and trace flags and extra attributes. Nearly
 * every member is a plain accessor with no checks or copies, so a list or map passed in stays
 * shared with the caller. Identity comes from endpointId alone, through equals and hashCode. The
 * one piece of logic, isAsyn, takes the exchange mode from synAsyn first and falls back to the
 * spec code lists kept in EndpointSpec.
 */
package com.ralsarex.crm.csb.core.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DefaultEndpoint implements Serializable {
	
	private static final long serialVersionUID = 7960556105669092272L;

	/**
	 * This is the sole key for equals and hashCode, so changing it while the object sits in a
	 * HashSet or HashMap leaves the entry filed under its old hash.
	 */
	private Integer endpointId;
	
	private EndpointSpec endpointSpec; //端点类型
	
	private Integer serviceId;
	
	/**
	 * mapServiceId, mapServiceCode, mapServiceEnName and mapService are each set separately, and
	 * nothing here keeps them describing the same service.
	 */
	private Integer mapServiceId; //映射服务id
	
	private String mapServiceCode;
	
	private String mapServiceEnName;
	
	private Service mapService;
	
	/**
	 * isAsyn matches this case-insensitively against "asyn" and "syn"; null or any other text
	 * leaves the choice to the endpoint spec.
	 */
	private String synAsyn;
	
	private List<EndpointAttr> endpointAttrList;
	
	private String endpointName;
	
	private String endpointCode;
	
	private String endpointDesc;
	
	private String inDataTypeCode;
	
	private Integer inDataTypeId;
	
	private Integer outDateTypeId;
	
	private String outDateTypeCode;
	
	private Date createDate;
	
	private String state;
	
	/**
	 * The five flags are Boolean wrappers and start null, so unboxing an unset one to boolean
	 * throws NullPointerException.
	 */
	private Boolean enableInLog;
	
	private Boolean enableOutLog;
	
	private Boolean enableInTrace;
	
	private Boolean enableOutTrace;
	
	private Boolean enableLogDest;
	
	private String selectFlg;
	
	/**
	 * This starts null and changes only through setAttrMap; no member fills it from
	 * endpointAttrList.
	 */
	private Map<String, Object> attrMap = null;

	public String getEndpointCode() {
		return endpointCode;
	}

	public void setEndpointCode(String endpointCode) {
		this.endpointCode = endpointCode;
	}

	public Integer getEndpointId() {
		return endpointId;
	}

	public void setEndpointId(Integer endpointId) {
		this.endpointId = endpointId;
	}

	public Integer getServiceId() {
		return serviceId;
	}

	public void setServiceId(Integer serviceId) {
		this.serviceId = serviceId;
	}

	public String getEndpointName() {
		return endpointName;
	}

	public void setEndpointName(String endpointName) {
		this.endpointName = endpointName;
	}

	public String getEndpointDesc() {
		return endpointDesc;
	}

	public void setEndpointDesc(String endpointDesc) {
		this.endpointDesc = endpointDesc;
	}

	public String getInDataTypeCode() {
		return inDataTypeCode;
	}

	/**
	 * This is an alias of getInDataTypeCode, since both read inDataTypeCode.
	 */
	public String getInDataType(){
		return this.inDataTypeCode;
	}
	
	/**
	 * This writes the same field as setInDataTypeCode, so whichever setter runs last wins.
	 */
	public void setInDataType(String inDataType) {
		this.inDataTypeCode = inDataType;
	}

	/**
	 * This and setOutDateType read and write outDateTypeCode, the same field that
	 * getOutDateTypeCode and setOutDateTypeCode use.
	 */
	public String getOutDateType() {
		return outDateTypeCode;
	}
	
	public void setOutDateType(String outDateType) {
		outDateTypeCode = outDateType;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Boolean getEnableInLog() {
		return enableInLog;
	}

	public void setEnableInLog(Boolean enableInLog) {
		this.enableInLog = enableInLog;
	}

	public Boolean getEnableOutLog() {
		return enableOutLog;
	}

	public void setEnableOutLog(Boolean enableOutLog) {
		this.enableOutLog = enableOutLog;
	}

	public Boolean getEnableInTrace() {
		return enableInTrace;
	}

	public void setEnableInTrace(Boolean enableInTrace) {
		this.enableInTrace = enableInTrace;
	}

	public Boolean getEnableOutTrace() {
		return enableOutTrace;
	}

	public void setEnableOutTrace(Boolean enableOutTrace) {
		this.enableOutTrace = enableOutTrace;
	}

	public void setEnableLogDest(Boolean enableLogDest) {
		this.enableLogDest = enableLogDest;
	}

	public Boolean getEnableLogDest() {
		return enableLogDest;
	}

	public void setEndpointSpec(EndpointSpec endpointSpec) {
		this.endpointSpec = endpointSpec;
	}

	public EndpointSpec getEndpointSpec() {
		return endpointSpec;
	}

	public void setEndpointAttrList(List<EndpointAttr> endpointAttrList) {
		this.endpointAttrList = endpointAttrList;
	}

	public List<EndpointAttr> getEndpointAttrList() {
		return endpointAttrList;
	}
	
	/**
	 * Identity rests on endpointId alone, and hashCode follows it. Both ids must be non-null,
	 * because intValue() on a null id throws NullPointerException. An argument that is null or not
	 * a DefaultEndpoint gives false.
	 */
	@Override
	public boolean equals(Object obj){
		if(obj instanceof DefaultEndpoint){
			DefaultEndpoint other = (DefaultEndpoint)obj;
			if(getEndpointId().intValue()==other.getEndpointId().intValue()){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	/**
	 * The hash is the id itself, so endpoint 42 hashes to 42, and a null id hashes to 0 here.
	 */
	@Override
	public int hashCode(){
		return getEndpointId() == null ? 0 : getEndpointId().intValue();
	}

	public String getOutDateTypeCode() {
		return outDateTypeCode;
	}

	public void setOutDateTypeCode(String outDateTypeCode) {
		this.outDateTypeCode = outDateTypeCode;
	}

	public void setInDataTypeCode(String inDataTypeCode) {
		this.inDataTypeCode = inDataTypeCode;
	}

	public void setAttrMap(Map<String, Object> attrMap) {
		this.attrMap = attrMap;
	}

	public Map<String, Object> getAttrMap() {
		return attrMap;
	}

	public Integer getInDataTypeId() {
		return inDataTypeId;
	}

	public void setInDataTypeId(Integer inDataTypeId) {
		this.inDataTypeId = inDataTypeId;
	}

	public Integer getOutDateTypeId() {
		return outDateTypeId;
	}

	public void setOutDateTypeId(Integer outDateTypeId) {
		this.outDateTypeId = outDateTypeId;
	}

	public String getSelectFlg() {
		return selectFlg;
	}

	public void setSelectFlg(String selectFlg) {
		this.selectFlg = selectFlg;
	}

	public void setMapService(Service mapService) {
		this.mapService = mapService;
	}

	public Service getMapService() {
		return mapService;
	}

	public void setMapServiceId(Integer mapServiceId) {
		this.mapServiceId = mapServiceId;
	}

	public Integer getMapServiceId() {
		return mapServiceId;
	}

	public void setMapServiceCode(String mapServiceCode) {
		this.mapServiceCode = mapServiceCode;
	}

	public String getMapServiceCode() {
		return mapServiceCode;
	}

	public void setMapServiceEnName(String mapServiceEnName) {
		this.mapServiceEnName = mapServiceEnName;
	}

	public String getMapServiceEnName() {
		return mapServiceEnName;
	}
	
	/**
	 * An explicit synAsyn wins: "ASYN" gives true and "Syn" gives false, whatever the spec is.
	 * Otherwise the spec code must appear in EndpointSpec.ASYN_ENDPOINT_SPEC_LIST by exact,
	 * case-sensitive match. So a null synAsyn with spec "jms" gives true, and with spec "http"
	 * gives false. This fallback reads getEndpointSpec(), which must then be non-null.
	 */
	public boolean isAsyn(){
		if(EndpointSpec.ASYN_EXCHANGE.equalsIgnoreCase(this.synAsyn)){
			return true;
		}else if(EndpointSpec.SYN_EXCHANGE.equalsIgnoreCase(this.synAsyn)){
			return false;
		}else{
			if(EndpointSpec.ASYN_ENDPOINT_SPEC_LIST.contains(this.getEndpointSpec().getEndpointSpecCode())){
				return true;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * This asks only the spec and ignores synAsyn. An endpoint with synAsyn "syn" and spec "jms"
	 * gives true here but false from isAsyn. It needs a non-null endpointSpec.
	 */
	public boolean isAsynSpec(){
		return EndpointSpec.ASYN_ENDPOINT_SPEC_LIST.contains(this.getEndpointSpec().getEndpointSpecCode());
	}

	public void setSynAsyn(String synAsyn) {
		this.synAsyn = synAsyn;
	}

	public String getSynAsyn() {
		return synAsyn;
	}

}
