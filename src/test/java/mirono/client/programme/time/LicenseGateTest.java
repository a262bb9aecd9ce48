/*
 * With no licence installed, both the servlet filter and the MVC interceptor refuse requests. The
 * filter answers the request itself with a JSON body carrying code 478 and the licence message,
 * and never calls the chain. The interceptor returns false with 478 as the HTTP status. The
 * handler-mapping check shows the interceptor is registered on the controller that serves the
 * licence date path.
 */
package mirono.client.programme.time;

import com.alibaba.fastjson.JSONObject;
import com.mivolio.BaseContextTest;

import mirono.client.programme.time.filter.LicenseFilter;
import mirono.client.programme.time.interceptor.LicenseInterceptor;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.servlet.HandlerExecutionChain;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;
import org.springframework.web.util.ServletRequestPathUtils;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The licence gate without a licence: the filter and the interceptor refuse.
 */
class LicenseGateTest extends BaseContextTest {

    @Resource
    LicenseFilter licenseFilter;
    @Resource
    LicenseInterceptor licenseInterceptor;
    @Resource
    RequestMappingHandlerMapping requestMappingHandlerMapping;

    @Test
    void filterRefusesEveryRequestWithTheLicenceCode() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockFilterChain chain = new MockFilterChain();
        licenseFilter.doFilter(new MockHttpServletRequest("GET", "/license/getDate"), response, chain);

        // MockFilterChain records a request only when invoked, so null means the filter stopped
        // the request.
        assertNull(chain.getRequest(), "the chain must not go on");
        JSONObject body = JSONObject.parseObject(response.getContentAsString());
        assertEquals(478, body.getIntValue("code"));
        assertEquals("license授权异常", body.getString("msg"));
        assertTrue(response.getContentType().startsWith("application/json"));
    }

    @Test
    void interceptorRefusesWithTheCodeAsStatusAndGuardsTheControllers() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The handler is null; the refusal does not depend on it.
        assertFalse(licenseInterceptor.preHandle(new MockHttpServletRequest("GET", "/license/getDate"), response, null));
        assertEquals(478, response.getStatus());
        assertFalse(response.getContentAsString().isEmpty());

        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/license/getDate");
        // Stores the parsed request path in a request attribute, as the dispatcher servlet would;
        // the handler mapping reads it when matching path patterns.
        ServletRequestPathUtils.parseAndCache(request);
        HandlerExecutionChain chain = requestMappingHandlerMapping.getHandler(request);
        assertTrue(chain.getInterceptorList().contains(licenseInterceptor), "WebConfiguration guards the controllers");
    }
}
