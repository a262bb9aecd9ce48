package com.mivolio.bizCode;

import com.mivolio.bizCode.processor.format.FormatUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The rules the processors rest on: splitting a rule, its sub-rule map, the replacement, the formats.
 */
class BizCodeRulesTest {

    private static Map<String, String> map(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    void formatBranches() {
        assertEquals("0007", FormatUtil.formatString(map("len", "4", "sup", "0"), "7"));
        assertEquals("12345", FormatUtil.formatString(map("len", "4", "sup", "0"), "12345"));
        assertEquals("ABC", FormatUtil.formatString(map("cutLeftLen", "3"), "ABCDEFG"));
        assertEquals("AB", FormatUtil.formatString(map("cutLeftLen", "3"), "AB"));
        assertEquals("EFG", FormatUtil.formatString(map("cutRightLen", "3"), "ABCDEFG"));
        assertEquals("2024-05-01", FormatUtil.formatString(map("date", "yyyy-MM-dd"), "2024-05-01 10:20:30"));
        assertEquals("MCMXCIV", FormatUtil.formatString(map("romanNum", "up"), "1994"));
        assertEquals("iv", FormatUtil.formatString(map("romanNum", "low"), "4"));
        // only the first key in the order len, cutLeftLen, cutRightLen, date, romanNum applies
        assertEquals("0ABC", FormatUtil.formatString(map("cutLeftLen", "2", "len", "4", "sup", "0"), "ABC"));
        assertEquals("ABC", FormatUtil.formatString(map("format", "1"), "ABC"));
    }

    @Test
    void splitMapAndSolve() {
        assertEquals(Arrays.asList("date:yyyy", "sn:po#len:4"), BizCodeUtil.spiltData("PO{date:yyyy}-{sn:po#len:4}X"));
        assertEquals(Collections.singletonList("a:1"), BizCodeUtil.spiltData("{a:1}{b:2"));
        assertEquals(Collections.emptyList(), BizCodeUtil.spiltData("PLAIN"));

        assertEquals(map("sn", "po", "format", "1", "len", "3"), BizCodeUtil.StringToMap("sn:po#format:1#len:4#len:3"));

        assertEquals("PO2024-0007X", BizCodeUtil.solve("PO{date:yyyy}-{sn:po#len:4}X", Arrays.asList("2024", "0007")));
        // code i takes value i of each list, or a list's only value; a shorter list ends the codes
        assertEquals(Arrays.asList("1-x", "2-x", "3-x"), BizCodeUtil.solveList("{a:1}-{b:2}",
                Arrays.asList(Arrays.asList("1", "2", "3"), Collections.singletonList("x")), 4));
    }
}
