/*
 * Checks the logging setup from request to file. Requests through a standalone MockMvc, with
 * RequestBodyCacheFilter and the advice beans, should reach the request, performance, debug and
 * exception logs through the configured pointcut advisors; MyLog writes the job and debug logs
 * directly. Output is measured by recording each file's size before a step and reading only the
 * bytes added after it, so older content in the log folder does not affect the checks. Other tests
 * build LogAopConfig and MyLog by hand, set their fields by reflection to check the on/off
 * buttons, and run LogAdvice through a proxy on a result it cannot serialize.
 */
package com.mivolio.log.config;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.alibaba.fastjson.JSONObject;
import com.mivolio.BaseContextTest;
import com.mivolio.cpisImportExport.controller.CpisDiTaskController;
import com.mivolio.cpisImportExport.po.CpisDiTaskPo;
import com.mivolio.cpisImportExport.service.CpisDiTaskService;
import com.mivolio.log.aspect.LogAdvice;
import com.mivolio.log.common.LogButton;
import com.mivolio.log.filter.RequestBodyCacheFilter;
import com.mivolio.log.utils.MyLog;
import com.mivolio.rabbitmq.controller.CpisBaseMessageController;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.aop.aspectj.AspectJExpressionPointcutAdvisor;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * The advisors on the configured pointcuts, MyLog, and each named log in its own file.
 */
class LogAopConfigTest extends BaseContextTest {

    /**
     * Each name is expected as name + ".log" under log.path. Both sizes and grown walk this list,
     * so a log not listed here is never checked.
     */
    private static final String[] LOGS = {"request", "performance", "exception", "debug", "job"};

    @Autowired
    private ApplicationContext context;
    @Autowired
    private CpisBaseMessageController messageController;
    @Autowired
    private CpisDiTaskController diTaskController;
    @Autowired
    private CpisDiTaskService diTaskService;
    @Autowired
    private MyLog myLog;
    @Value("${log.path}")
    private String logPath;
    @Value("${cpis.servercode}")
    private String serverCode;

    private MockMvc mvc(Object controller) {
        // The context's RequestBodyCacheFilter is added so that a POST body the controller has
        // already read can still appear in the request and performance logs, as the first test
        // asserts.
        return MockMvcBuilders.standaloneSetup(controller).addFilters(context.getBean(RequestBodyCacheFilter.class))
                .setControllerAdvice(context.getBeansWithAnnotation(ControllerAdvice.class).values().toArray()).build();
    }

    private Map<String, Long> sizes() {
        Map<String, Long> sizes = new HashMap<>();
        for (String log : LOGS) {
            // File.length returns 0 for a file that does not exist, so a missing log counts as
            // empty.
            sizes.put(log, new File(logPath, log + ".log").length());
        }
        return sizes;
    }

    /** What each log file got since the sizes were taken. */
    private Map<String, String> grown(Map<String, Long> before) throws Exception {
        Map<String, String> grown = new HashMap<>();
        for (String log : LOGS) {
            byte[] all = Files.readAllBytes(new File(logPath, log + ".log").toPath());
            // Math.min caps the start at the current length. If a file shrank after its size was
            // taken, say from 500 to 120 bytes, from becomes 120 and that log's new text is the
            // empty string rather than an index error.
            int from = (int) Math.min(before.get(log), all.length);
            grown.put(log, new String(all, from, all.length - from, StandardCharsets.UTF_8));
        }
        return grown;
    }

    @Test
    void controllerCallsAndMyLogWriteEachLogToItsOwnFile() throws Exception {
        // A random mark ties each match to this run only.
        String mark = UUID.randomUUID().toString();
        myLog.debugInfo("debug {}", "warm-up"); // creates the files on a fresh folder
        Map<String, Long> before = sizes();
        // The ids value is the mark, so the request and performance lines of this call can be
        // found by it.
        mvc(messageController).perform(get("/cpisTranMessageFegin/feginTest").param("ids", mark));
        // a POST body the controller has read
        String posted = "{\"taskName\":\"post-" + mark + "\"}";
        mvc(diTaskController).perform(post("/cpisDiTaskService/page").contentType(MediaType.APPLICATION_JSON).content(posted));
        myLog.jobInfo("job {}", "job-" + mark);
        myLog.debugInfo("debug {}", "debug-" + mark);
        Map<String, String> got = grown(before);
        assertTrue(got.get("request").contains(mark), got.get("request"));
        // The performance line must name both the mark and the method, feginTest.
        assertTrue(got.get("performance").contains(mark) && got.get("performance").contains("feginTest"));
        assertTrue(got.get("request").contains(posted) && got.get("performance").contains(posted), got.get("request"));
        assertTrue(got.get("debug").contains("CpisBaseMessageController.feginTest") && got.get("debug").contains("debug-" + mark));
        assertTrue(got.get("job").contains("job-" + mark));
        // Each named logger must write only its own file: no job text in the request log and no
        // debug text in the job log.
        assertFalse(got.get("job").contains("debug-" + mark) || got.get("request").contains("job-" + mark));
        // A call that succeeds must leave nothing with the mark in the exception log.
        assertFalse(got.get("exception").contains(mark));
    }

    @Test
    void throwingCallWritesExceptionLineAndAnswersNullPointerCode() throws Exception {
        // a state-10 task with fewer than 3 runs and no exec_update_time
        CpisDiTaskPo task = new CpisDiTaskPo();
        task.setTaskName("log-test-" + UUID.randomUUID());
        task.setTaskState(10);
        task.setExecNum(1);
        task.setMinTime(0);
        task.setCreateTime(new Date());
        // save fills in the id that the request body below sends.
        diTaskService.save(task);
        try {
            Map<String, Long> before = sizes();
            String body = mvc(diTaskController).perform(post("/cpisDiTaskService/importSyncState")
                            .contentType(MediaType.APPLICATION_JSON).content("{\"id\":\"" + task.getId() + "\"}"))
                    .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
            // The controller's NullPointerException is expected to be answered with server code +
            // C0502, the same code as the npe row of the handler test.
            assertEquals(serverCode + "C0502", JSONObject.parseObject(body).getString("code"));
            Map<String, String> got = grown(before);
            // the advice's line names the method, the handler's line the URI
            assertTrue(got.get("exception").contains("CpisDiTaskController.importSyncState("), got.get("exception"));
            assertTrue(got.get("exception").contains("java.lang.NullPointerException"));
            assertTrue(got.get("exception").contains("{\"id\":\"" + task.getId() + "\"}"));
            assertTrue(got.get("exception").contains("/cpisDiTaskService/importSyncState"));
            // A call that throws must write neither a request line nor a performance line.
            assertFalse(got.get("request").contains("importSyncState") || got.get("performance").contains("importSyncState"));
        } finally {
            // The task row is removed in finally, even if an assertion fails.
            diTaskService.removeById(task.getId());
        }
    }

    /** A result whose getter throws, so it does not serialize to JSON. */
    public static class Unserializable {
        /**
         * fastjson reads bean properties through their getters, so this throw makes any attempt to
         * write the object as JSON fail.
         */
        public String getValue() {
            throw new IllegalStateException("no JSON");
        }
    }

    @Test
    void logAdviceReturnsAResultItCannotLog() {
        // LogAdvice is built outside the context with a default LogButton. The proxy over a
        // Supplier lambda makes get() pass through the advice.
        LogAdvice advice = new LogAdvice();
        advice.setLogButton(new LogButton());
        ProxyFactory factory = new ProxyFactory((Supplier<Object>) Unserializable::new);
        factory.addAdvice(advice);
        // A mock GET request is bound to the thread for the call and reset in finally, so it does
        // not leak into other tests.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest("GET", "/x")));
        try {
            // The call must return the Unserializable result rather than throw, so a failure to
            // log it leaves the method's result unchanged.
            assertTrue(((Supplier<?>) factory.getProxy()).get() instanceof Unserializable);
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
    }

    private static boolean advises(AspectJExpressionPointcutAdvisor advisor, Method method) {
        // Only the pointcut's method matcher is consulted, against the declaring class; no proxy
        // is built and nothing is invoked.
        return advisor.getPointcut().getMethodMatcher().matches(method, method.getDeclaringClass());
    }

    @Test
    void buttonsSetToFalseStopTheirLog() throws Exception {
        // All four pointcuts get the same expression over controller methods, so only the buttons
        // differ between the advisors.
        String controllers = "execution(* com.mivolio..controller..*.*(..))";
        Method feginTest = CpisBaseMessageController.class.getMethod("feginTest", String.class);
        for (String button : new String[]{"false", "true"}) {
            LogAopConfig config = new LogAopConfig();
            for (String field : new String[]{"requestPointcut", "performancePointcut", "exceptionPointcut", "debugPointcut"}) {
                // The config is not a bean, so its fields are set by reflection instead of being
                // injected from properties.
                ReflectionTestUtils.setField(config, field, controllers);
            }
            for (String field : new String[]{"requestButton", "performanceButton", "debugButton"}) {
                ReflectionTestUtils.setField(config, field, button);
            }
            // The expected state is off only when the button is the string "false".
            boolean on = !"false".equals(button);
            assertEquals(on, advises(config.requestConfigurabledvisor(), feginTest));
            assertEquals(on, advises(config.performanceConfigurabledvisor(), feginTest));
            assertEquals(on, advises(config.debugConfigurabledvisor(), feginTest));
            // the exception log has no switch
            assertTrue(advises(config.exceptionConfigurabledvisor(), feginTest));
        }

        // A logback ListAppender on the JOB_LOG and DEBUG_LOG loggers records events in memory. It
        // is detached in finally so it does not stay on the shared loggers.
        Logger jobLog = (Logger) LoggerFactory.getLogger("JOB_LOG");
        Logger debugLog = (Logger) LoggerFactory.getLogger("DEBUG_LOG");
        ListAppender<ILoggingEvent> events = new ListAppender<>();
        events.start();
        jobLog.addAppender(events);
        debugLog.addAppender(events);
        try {
            // A MyLog made by hand with both buttons "false" must log nothing. The context's myLog
            // must then log both calls, giving exactly 2 events, which holds only if its own
            // buttons are not "false".
            MyLog off = new MyLog();
            ReflectionTestUtils.setField(off, "jobButton", "false");
            ReflectionTestUtils.setField(off, "debugButton", "false");
            off.jobInfo("job off");
            off.debugInfo("debug off");
            assertTrue(events.list.isEmpty());
            myLog.jobInfo("job on");
            myLog.debugInfo("debug on");
            assertEquals(2, events.list.size());
        } finally {
            jobLog.detachAppender(events);
            debugLog.detachAppender(events);
        }
    }
}
