package mirono.client.pojo;

import lombok.Data;

/**
 * @ClassName : Dictionary 平台字典项
 */
@Data
public class Dictionary {

    private String key;
    private String name;
}
