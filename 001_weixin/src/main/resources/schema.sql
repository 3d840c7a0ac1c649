CREATE TABLE IF NOT EXISTS wx_material (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    status INT,
    is_valid TINYINT(1),
    create_time DATETIME,
    modify_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS wx_items (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    material_id BIGINT,
    title VARCHAR(255),
    description VARCHAR(1024),
    picurl VARCHAR(1024),
    url VARCHAR(1024),
    weixin_url VARCHAR(1024),
    sort_no INT,
    is_valid TINYINT(1),
    create_time DATETIME,
    modify_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS wx_service_menu (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(64),
    parent_id BIGINT,
    response_type VARCHAR(32),
    response_url VARCHAR(1024),
    keyword VARCHAR(255),
    keyword_id BIGINT,
    sort_no INT,
    status INT,
    is_valid TINYINT(1),
    create_time DATETIME,
    modify_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS wx_subscibe_menu LIKE wx_service_menu;

CREATE TABLE IF NOT EXISTS wx_service_reply (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    type VARCHAR(32),
    keywords VARCHAR(255),
    match_mode VARCHAR(32),
    content_type VARCHAR(32),
    content TEXT,
    media_id VARCHAR(255),
    material_id BIGINT,
    url VARCHAR(1024),
    status INT,
    is_valid TINYINT(1),
    create_time DATETIME,
    modify_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS wx_subscibe_reply LIKE wx_service_reply;

CREATE TABLE IF NOT EXISTS wx_mass_log (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    create_time DATETIME
) DEFAULT CHARSET = utf8mb4;
