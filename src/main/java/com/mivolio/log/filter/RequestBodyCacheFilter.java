/*
 * Each request is wrapped once in a ContentCachingRequestWrapper, which keeps a copy of the bytes
 * as they are read through it; body() later unwraps to that wrapper and serves the copy.
 */
package com.mivolio.log.filter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.util.ContentCachingRequestWrapper;
import org.springframework.web.util.WebUtils;

/**
 * 请求体缓存过滤器: 控制器读过的POST请求体留在请求包装里, 日志Advice在控制器之后仍能读到
 */
public class RequestBodyCacheFilter extends OncePerRequestFilter {

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws ServletException, IOException {
		chain.doFilter(new ContentCachingRequestWrapper(request), response);
	}

	/**
	 * The body as the controller read it, or the request's own stream while nothing has read it.
	 */
	public static InputStream body(HttpServletRequest request) throws IOException {
		// getNativeRequest unwraps any wrappers added on top to find the caching one, and gives
		// null when the request was not wrapped here.
		ContentCachingRequestWrapper cached = WebUtils.getNativeRequest(request, ContentCachingRequestWrapper.class);
		// An empty cache means nothing has read the body yet, or the body itself was empty.
		if (cached != null && cached.getContentAsByteArray().length > 0) {
			// A new stream over the copy on each call, so the body can be read repeatedly.
			return new ByteArrayInputStream(cached.getContentAsByteArray());
		}
		return request.getInputStream();
	}
}
