package stubs.platform;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in of DingTalk's open API server (not reachable here): the access token of the app key and
 * secret in stubs/seed/dingtalk.json, and the asynchronous work message, recorded for a valid token.
 * Answers are in the JSON the DingTalk SDK reads (errcode, errmsg, access_token, expires_in,
 * task_id, request_id).
 */
class DingTalkService {

    private final Map<String, Object> seed;

    /** access token -> the time (ms) it expires */
    private final Map<String, Long> tokens = new HashMap<>();
    private long lastTaskId = System.currentTimeMillis();

    DingTalkService(Map<String, Object> seed) {
        this.seed = seed;
    }

    void register(PlatformStandIn server) {
        server.get("/gettoken", this::token);
        server.post("/topapi/message/corpconversation/asyncsend_v2", this::asyncSend);
    }

    private Object token(HttpExchange ex) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (!seed.get("appkey").equals(Http.param(ex, "appkey")) || !seed.get("appsecret").equals(Http.param(ex, "appsecret"))) {
            answer.put("errcode", 40089);
            answer.put("errmsg", "invalid appkey or appsecret");
            return answer;
        }
        int expiresIn = ((Number) seed.getOrDefault("expiresIn", 7200)).intValue();
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, System.currentTimeMillis() + expiresIn * 1000L);
        answer.put("errcode", 0);
        answer.put("errmsg", "ok");
        answer.put("access_token", token);
        answer.put("expires_in", expiresIn);
        return answer;
    }

    /** The message's fields come as a form (agent_id, userid_list, to_all_user, msg) or as JSON. */
    @SuppressWarnings("unchecked")
    private Object asyncSend(HttpExchange ex) throws Exception {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("request_id", UUID.randomUUID().toString().replace("-", ""));
        Long expires = tokens.get(Http.param(ex, "access_token"));
        if (expires == null || expires < System.currentTimeMillis()) {
            answer.put("errcode", 40014);
            answer.put("errmsg", "invalid access_token");
            return answer;
        }
        byte[] body = Http.body(ex);
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> message = new LinkedHashMap<>();
        if (contentType.contains("json")) {
            for (Map.Entry<String, Object> field : ((Map<String, Object>) Http.JSON.readValue(body, Map.class)).entrySet()) {
                Object value = field.getValue();
                message.put(field.getKey(), value instanceof String ? (String) value : Http.JSON.writeValueAsString(value));
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    message.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        for (Map.Entry<String, List<String>> param : Http.query(ex).entrySet()) {
            if (!"access_token".equals(param.getKey())) {
                message.putIfAbsent(param.getKey(), param.getValue().get(0));
            }
        }
        // The message is recorded without checking agent_id, userid_list or msg, so any request
        // with a known, unexpired token gets errcode 0; DingTalk rejects a work message that lacks
        // its required fields.
        long taskId = ++lastTaskId;
        System.out.println("recorded DingTalk work message task_id " + taskId + ": " + message);
        answer.put("errcode", 0);
        answer.put("errmsg", "ok");
        answer.put("task_id", taskId);
        return answer;
    }
}
