package stubs.platform;

import com.sun.net.httpserver.HttpExchange;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the platform service cpis-basis-platform (not reachable here): the organisations and
 * the dictionary entries of a type, from stubs/seed/platform.json.
 */
class PlatformService {

    private final Map<String, Object> seed;

    PlatformService(Map<String, Object> seed) {
        this.seed = seed;
    }

    void register(PlatformStandIn server) {
        server.get("/org/findAll", ex -> Http.apiResult(0, "ok", Seed.list(seed, "orgs")));
        server.get("/cat/dictionary/findByTypeKey", this::dictionary);
    }

    /** The entries {key, name} of that type; an unknown type has none. */
    @SuppressWarnings("unchecked")
    private Object dictionary(HttpExchange ex) {
        String typeKey = Http.required(ex, "typeKey");
        Object entries = Seed.map(seed, "dictionaries").get(typeKey);
        return Http.apiResult(0, "ok", entries == null ? Collections.emptyList() : (List<Object>) entries);
    }
}
