package stubs.platform;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Stand-in of cpis-basis-extend's serial numbers (/bizCode/*): each sequence (snId) hands out the
 * next values of its counter, kept in Redis so no value is given twice, even across restarts of the
 * stand-in. A sequence the seed marks cyclic (cycle: minute, hour, day, month or year) counts again
 * from its start in each cycle and its values carry cycleState 1 and the end of the cycle.
 */
class Sequences {

    private static final String KEY = "stub:platform:sn:";

    private final JedisPool redis;

    Sequences(JedisPool redis) {
        this.redis = redis;
    }

    /**
     * The next num values of the sequence described by settings (start, cycle), as CpisSerialPo
     * {curValue, cycleState, endTime}.
     */
    List<Map<String, Object>> next(String snId, Map<String, Object> settings, int num) {
        long start = ((Number) settings.getOrDefault("start", 1)).longValue();
        String cycle = (String) settings.get("cycle");
        String key = KEY + snId;
        Long endTime = null;
        if (cycle != null) {
            LocalDateTime cycleStart = cycleStart(LocalDateTime.now(), cycle);
            LocalDateTime cycleEnd = cycleStart.plus(1, unit(cycle)).minus(1, ChronoUnit.MILLIS);
            endTime = cycleEnd.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            key = key + ":" + cycleStart.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"));
        }
        long last;
        try (Jedis jedis = redis.getResource()) {
            last = jedis.incrBy(key, num);
            if (endTime != null) {
                // the counter of a past cycle is no longer needed a day after the cycle ends
                jedis.expireAt(key, endTime / 1000 + 86400);
            }
        }
        List<Map<String, Object>> values = new ArrayList<>();
        for (long n = last - num + 1; n <= last; n++) {
            Map<String, Object> po = new LinkedHashMap<>();
            po.put("curValue", start + n - 1);
            po.put("cycleState", cycle == null ? 0 : 1);
            po.put("endTime", endTime);
            values.add(po);
        }
        return values;
    }

    private static LocalDateTime cycleStart(LocalDateTime now, String cycle) {
        switch (cycle) {
            case "year":
                return now.toLocalDate().withDayOfYear(1).atStartOfDay();
            case "month":
                return now.toLocalDate().withDayOfMonth(1).atStartOfDay();
            default:
                return now.truncatedTo(unit(cycle));
        }
    }

    private static ChronoUnit unit(String cycle) {
        switch (cycle) {
            case "minute":
                return ChronoUnit.MINUTES;
            case "hour":
                return ChronoUnit.HOURS;
            case "day":
                return ChronoUnit.DAYS;
            case "month":
                return ChronoUnit.MONTHS;
            case "year":
                return ChronoUnit.YEARS;
            default:
                throw new IllegalArgumentException("unknown cycle " + cycle);
        }
    }
}
