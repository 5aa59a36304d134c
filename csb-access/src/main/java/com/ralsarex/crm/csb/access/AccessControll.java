/*
 * Holds the in-memory authorization data for service calls and checks each message against it. One
 * shared instance keeps a table from (sysCode, serviceId) pair to its Sys2Service entry, plus
 * contract sets indexed by sysCode, by serviceId and by interface code; build, update and remove
 * methods load and replace them from lists. isAccessable first resolves the pair to an interface
 * code, then runs every matching contract through the controller AccessControllerFactory returns
 * for its acMethodId. acFinished later walks the same contracts to run their completion hooks.
 * Both read SRC_SYS_ID and SERVICE_ID from the message head and write SRC_INTF_CODE into it.
 */
package com.ralsarex.crm.csb.access;

import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.AccessControllInfo;
import com.ralsarex.crm.csb.core.model.Sys2Service;
import com.ralsarex.crm.csb.core.model.Sys2ServicePair;
import com.ralsarex.crm.csb.exception.ServiceAuthException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 访问控制器
 */
public class AccessControll {
    /* 以sysCode和ServiceId为键的map */
    private ConcurrentHashMap<Sys2ServicePair, Sys2Service> serviceAuthInfo = new ConcurrentHashMap<Sys2ServicePair, Sys2Service>();
    /* 按系统配置契约 */
    private ConcurrentHashMap<String, Set<AccessControllInfo>> accessControllsBySysCode = new ConcurrentHashMap<String, Set<AccessControllInfo>>();
    /* 按交易号配置契约 */
    private ConcurrentHashMap<Integer, Set<AccessControllInfo>> accessControllsByServiceId = new ConcurrentHashMap<Integer, Set<AccessControllInfo>>();
    /* 按接口配置契约  */
    private ConcurrentHashMap<String, Set<AccessControllInfo>> accessControllsByIntfCode = new ConcurrentHashMap<String, Set<AccessControllInfo>>();

    /**
     * Created lazily by getInstance; the constructor is private, so every caller shares these
     * maps.
     */
    private static AccessControll instance;

    private AccessControll() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances with separate maps.
     */
    public static synchronized AccessControll getInstance() {
        if (instance == null) {
            instance = new AccessControll();
        }
        return instance;
    }

    /**
     * Only pair entries count here; removeServiceAuthInfo can empty the table again and make this
     * false.
     */
    public boolean existsAuthInfo() {
        if (serviceAuthInfo.size() > 0) {
            return true;
        }
        else return false;
    }

    /**
     * Counts keys, not contracts: removeAccessControll empties sets but never removes their keys,
     * so after every contract is removed this can still return true.
     */
    public boolean existsAccessControllInfo() {
        if (accessControllsBySysCode.size() + accessControllsByServiceId.size() + accessControllsByIntfCode.size() > 0) {
            return true;
        }
        else return false;
    }

    /**
     * Entries whose pairs are equal replace the earlier value, and a null list leaves the table
     * unchanged. Nothing is removed here, so pairs absent from the list stay in force.
     */
    public void buildServiceAuthInfo(List<Sys2Service> sys2ServiceList) {
        if (sys2ServiceList == null) return;
        for (Sys2Service sys2service : sys2ServiceList) {
            Sys2ServicePair sys2servicepair = new Sys2ServicePair();
            sys2servicepair.setSysCode(sys2service.getSyscode());
            sys2servicepair.setServiceId(sys2service.getServiceId());
            serviceAuthInfo.put(sys2servicepair, sys2service);
        }
    }

    /**
     * 强制更新，不需要关注新增或删除
     * @param sys2ServiceList
     */
    public void updateServiceAuthInfo(List<Sys2Service> sys2ServiceList) {
        // Removal goes by interface id: every stored entry whose intfid equals that of an incoming
        // entry is dropped before the rebuild. Example: stored (A,100) and (A,101), both with
        // intfid X, incoming only (A,100) with intfid X; both are removed, (A,100) is re-added, so
        // (A,101) loses access.
        if (serviceAuthInfo.size() > 0) removeServiceAuthInfo(sys2ServiceList);
        buildServiceAuthInfo(sys2ServiceList);
    }

    /**
     * Removing from the ConcurrentHashMap while iterating its values view does not throw, so the
     * scan continues past a removed entry and drops every match.
     */
    public void removeServiceAuthInfo(List<Sys2Service> sys2ServiceList) {
        for (Sys2Service sys2service : sys2ServiceList) {
            for (Sys2Service sys2svc : serviceAuthInfo.values()) {
                if (sys2svc.getIntfid().equals(sys2service.getIntfid())) {
                    // The key is rebuilt from the stored entry, not the incoming one, so the pair
                    // actually present in the table is the one removed.
                    Sys2ServicePair sys2servicepair = new Sys2ServicePair();
                    sys2servicepair.setSysCode(sys2svc.getSyscode());
                    sys2servicepair.setServiceId(sys2svc.getServiceId());
                    serviceAuthInfo.remove(sys2servicepair);
                }
            }
        }
    }

    /**
     * Each contract is filed under one index only, chosen by the first non-null of sysCode,
     * serviceId and intfCode in that order; a contract with all three null is ignored. Example:
     * sysCode null, serviceId 300, intfCode X goes only under 300 and is checked for every caller
     * of that service.
     */
    public void buildAccessControlls(List<AccessControllInfo> accessControllInfoList) {
        if (accessControllInfoList == null) return;
        for (AccessControllInfo accesscontrollinfo : accessControllInfoList) {
            Set<AccessControllInfo> originalSet;
            if (null != accesscontrollinfo.getSysCode()) {
                String sysCode = accesscontrollinfo.getSysCode();
                if (accessControllsBySysCode.containsKey(sysCode)) {
                    originalSet = accessControllsBySysCode.get(sysCode);
                }
                else {
                    originalSet = new HashSet<AccessControllInfo>();
                    accessControllsBySysCode.put(sysCode, originalSet);
                }
                // HashSet.add keeps an existing equal element, so the old one is removed first to
                // let the newly loaded object, with its current fields, take its place.
                if (originalSet.contains(accesscontrollinfo)) originalSet.remove(accesscontrollinfo);
                originalSet.add(accesscontrollinfo);
            }
            else if (null != accesscontrollinfo.getServiceId()) {
                Integer serviceId = accesscontrollinfo.getServiceId();
                if (accessControllsByServiceId.containsKey(serviceId)) {
                    originalSet = accessControllsByServiceId.get(serviceId);
                }
                else {
                    originalSet = new HashSet<AccessControllInfo>();
                    accessControllsByServiceId.put(serviceId, originalSet);
                }
                if (originalSet.contains(accesscontrollinfo)) originalSet.remove(accesscontrollinfo);
                originalSet.add(accesscontrollinfo);
            }
            else if (null != accesscontrollinfo.getIntfCode()) {
                String intfCode = accesscontrollinfo.getIntfCode();
                if (accessControllsByIntfCode.containsKey(intfCode)) {
                    originalSet = accessControllsByIntfCode.get(intfCode);
                }
                else {
                    originalSet = new HashSet<AccessControllInfo>();
                    accessControllsByIntfCode.put(intfCode, originalSet);
                }
                if (originalSet.contains(accesscontrollinfo)) originalSet.remove(accesscontrollinfo);
                originalSet.add(accesscontrollinfo);
            }
        }
    }

    /**
     * 先做 remove，再做 build
     * @param accessControllInfoList
     */
    public void updateAccessControlls(List<AccessControllInfo> accessControllInfoList) {
        // Removing by acItemId first drops a contract from whatever index it sat under, so one
        // whose key changed, say from sysCode A to serviceId 300, is not left under A when build
        // files it under 300.
        removeAccessControlls(accessControllInfoList);
        buildAccessControlls(accessControllInfoList);
    }

    public void removeAccessControlls(List<AccessControllInfo> accessControllInfoList) {
        for (AccessControllInfo accesscontrollinfo : accessControllInfoList) {
            // Only acItemId is used to find what to remove; the other fields of the incoming
            // object play no part here.
            removeAccessControll(accesscontrollinfo.getAcItemId());
        }
    }

    /**
     * In each of the three indexes, removes at most the first contract found with this acItemId
     * and then stops searching that index.
     */
    public void removeAccessControll(Integer acItemId) {
        boolean beRemoved = false;
        for (Set<AccessControllInfo> accesscontrollinfoSet : accessControllsBySysCode.values()) {
            for (AccessControllInfo accesscontrollinfo : accesscontrollinfoSet) {
                if (accesscontrollinfo.getAcItemId().equals(acItemId)) {
                    accesscontrollinfoSet.remove(accesscontrollinfo);
                    beRemoved = true;
                    // Leaving the loop right after removing from the HashSet avoids advancing its
                    // iterator, which can throw ConcurrentModificationException once the set has
                    // changed.
                    break;
                }
            }
            if (beRemoved) break;
        }
        // Reset so the serviceId index is searched even when the sysCode index already had a
        // match.
        beRemoved = false;
        for (Set<AccessControllInfo> accesscontrollinfoSet : accessControllsByServiceId.values()) {
            for (AccessControllInfo accesscontrollinfo : accesscontrollinfoSet) {
                if (accesscontrollinfo.getAcItemId().equals(acItemId)) {
                    accesscontrollinfoSet.remove(accesscontrollinfo);
                    beRemoved = true;
                    break;
                }
            }
            if (beRemoved) break;
        }
        beRemoved = false;
        for (Set<AccessControllInfo> accesscontrollinfoSet : accessControllsByIntfCode.values()) {
            for (AccessControllInfo accesscontrollinfo : accesscontrollinfoSet) {
                if (accesscontrollinfo.getAcItemId().equals(acItemId)) {
                    accesscontrollinfoSet.remove(accesscontrollinfo);
                    beRemoved = true;
                    break;
                }
            }
            if (beRemoved) break;
        }
    }

    /**
     * 如果检查通过，返回true；反之，抛出访问错误异常
     */
    public boolean isAccessable(IMessage msg) throws ServiceAuthException {
        String sysCode = (String) msg.getMsgHead().get("SRC_SYS_ID");
        // Unboxing into int throws NullPointerException when the head has no SERVICE_ID.
        int serviceId = (Integer) msg.getMsgHead().get("SERVICE_ID");

        String intfCode = serviceAuth(sysCode, serviceId);
        // An unknown (sysCode, serviceId) pair fails with code -1 before any contract is looked
        // at; this method never returns false, only true or an exception.
        if (intfCode == null) throw new ServiceAuthException((short) -1);

        // Written before the contracts run, so controllers receive the message with the resolved
        // interface code in its head.
        msg.getMsgHead().put("SRC_INTF_CODE", intfCode);
        Set<AccessControllInfo> accessControllInfoSet;
        IAccessController accesscontroller;
        // Contracts are checked by sysCode, then serviceId, then intfCode. The first failing one
        // throws with its acMethodId as the code, and later ones are not evaluated. A contract
        // whose acMethodId has no controller cannot be checked, so it fails too.
        if (accessControllsBySysCode.containsKey(sysCode)) {
            accessControllInfoSet = accessControllsBySysCode.get(sysCode);
            for (AccessControllInfo accesscontrollinfo : accessControllInfoSet) {
                // acMethodId goes through shortValue(), so the factory sees its low 16 bits as a
                // signed value; ids such as 1, 2, 5, 6 and 11 pass unchanged.
                accesscontroller = AccessControllerFactory.getAccessController(accesscontrollinfo.getAcMethodId().shortValue());
                if (accesscontroller == null || !accesscontroller.isPassed(msg, accesscontrollinfo)) throw new ServiceAuthException(accesscontrollinfo.getAcMethodId());
            }
        }
        if (accessControllsByServiceId.containsKey(serviceId)) {
            accessControllInfoSet = accessControllsByServiceId.get(serviceId);
            for (AccessControllInfo accesscontrollinfo : accessControllInfoSet) {
                accesscontroller = AccessControllerFactory.getAccessController(accesscontrollinfo.getAcMethodId().shortValue());
                if (accesscontroller == null || !accesscontroller.isPassed(msg, accesscontrollinfo)) throw new ServiceAuthException(accesscontrollinfo.getAcMethodId());
            }
        }
        if (accessControllsByIntfCode.containsKey(intfCode)) {
            accessControllInfoSet = accessControllsByIntfCode.get(intfCode);
            for (AccessControllInfo accesscontrollinfo : accessControllInfoSet) {
                accesscontroller = AccessControllerFactory.getAccessController(accesscontrollinfo.getAcMethodId().shortValue());
                if (accesscontroller == null || !accesscontroller.isPassed(msg, accesscontrollinfo)) throw new ServiceAuthException(accesscontrollinfo.getAcMethodId());
            }
        }
        // Reached only when every contract under all three keys passed, or when none exist.
        return true;
    }

    /**
     * Runs the acFinished hook of every contract that isAccessable would check, in the same order.
     * An unknown pair, and a contract with no controller, is skipped silently instead of throwing.
     */
    public void acFinished(IMessage msg) {
        String sysCode = (String) msg.getMsgHead().get("SRC_SYS_ID");
        int serviceId = (Integer) msg.getMsgHead().get("SERVICE_ID");

        // The pair is looked up again rather than reading SRC_INTF_CODE from the head, so hooks
        // use the interface code the current table gives.
        String intfCode = serviceAuth(sysCode, serviceId);
        if (intfCode == null) return;

        msg.getMsgHead().put("SRC_INTF_CODE", intfCode);
        Set<AccessControllInfo> accessControllInfoSet;
        IAccessController accesscontroller;
        if (accessControllsBySysCode.containsKey(sysCode)) {
            accessControllInfoSet = accessControllsBySysCode.get(sysCode);
            for (AccessControllInfo accesscontrollinfo : accessControllInfoSet) {
                accesscontroller = AccessControllerFactory.getAccessController(accesscontrollinfo.getAcMethodId().shortValue());
                if (accesscontroller != null) accesscontroller.acFinished(msg, accesscontrollinfo);
            }
        }
        if (accessControllsByServiceId.containsKey(serviceId)) {
            accessControllInfoSet = accessControllsByServiceId.get(serviceId);
            for (AccessControllInfo accesscontrollinfo : accessControllInfoSet) {
                accesscontroller = AccessControllerFactory.getAccessController(accesscontrollinfo.getAcMethodId().shortValue());
                if (accesscontroller != null) accesscontroller.acFinished(msg, accesscontrollinfo);
            }
        }
        if (accessControllsByIntfCode.containsKey(intfCode)) {
            accessControllInfoSet = accessControllsByIntfCode.get(intfCode);
            for (AccessControllInfo accesscontrollinfo : accessControllInfoSet) {
                accesscontroller = AccessControllerFactory.getAccessController(accesscontrollinfo.getAcMethodId().shortValue());
                if (accesscontroller != null) accesscontroller.acFinished(msg, accesscontrollinfo);
            }
        }
    }

    /**
     * 检查是否有权访问指定 ServiceId
     * @param sysCode
     * @param serviceId
     * @return 有权访问的情况下返回接口编码，否则返回null
     */
    private String serviceAuth(String sysCode, int serviceId) {
        Sys2ServicePair key = null;
        try {
            // The key is a new object, so an entry is found only if Sys2ServicePair treats pairs
            // with the same sysCode and serviceId as equal.
            key = new Sys2ServicePair();
            key.setSysCode(sysCode);
            key.setServiceId(serviceId);
            if (serviceAuthInfo.containsKey(key)) return serviceAuthInfo.get(key).getIntfcode();
            else return null;
        } finally {
            key = null;
        }
    }
}
