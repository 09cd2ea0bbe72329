-- Seed data for the first login, run at every start after Hibernate has made the tables; rows already there stay.
INSERT IGNORE INTO TB_ROLE (id, code, name) VALUES (1, 'administrator', '系统管理员');
-- user admin, password 123456 (stored as MD5 of code + password)
INSERT IGNORE INTO tb_user (id, code, name, password, status, role) VALUES (1, 'admin', '管理员', 'a66abb5684c45962d887564f08346e8d', '1', 1);
INSERT IGNORE INTO TB_PROGRAM (id, code, name, parent, ishow, hasFlow, sort) VALUES
 (1, 'system', '系统管理', NULL, 'Y', 'N', 1),
 (2, 'workflow', '工作流程', NULL, 'Y', 'N', 2),
 (3, 'content', '内容管理', NULL, 'Y', 'N', 3),
 (11, 'user', '用户管理', 1, 'Y', 'N', 1),
 (12, 'role', '角色权限', 1, 'Y', 'N', 2),
 (13, 'organ', '组织机构', 1, 'Y', 'N', 3),
 (14, 'param', '参数字典', 1, 'Y', 'N', 4),
 (15, 'program', '模块管理', 1, 'Y', 'N', 5),
 (16, 'func', '功能点', 1, 'Y', 'N', 6),
 (17, 'func1', '操作点', 1, 'Y', 'N', 7),
 (18, 'field', '表字段', 1, 'Y', 'N', 8),
 (19, 'listener', '流程监听', 1, 'Y', 'N', 9),
 (20, 'log', '操作日志', 1, 'Y', 'N', 10),
 (21, 'desktop', '桌面', 1, 'Y', 'N', 11),
 (31, 'task', '待办任务', 2, 'Y', 'N', 1),
 (32, 'tasked', '已办任务', 2, 'Y', 'N', 2),
 (33, 'create', '发起流程', 2, 'Y', 'N', 3),
 (34, 'flow', '流程设计', 2, 'Y', 'N', 4),
 (41, 'article', '文章管理', 3, 'Y', 'N', 1),
 (42, 'banner', '横幅管理', 3, 'Y', 'N', 2),
 (43, 'config', '站点配置', 3, 'Y', 'N', 3),
 (44, 'criticism', '评论管理', 3, 'Y', 'N', 4),
 (45, 'link', '友情链接', 3, 'Y', 'N', 5),
 (46, 'question', '问题回复', 3, 'Y', 'N', 6),
 (47, 'sector', '栏目管理', 3, 'Y', 'N', 7);
