/*
 * Logback filter that accepts only events whose logger name is exactly PERFORMANCE_LOG and denies
 * all others.
 */
package com.mivolio.log.filter;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

import org.springframework.stereotype.Component;

/*
 *
 * PerformanceLog过滤器*
 *
 * */
@Component
public class PerformanceLogFilter extends Filter<ILoggingEvent>
{

	@Override
	public FilterReply decide(ILoggingEvent event)
	{
		// Matching is exact and case-sensitive: performance_log or PERFORMANCE_LOG.child are
		// denied, as are events with no logger name.
		if (null != event.getLoggerName()) {
			switch (event.getLoggerName()) {
				case "PERFORMANCE_LOG":
					return FilterReply.ACCEPT;
				default:
					return FilterReply.DENY;
			}
		} else {
			return FilterReply.DENY;
		}
	}
}
