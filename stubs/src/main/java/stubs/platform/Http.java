package stubs.platform;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the platform's other services and of DingTalk (not reachable here): request and
 * answer helpers of the stand-in server (query parameters, JSON answers, the platform's answer
 * envelopes APIResult and ResponseHolder {state,message,data}, CpisR {code,msg,data}).
 */
final class Http {

    static final ObjectMapper JSON = new ObjectMapper();

    /** A missing required parameter: answered with HTTP 400, as the platform's MVC layer does. */
    static class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    private Http() {
    }

    /** Query parameters; a repeated name and comma-separated values both give several values. */
    static Map<String, List<String>> query(HttpExchange ex) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return params;
    }

    static String param(HttpExchange ex, String name) {
        List<String> values = query(ex).get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    static String required(HttpExchange ex, String name) {
        String value = param(ex, name);
        if (value == null) {
            throw new BadRequest("Required request parameter '" + name + "' is not present");
        }
        return value;
    }

    /** A List parameter as Spring MVC binds it: repeated names and comma-separated values. */
    static List<String> requiredList(HttpExchange ex, String name) {
        List<String> values = query(ex).get(name);
        if (values == null) {
            throw new BadRequest("Required request parameter '" + name + "' is not present");
        }
        List<String> result = new ArrayList<>();
        for (String value : values) {
            // Every value is split on commas and no part is trimmed, unlike Spring MVC, which
            // splits a lone value only and trims each part; so ids=1, 2&ids=3 gives [1, " 2", 3]
            // here but ["1, 2", "3"] there.
            for (String part : value.split(",")) {
                if (!part.isEmpty()) {
                    result.add(part);
                }
            }
        }
        return result;
    }

    static byte[] body(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    static Map<String, Object> apiResult(int state, String message, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("state", state);
        result.put("message", message);
        result.put("data", data);
        return result;
    }

    static Map<String, Object> cpisR(String code, String msg, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        return result;
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    static void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", JSON.writeValueAsBytes(body));
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
