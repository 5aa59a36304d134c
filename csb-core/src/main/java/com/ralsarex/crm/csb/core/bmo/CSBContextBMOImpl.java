/*
 * Reads CSB context parameter rows by paramCode from IServiceDAO. It returns either the raw list
 * of row maps or one value taken from the first row. serviceDAO must be set before either call.
 */
package com.ralsarex.crm.csb.core.bmo;

import com.ralsarex.crm.csb.core.dao.IServiceDAO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CSBContextBMOImpl implements ICSBContextBMO {
    private final Logger log = Logger.getLogger(this.getClass()); //日志对象

    private IServiceDAO serviceDAO;

    public void setServiceDAO(IServiceDAO serviceDAO) {
        this.serviceDAO = serviceDAO;
    }

    /**
     * 根据paramCode查询CSBContest参数值
     * @param paramCode
     * @return List<Map>
     */
    public List<Map> getCSBContestParamValue(String paramCode){
        return this.serviceDAO.getCSBContestParamValue(paramCode);
    } //end getCSBContestParamValue

    /**
     * @param paramCode
     * @return 返回一个参数值
     */
    public String getOneParamValue(String paramCode){
        List<Map> list = this.serviceDAO.getCSBContestParamValue(paramCode);
        if(list != null && list.size() != 0){
            // Only the first row counts when several match. Its PARAM_VALUE entry is returned, and
            // the result is null when the list is null or empty or the key is absent.
            Map<String, String> map = list.get(0);
            return map.get("PARAM_VALUE");
        }
        return null;
    }//end getOneParamValue

}//end CSBContextBMOImpl
