/*
 * Logback filter that passes only events from the logger named DEBUG_LOG, which MyLog's debugInfo
 * methods write to; every other logger, or a missing logger name, is denied.
 */
package com.mivolio.log.filter;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

import org.springframework.stereotype.Component;

@Component
public class DebugLogFilter extends Filter<ILoggingEvent>
{

	@Override
	public FilterReply decide(ILoggingEvent event)
	{
		if (null != event.getLoggerName()) {
			switch (event.getLoggerName()) {
				case "DEBUG_LOG":
					return FilterReply.ACCEPT;
				default:
					return FilterReply.DENY;
			}
		} else {
			return FilterReply.DENY;
		}
	}
}
