
-- business change logs (changeLog CpisBusinessLogPo, push BusinessLogBean) and data locks (push DataLockBean)
CREATE TABLE IF NOT EXISTS cpis_business_log (
  log_id        VARCHAR(64)  NOT NULL PRIMARY KEY,
  business_type VARCHAR(64)  NULL,
  change_type   VARCHAR(16)  NULL,
  business_id   VARCHAR(64)  NULL,
  business_info LONGTEXT     NULL,
  send_status   INT          NOT NULL DEFAULT 0,
  send_time     DATETIME     NULL,
  send_num      INT          NOT NULL DEFAULT 0,
  company_id    VARCHAR(64)  NULL,
  changeuser    VARCHAR(64)  NULL,
  change_time   DATETIME     NULL,
  lock_state    INT          NOT NULL DEFAULT 0,
  lock_time     DATETIME     NULL,
  batck_id      VARCHAR(64)  NULL,
  ack_state     INT          NOT NULL DEFAULT 0,
  ack_time      DATETIME     NULL,
  KEY idx_cpis_business_log_batck (batck_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS cpis_data_lock (
  data_lock_code VARCHAR(64) NOT NULL PRIMARY KEY,
  lock_state     INT         NOT NULL DEFAULT 0,
  lock_time      DATETIME    NULL
) DEFAULT CHARSET = utf8mb4;

INSERT IGNORE INTO cpis_data_lock (data_lock_code, lock_state) VALUES ('biz_log_push', 0);

-- import tasks (cpisImportExport CpisDiTaskPo), their error rows (CpisDoTaskPo) and export tasks (CpisDeTaskPo)
CREATE TABLE IF NOT EXISTS cpis_di_task (
  id               VARCHAR(64)  NOT NULL PRIMARY KEY,
  task_name        VARCHAR(255) NULL,
  data_code        VARCHAR(64)  NULL,
  task_state       INT          NOT NULL DEFAULT 0,
  exec_num         INT          NOT NULL DEFAULT 0,
  total_num        INT          NULL,
  except_file_id   VARCHAR(64)  NULL,
  min_time         INT          NOT NULL DEFAULT 0,
  exec_update_time DATETIME     NULL,
  create_time      DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS cpis_do_task (
  id          VARCHAR(64)   NOT NULL PRIMARY KEY,
  task_id     VARCHAR(64)   NOT NULL,
  line_no     INT           NULL,
  line_data   TEXT          NULL,
  except_msg  VARCHAR(2000) NULL,
  create_time DATETIME      NOT NULL DEFAULT CURRENT_TIMESTAMP,
  KEY idx_cpis_do_task_task (task_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS cpis_de_task (
  id            VARCHAR(64) NOT NULL PRIMARY KEY,
  task_state    INT         NOT NULL DEFAULT 0,
  attachment_id VARCHAR(64) NULL,
  create_time   DATETIME    NOT NULL DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET = utf8mb4;

-- transfer messages sent (rabbitmq CpisTranMessagePo) and received (rabbitmq CpisTranMessageRecPo)
CREATE TABLE IF NOT EXISTS cpis_tran_message (
  id              VARCHAR(64)  NOT NULL PRIMARY KEY,
  tx_id           VARCHAR(64)  NULL,
  message_content LONGTEXT     NULL,
  message_topic   VARCHAR(255) NULL,
  message_type    VARCHAR(64)  NULL,
  message_header  VARCHAR(1024) NULL,
  source          VARCHAR(128) NULL,
  src_biz         VARCHAR(128) NULL,
  src_biz_id      VARCHAR(64)  NULL,
  tgt_obj         VARCHAR(128) NULL,
  tgt_obj_biz     VARCHAR(128) NULL,
  send_state      INT          NOT NULL DEFAULT 0,
  send_num        INT          NOT NULL DEFAULT 0,
  send_time       DATETIME     NULL,
  ack_state       INT          NOT NULL DEFAULT 0,
  ack_time        DATETIME     NULL,
  remark          VARCHAR(512) NULL,
  create_time     DATETIME     NULL,
  update_time     DATETIME     NULL,
  KEY idx_cpis_tran_message_src_biz_id (src_biz_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS cpis_tran_message_rec (
  id                  VARCHAR(64)  NOT NULL PRIMARY KEY,
  tx_id               VARCHAR(64)  NULL,
  message_content     LONGTEXT     NULL,
  message_topic       VARCHAR(255) NULL,
  process_state       INT          NOT NULL DEFAULT 0,
  process_num         INT          NOT NULL DEFAULT 0,
  process_time        DATETIME     NULL,
  mq_id               VARCHAR(64)  NULL,
  remark              VARCHAR(512) NULL,
  source              VARCHAR(128) NULL,
  tgt_obj_biz         VARCHAR(128) NULL,
  notify_sender_state INT          NOT NULL DEFAULT 0,
  create_user_id      VARCHAR(64)  NULL,
  create_user         VARCHAR(128) NULL,
  create_time         DATETIME     NULL,
  update_time         DATETIME     NULL
) DEFAULT CHARSET = utf8mb4;

-- outside interface call logs (outsideInterfaceLog CpisOutsideInterfaceLogPo)
CREATE TABLE IF NOT EXISTS cpis_outside_interface_log (
  interface_log_id   VARCHAR(64)   NOT NULL PRIMARY KEY,
  interface_name     VARCHAR(255)  NULL,
  interface_provider VARCHAR(255)  NULL,
  interface_address  VARCHAR(255)  NULL,
  interface_url      VARCHAR(1000) NULL,
  request_time       DATETIME      NULL,
  request_method     VARCHAR(16)   NULL,
  response_time      DATETIME      NULL,
  request_params     VARCHAR(2000) NULL,
  call_state         INT           NULL,
  response_params    VARCHAR(2000) NULL,
  exception_desc     VARCHAR(512)  NULL
) DEFAULT CHARSET = utf8mb4;
