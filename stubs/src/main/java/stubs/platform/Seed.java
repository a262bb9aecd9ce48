package stubs.platform;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the platform's other services and of DingTalk (not reachable here): the seed data
 * those services would hold in their own databases, read from the JSON files in stubs/seed/.
 */
final class Seed {

    static final File DIR = new File(System.getProperty("stub.seed", "stubs/seed"));

    private Seed() {
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> read(String fileName) throws IOException {
        return Http.JSON.readValue(new File(DIR, fileName), Map.class);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Map<String, Object> seed, String key) {
        Object value = seed.get(key);
        return value == null ? Collections.emptyMap() : (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> seed, String key) {
        Object value = seed.get(key);
        return value == null ? Collections.emptyList() : (List<Map<String, Object>>) value;
    }
}
