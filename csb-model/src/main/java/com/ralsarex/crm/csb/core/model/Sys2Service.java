/*
 * Ties an intfid and intfcode and a syscode to a serviceId, held as four plain mutable fields.
 */
package com.ralsarex.crm.csb.core.model;

public class Sys2Service {

    private Integer intfid;

    private String intfcode;

    private String syscode;

    private Integer serviceId;

    /**
     * Leaves every field null. The class does not override equals or hashCode, so two instances
     * with the same values are different keys in hash collections.
     */
    public Sys2Service() {}

    public String getIntfcode() {
        return intfcode;
    }

    public void setIntfcode(String intfcode) {
        this.intfcode = intfcode;
    }

    public String getSyscode() {
        return syscode;
    }

    public void setSyscode(String syscode) {
        this.syscode = syscode;
    }

    public Integer getServiceId() {
        return serviceId;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    public Integer getIntfid() {
        return intfid;
    }

    public void setIntfid(Integer intfid) {
        this.intfid = intfid;
    }

}
