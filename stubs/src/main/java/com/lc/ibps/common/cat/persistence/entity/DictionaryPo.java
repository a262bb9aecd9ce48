package com.lc.ibps.common.cat.persistence.entity;

import lombok.Data;

/**
 * Stand-in for the platform library's dictionary entry (not served by any registry): its key and
 * name, as the platform service answers them.
 */
@Data
public class DictionaryPo {

    private String key;
    private String name;
}
