/*
 * Declares reading CSB context parameters by code, either as row maps or as one value.
 */
package com.ralsarex.crm.csb.core.bmo;

import java.util.List;
import java.util.Map;

public interface ICSBContextBMO {

    public List<Map> getCSBContestParamValue(String paramCode);

    public String getOneParamValue(String paramCode);
}
