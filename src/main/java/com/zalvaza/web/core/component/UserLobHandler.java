package com.zalvaza.web.core.component;

import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.stereotype.Component;

/**
 * 大字段(LOB)处理
 */
@Component("lobHandler")
public class UserLobHandler extends DefaultLobHandler {
}
