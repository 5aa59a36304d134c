-- Rows the bus needs to start: its organisation id, its component (id = org id + 0000), the message log folder.
MERGE INTO CSB_CONTEXT_PARAM KEY (PARAM_CODE) VALUES ('CSB_ORG_ID', '100000');
MERGE INTO COMPONENT KEY (COMPONENT_ID) VALUES ('1000000000', 'CSB');
MERGE INTO CSB_LOG_PARAM KEY (PARAM_CODE) VALUES ('CSB_MSG_LOG_DIR', 'logs/msg');
