/*
 * A Spring MVC interceptor, created only when mirono.client.cron is set, that stops handler calls
 * while the license manager reports an invalid state. It then logs the code, writes the manager's
 * message as the body and uses the code as the HTTP status.
 */
package mirono.client.programme.time.interceptor;

import mirono.client.manager.ClientLicenseManager;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * @ClassName : LicenseInterceptor
 * @Description : 许可证拦截器
 */

@Component
@ConditionalOnProperty(prefix = "mirono.client",name = "cron")
public class LicenseInterceptor implements HandlerInterceptor {

    private static final Logger log = LoggerFactory.getLogger(LicenseInterceptor.class);

    @Resource
    ClientLicenseManager clientLicenseManager;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        Boolean licenseState = clientLicenseManager.getLicenseState();
        if (licenseState) {
            return true;
        }
        // The license code doubles as the HTTP status, so it has to be a valid status number.
        int licenseCode = clientLicenseManager.getLicenseCode();
        String msg = clientLicenseManager.getLicenseMsg();
        log.error("license授权文件过期，错误码：("+licenseCode+")");
        response.getWriter().write(msg);
        response.setStatus(licenseCode);
        // Returning false ends processing, so the controller for this request never runs.
        return false;
    }

}
