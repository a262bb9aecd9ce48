package stubs.platform;

import com.sun.net.httpserver.HttpExchange;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the platform service cpis-basis-oauth2 (not reachable here): checks the access tokens
 * of the users in stubs/seed/users.json and answers a user's context.
 */
class OauthService {

    private final List<Map<String, Object>> users;

    OauthService(List<Map<String, Object>> users) {
        this.users = users;
    }

    void register(PlatformStandIn server) {
        server.post("/authentication/verify", this::verify);
        server.post("/user/context", this::context);
    }

    /** data: the user name (account) the token belongs to, "" for a token it does not know. */
    private Object verify(HttpExchange ex) {
        String token = Http.required(ex, "access_token");
        for (Map<String, Object> user : users) {
            if (token.equals(user.get("token"))) {
                return Http.apiResult(0, "ok", user.get("account"));
            }
        }
        return Http.apiResult(401, "invalid access token", "");
    }

    /** The user's context: the user's seed entry without its token. */
    private Object context(HttpExchange ex) {
        String username = Http.required(ex, "username");
        for (Map<String, Object> user : users) {
            if (username.equals(user.get("account"))) {
                Map<String, Object> context = new LinkedHashMap<>(user);
                context.remove("token");
                return Http.apiResult(0, "ok", context);
            }
        }
        return Http.apiResult(404, "no user " + username, null);
    }
}
