-- The database package CSB_SERVICE_COMMON that the code calls: H2 aliases on its stand-in in csb-stubs (stubs.db.CsbServiceCommon).
CREATE SCHEMA IF NOT EXISTS CSB_SERVICE_COMMON;
CREATE ALIAS IF NOT EXISTS CSB_SERVICE_COMMON.REGISTERSERVICE FOR 'stubs.db.CsbServiceCommon.registerService';
CREATE ALIAS IF NOT EXISTS CSB_SERVICE_COMMON.VERIFYROTEBYSERVICEID FOR 'stubs.db.CsbServiceCommon.verifyRoteByServiceId';
