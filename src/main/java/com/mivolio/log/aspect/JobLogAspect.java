package com.mivolio.log.aspect;

import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

/**
 * @Description 定时任务日志
 *
 */
@Aspect
@Component
public class JobLogAspect {

}
