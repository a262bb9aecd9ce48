package com.lc.ibps.common.cat.persistence.entity;

import lombok.Data;

/**
 * Stand-in for the platform library's dictionary entry (not served by any registry): its key, as
 * the platform service answers it.
 */
@Data
public class DictionaryPo {

    private String key;
}
