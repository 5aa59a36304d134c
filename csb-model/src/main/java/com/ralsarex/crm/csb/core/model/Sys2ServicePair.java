/*
 * Pairs a system code with a service id. Value-based equals and hashCode let a pair act as a key
 * in hash maps and sets.
 */
package com.ralsarex.crm.csb.core.model;

/**
 * 系统与服务的配对关系
 * 
 */
public class Sys2ServicePair {
    private String sysCode;

    private int serviceId;

    public String getSysCode() {
        return sysCode;
    }

    /**
     * Changing either field after the pair is put in a hash set or map changes its hash, and the
     * entry can no longer be found.
     */
    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public int hashCode() {
        // Hashes the concatenated text, so "A" with 12 and "A1" with 2 both hash "A12"; such pairs
        // only collide, and equals still tells them apart. A null sysCode hashes as "null"
        // followed by the id, without throwing.
        return (sysCode + serviceId).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Sys2ServicePair) {
            Sys2ServicePair tmp = (Sys2ServicePair) obj;
            // Throws NullPointerException when this pair's sysCode is null, because equals is
            // called on it.
            return this.sysCode.equals(tmp.getSysCode()) && this.serviceId == tmp.getServiceId();
        } else {
            return false;
        }
    }
}
