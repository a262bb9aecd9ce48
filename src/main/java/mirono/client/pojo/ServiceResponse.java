package mirono.client.pojo;

import lombok.Data;

/**
 * @ClassName : ServiceResponse 平台服务返回结果（state 0 为成功）
 */
@Data
public class ServiceResponse<T> {

    private int state;
    private String message;
    private T data;
}
