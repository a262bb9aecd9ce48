package com.mivolio;

import org.springframework.boot.test.context.SpringBootTest;

/**
 * The program's own context, started once and shared by every test that extends this class.
 * Tests begin behind the licence gate: they call the beans of this context.
 */
@SpringBootTest(classes = BaseConfig.class)
public abstract class BaseContextTest {
}
