/*
 * Base for Spring-backed JUnit 4 tests: subclasses run inside the context from
 * applicationContext-test.xml on the classpath and get a logger named after their own class.
 */
package com.zalvaza.web.core.test;

import org.junit.runner.RunWith;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@ContextConfiguration(locations = { "classpath:applicationContext-test.xml" })
@RunWith(SpringJUnit4ClassRunner.class)
public class AbstractServiceTest {
	protected Logger log = LoggerFactory.getLogger(getClass());
}
