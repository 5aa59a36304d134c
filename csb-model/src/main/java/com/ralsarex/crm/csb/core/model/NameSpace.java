/*
 * Plain bean for one namespace record: an id, a prefix, a URI and a description, each with a
 * getter and setter and no checks. GetValueExpr carries a list of these in nameSpaces.
 */
package com.ralsarex.crm.csb.core.model;

public class NameSpace {
	
	private Integer nameSpaceId;	
	private String nameSpacePrefix;	
	private String nameSpaceUri;	
	private String nameSpaceDesc;

	public Integer getNameSpaceId() {
		return nameSpaceId;
	}

	public void setNameSpaceId(Integer nameSpaceId) {
		this.nameSpaceId = nameSpaceId;
	}

	public String getNameSpacePrefix() {
		return nameSpacePrefix;
	}

	public void setNameSpacePrefix(String nameSpacePrefix) {
		this.nameSpacePrefix = nameSpacePrefix;
	}

	public String getNameSpaceUri() {
		return nameSpaceUri;
	}

	public void setNameSpaceUri(String nameSpaceUri) {
		this.nameSpaceUri = nameSpaceUri;
	}

	public String getNameSpaceDesc() {
		return nameSpaceDesc;
	}

	public void setNameSpaceDesc(String nameSpaceDesc) {
		this.nameSpaceDesc = nameSpaceDesc;
	}

}
