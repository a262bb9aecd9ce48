package stubs.platform;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Stand-in of the platform service cpis-basis-extend (not reachable here): only the endpoints
 * FeginExtendService's callers use. Answers come from stubs/seed/extend.json and users.json and
 * from the state kept here: sequence counters (in Redis) and uploaded files kept under target/stub-files/ (read back by GET /file/download?id=).
 */
class ExtendService {

    /** Key and value form CpisRedisUtil reads: a JDK-serialized map of userId to {userId, userName}. */
    static final String USER_LIST_KEY = "cpis-base:cpis:user:cpisUserList";
    static final String DATA_ROLE_KEY = "cpis-base:cpis:auth:dataRole-";

    static final File FILE_DIR = new File(System.getProperty("stub.files", "target/stub-files"));

    private final Map<String, Object> seed;
    private final List<Map<String, Object>> users;
    private final JedisPool redis;
    private final Sequences sequences;

    ExtendService(Map<String, Object> seed, List<Map<String, Object>> users, JedisPool redis) {
        this.seed = seed;
        this.users = users;
        this.redis = redis;
        this.sequences = new Sequences(redis);
    }

    void register(PlatformStandIn server) {
        server.get("/bizCode/getSerialValue", ex -> serial(ex, null));
        server.get("/bizCode/getNewSerialValue", ex -> serial(ex, null));
        server.get("/bizCode/getBatchSerial", ex -> serial(ex, Integer.valueOf(Http.required(ex, "num"))));
        server.get("/bizCode/getNewBatchSerial", ex -> serial(ex, Integer.valueOf(Http.required(ex, "num"))));
        server.get("/bizCode/getCpisBizCodeConfig", this::bizCodeConfig);
        server.get("/cpisBizFormSerialRule/getBizFormSerialRule", this::serialRule);
        server.get("/org/findOrgPartyAttr", ex -> Http.apiResult(0, "ok", Seed.list(seed, "orgPartyAttrs")));
        server.getPrefix("/cpisPush/subscribe/getByBusinessType/", this::subscription);
        server.get("/cpisTranMessage/ack/ackTranMessage", this::ackTranMessage);
        server.get("/cpisBpmPsBs/getFlowStateBySrcId", this::flowStates);
        server.get("/employee/getCpisUserList", this::cacheUserList);
        server.get("/authDataRole/getDataRole", ex -> dataRole(ex, "userId", "dataRoles"));
        server.get("/authDataRole/getDataByThirdTag", ex -> dataRole(ex, "thirdTag", "thirdTagDataRoles"));
        server.get("/alarmTypeMapping/list", ex -> Http.apiResult(0, "ok", Seed.list(seed, "alarmTypeMappings")));
        server.post("/file/uploadExtend", this::upload);
        server.get("/file/download", this::download);
        server.post("/cpisDiTask/syncState", ex -> syncState(ex, "import"));
        server.post("/cpisDeTask/syncState", ex -> syncState(ex, "export"));
        server.get("/user/getAccountByUserIds", this::accounts);
    }

    /** Settings of a sequence: its own seed entry, else those of the serial rule its id starts with. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> sequenceSettings(String snId) {
        Map<String, Object> own = (Map<String, Object>) Seed.map(seed, "sequences").get(snId);
        if (own != null) {
            return own;
        }
        String best = null;
        for (String businessCode : Seed.map(seed, "serialRules").keySet()) {
            if (snId.startsWith(businessCode) && (best == null || businessCode.length() > best.length())) {
                best = businessCode;
            }
        }
        if (best == null) {
            return null;
        }
        Map<String, Object> rule = (Map<String, Object>) Seed.map(seed, "serialRules").get(best);
        return rule.get("sequence") == null ? Collections.emptyMap() : (Map<String, Object>) rule.get("sequence");
    }

    /** num null: the sequence's own number of values per call (seed "size", 1 by default). */
    private Object serial(HttpExchange ex, Integer num) {
        String snId = Http.required(ex, "snId");
        Map<String, Object> settings = sequenceSettings(snId);
        if (settings == null) {
            return Http.apiResult(1, "no serial number sequence " + snId, Collections.emptyList());
        }
        int count = num != null ? num : ((Number) settings.getOrDefault("size", 1)).intValue();
        if (count < 1) {
            return Http.apiResult(1, "num must be at least 1", Collections.emptyList());
        }
        return Http.apiResult(0, "ok", sequences.next(snId, settings, count));
    }

    private Object bizCodeConfig(HttpExchange ex) {
        String procDefKey = Http.required(ex, "procDefKey");
        Object config = Seed.map(seed, "bizCodeConfigs").get(procDefKey);
        return config == null ? Http.apiResult(1, "no business code config for " + procDefKey, null)
                : Http.apiResult(0, "ok", config);
    }

    @SuppressWarnings("unchecked")
    private Object serialRule(HttpExchange ex) {
        String businessCode = Http.required(ex, "businessCode");
        Map<String, Object> rule = (Map<String, Object>) Seed.map(seed, "serialRules").get(businessCode);
        if (rule == null) {
            return Http.apiResult(1, "no serial rule for " + businessCode, null);
        }
        Map<String, Object> po = new LinkedHashMap<>();
        po.put("businessCode", businessCode);
        po.put("serialRuleKey", rule.get("serialRuleKey"));
        return Http.apiResult(0, "ok", po);
    }

    @SuppressWarnings("unchecked")
    private Object subscription(HttpExchange ex, String businessType) {
        List<String> subscribed = (List<String>) seed.getOrDefault("subscribedBusinessTypes", Collections.emptyList());
        if (!subscribed.contains(businessType)) {
            return Http.apiResult(1, "business type " + businessType + " is not subscribed", null);
        }
        return Http.apiResult(0, "ok", Collections.singletonMap("businessType", businessType));
    }

    private Object ackTranMessage(HttpExchange ex) {
        List<String> ids = Http.requiredList(ex, "ids");
        System.out.println("recorded ack of transfer messages " + ids);
        return Http.apiResult(0, "ok", true);
    }

    private Object flowStates(HttpExchange ex) {
        Map<String, Object> known = Seed.map(seed, "flowStates");
        Map<String, Object> states = new LinkedHashMap<>();
        for (String id : Http.requiredList(ex, "ids")) {
            if (known.containsKey(id)) {
                states.put(id, known.get(id));
            }
        }
        return Http.apiResult(0, "ok", states);
    }

    /** Writes the users into Redis the way the code's RedisTemplate reads them (String key, JDK value). */
    private Object cacheUserList(HttpExchange ex) throws IOException {
        HashMap<String, HashMap<String, String>> userList = new HashMap<>();
        for (Map<String, Object> user : users) {
            HashMap<String, String> entry = new HashMap<>();
            entry.put("userId", (String) user.get("userId"));
            entry.put("userName", (String) user.get("userName"));
            userList.put((String) user.get("userId"), entry);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(userList);
        }
        try (Jedis jedis = redis.getResource()) {
            jedis.set(USER_LIST_KEY.getBytes(StandardCharsets.UTF_8), bytes.toByteArray());
        }
        return Http.apiResult(0, "ok", true);
    }

    /** {"cpis-base:cpis:auth:dataRole-<id>": {bizKey: SQL condition}}; an unknown id gets an empty map. */
    private Object dataRole(HttpExchange ex, String param, String seedKey) {
        String id = Http.param(ex, param);
        Map<String, Object> data = new LinkedHashMap<>();
        Object roles = id == null ? null : Seed.map(seed, seedKey).get(id);
        if (roles != null) {
            data.put(DATA_ROLE_KEY + id, roles);
        }
        return Http.apiResult(0, "ok", data);
    }

    /** Keeps the multipart part "file" as target/stub-files/<id><extension of its name>. */
    private Object upload(HttpExchange ex) throws Exception {
        FileItem file = null;
        for (FileItem item : new FileUpload(new DiskFileItemFactory()).parseRequest(requestContext(ex))) {
            if ("file".equals(item.getFieldName()) && !item.isFormField()) {
                file = item;
            }
        }
        if (file == null) {
            return Http.apiResult(400, "Required request part 'file' is not present", null);
        }
        String name = file.getName() == null ? "" : new File(file.getName()).getName();
        String extension = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'));
        String id = UUID.randomUUID().toString().replace("-", "");
        FILE_DIR.mkdirs();
        File kept = new File(FILE_DIR, id + extension);
        file.write(kept);
        System.out.println("kept uploaded file " + name + " as " + kept.getPath());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", id);
        data.put("fileName", name);
        data.put("totalBytes", kept.length());
        return Http.apiResult(200, "ok", data);
    }

    /** Answers the bytes of a kept file; null tells the server the answer is already written. */
    private Object download(HttpExchange ex) throws IOException {
        String id = Http.required(ex, "id");
        File[] found = FILE_DIR.listFiles((dir, name) -> name.equals(id) || name.startsWith(id + "."));
        if (found == null || found.length == 0) {
            Http.json(ex, 404, Http.apiResult(404, "no file " + id, null));
        } else {
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + found[0].getName() + "\"");
            Http.send(ex, 200, "application/octet-stream", Files.readAllBytes(found[0].toPath()));
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Object syncState(HttpExchange ex, String kind) throws IOException {
        Map<String, Object> task = Http.JSON.readValue(Http.body(ex), Map.class);
        Object id = task.get("id");
        if (id == null) {
            return Http.apiResult(400, kind + " task without id", null);
        }
        System.out.println("recorded " + kind + " task " + id + " state " + task.get("taskState"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", id);
        data.put("taskState", task.get("taskState"));
        return Http.apiResult(200, "ok", data);
    }

    private Object accounts(HttpExchange ex) {
        List<String> accounts = new ArrayList<>();
        for (String userId : Http.requiredList(ex, "userIds")) {
            for (Map<String, Object> user : users) {
                if (userId.equals(user.get("userId")) && user.get("dingtalkAccount") != null) {
                    accounts.add((String) user.get("dingtalkAccount"));
                }
            }
        }
        return Http.apiResult(0, "ok", String.join(",", accounts));
    }

    private static RequestContext requestContext(HttpExchange ex) {
        return new RequestContext() {
            @Override
            public String getCharacterEncoding() {
                return StandardCharsets.UTF_8.name();
            }

            @Override
            public String getContentType() {
                return ex.getRequestHeaders().getFirst("Content-Type");
            }

            @Override
            public int getContentLength() {
                String length = ex.getRequestHeaders().getFirst("Content-Length");
                return length == null ? -1 : Integer.parseInt(length);
            }

            @Override
            public InputStream getInputStream() {
                return ex.getRequestBody();
            }
        };
    }
}
