/*
 * A servlet filter applied to every request that lets it through only while the license manager
 * reports a valid state. Otherwise it writes a JSON body with the manager's license code and
 * message, and the request never reaches the rest of the chain. The state is read fresh on each
 * request, so a change in the manager applies to the next request.
 */
package mirono.client.programme.time.filter;

import com.alibaba.fastjson.JSONObject;

import mirono.client.manager.ClientLicenseManager;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * @ClassName : LicenseFilter 许可证过滤器
 * @Description : Filter 过滤器实现了Ordered接口 getOrder()可以设置优先级
 */
@Order(value = 10)
@WebFilter(filterName = "licenseFilter", urlPatterns = "/*")
@Component
@Configuration
public class LicenseFilter implements Filter, Ordered {

    private static final Logger logger = LoggerFactory.getLogger(LicenseFilter.class);

    @Resource
    ClientLicenseManager clientLicenseManager;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        logger.debug("licenseFilter initial.");
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        // 判断授权状态
        Boolean licenseState = clientLicenseManager.getLicenseState();
        // licenseState is a Boolean, so a null from the manager throws NullPointerException when
        // it is unboxed here.
        if (licenseState) {
            // 放行
            chain.doFilter(request, response);
        } else {
            int licenseCode = clientLicenseManager.getLicenseCode();
            String msg = clientLicenseManager.getLicenseMsg();
            JSONObject reslut = new JSONObject();
            reslut.put("code", licenseCode);
            reslut.put("msg", msg);

            // No HTTP status is set, so the failure shows only in the JSON code field, not in the
            // status line.
            response.setContentType("application/json;charset=UTF-8");
            response.getWriter().print(reslut);
            response.getWriter().flush();
        }

    }

    @Override
    public void destroy() {

    }


    @Override
    public int getOrder() {
        // Returns the same priority as the @Order value of 10.
        return 10;
    }
}
