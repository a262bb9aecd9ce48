/*
 * Servlet filter on every path that reads a lang request header and, when it is zh_cn or en_us in
 * any case, switches the locale before passing the request on. It uses the locale resolver bound
 * to the request if there is one. Otherwise it writes the locale straight into the session under
 * the attribute that SessionLocaleResolver reads. Any exception during this is logged and
 * swallowed, so locale handling alone never stops the request.
 */
package com.mivolio.i18n.filter;

import com.mivolio.i18n.utils.LocaleMessageSource;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * 国际化过滤器
 *
 */
@WebFilter(filterName = "i18nFilter", urlPatterns = {"/*"})
public class I18nFilter implements Filter {
    private static Logger logger = LoggerFactory.getLogger(I18nFilter.class);

    @Autowired
    private LocaleMessageSource localeMessageSource;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        try {
            String lang = httpRequest.getHeader("lang");
            logger.debug("the parameter lang is {}.", lang);
            // Without the header nothing changes, and the session or default locale stays in
            // effect.
            if (null != lang) {
                LocaleResolver localeResolver = RequestContextUtils.getLocaleResolver(httpRequest);
                logger.debug("the localeResolver is {}.", localeResolver);
                // RequestContextUtils finds the resolver in a request attribute that
                // DispatcherServlet sets, and a filter runs before that servlet, so the result can
                // be null here.
                if (localeResolver == null) {
                    // Any other value, for example fr_fr, is ignored and leaves the locale
                    // untouched.
                    if ("zh_cn".equalsIgnoreCase(lang)) {
                        httpRequest.getSession().setAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME, new Locale("zh", "CN"));
                    }else if ("en_us".equalsIgnoreCase(lang)) {
                        httpRequest.getSession().setAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME, new Locale("en", "US"));
                    }
                } else {
                    if ("zh_cn".equalsIgnoreCase(lang)) {
                        localeResolver.setLocale(httpRequest, httpResponse, new Locale("zh", "CN"));
                    }else if ("en_us".equalsIgnoreCase(lang)) {
                        localeResolver.setLocale(httpRequest, httpResponse, new Locale("en", "US"));
                    }
                }
            }
        }catch (Exception e){
            logger.error("i18n filter error:", e);
        }
        logger.debug("language ==> {}", LocaleContextHolder.getLocale().getLanguage());
        // Resolves the key lang.swith in the current locale, so the debug log shows which bundle
        // answered.
        logger.debug("language ==> {}", localeMessageSource.getMessage("lang.swith"));
        // The chain continues after the locale handling, including when that handling threw.
        chain.doFilter(request,response);
    }

    @Override
    public void destroy() {

    }
}
