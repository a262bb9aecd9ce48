/*
 * Spring MVC configuration for locale switching. It declares an interceptor that changes the
 * locale from a request parameter, a session-based resolver with a configured default, the
 * header-driven I18nFilter as a bean, and a UTF-8 message source over two classpath bundles.
 * addInterceptors registers the interceptor for MVC handlers, and @ComponentScan picks up
 * components in this package.
 */
package com.mivolio.i18n.utils;

import com.mivolio.i18n.filter.I18nFilter;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;
import org.springframework.web.servlet.i18n.LocaleChangeInterceptor;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

@Configuration
@ComponentScan
public class LocaleConfigurer extends WebMvcConfigurerAdapter {
    private static Logger logger = LoggerFactory.getLogger(LocaleConfigurer.class);

    @Value("${spring.messages.default-locale}")
    private String defaultLocale;

    @Value("${spring.messages.locale-change-param-name}")
    private String localeChangeParamName;

    @Bean
    public LocaleChangeInterceptor localeChangeInterceptor() {
        LocaleChangeInterceptor localeChangeInterceptor = new LocaleChangeInterceptor();
        if (localeChangeParamName == null) {
            localeChangeParamName = "lang";
        }
        logger.debug("localeChangeParamName is {}.", localeChangeParamName);
        // The interceptor reads the locale from a query parameter of this name, for example
        // ?lang=en_US.
        localeChangeInterceptor.setParamName(localeChangeParamName);
        return localeChangeInterceptor;
    }

    @Bean
    public LocaleResolver localeResolver() {
        SessionLocaleResolver localeResolver = new SessionLocaleResolver();
        // Used when the property is empty or names no locale the JVM knows.
        Locale defaultLo = Locale.SIMPLIFIED_CHINESE;
        if (StringUtils.isNotEmpty(defaultLocale)) {
            List<Locale> availableLocales = Arrays.asList(Locale.getAvailableLocales());
            if (availableLocales.size() > 0) {
                // Matches Locale.toString ignoring case, so en_us selects en_US. When several
                // match, the first one wins.
                List<Locale> locales = availableLocales.stream().filter(one -> defaultLocale.equalsIgnoreCase(one.toString())).collect(Collectors.toList());
                if (locales.size() > 0) {
                    defaultLo = locales.get(0);
                }
            }
        }
        localeResolver.setDefaultLocale(defaultLo);
        return localeResolver;
    }

    @Bean
    public I18nFilter i18nFilter() {
        return new I18nFilter();
    }

    /**
     * The bean must be named messageSource for the application context to use it as its
     * MessageSource.
     */
    @Bean(name = "messageSource")
    public ReloadableResourceBundleMessageSource messageSource() {
        ReloadableResourceBundleMessageSource messageBundle = new ReloadableResourceBundleMessageSource();
        // Bundles are searched in order, so a key in messages wins over the same key in common.
        messageBundle.setBasenames("classpath:i18n/messages", "classpath:i18n/common");
        // Properties files are read as UTF-8, so non-Latin text loads without unicode escapes.
        messageBundle.setDefaultEncoding("UTF-8");
        return messageBundle;
    }

    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(localeChangeInterceptor());
    }

}
