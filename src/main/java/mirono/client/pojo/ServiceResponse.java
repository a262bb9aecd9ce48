package mirono.client.pojo;

/**
 * @ClassName : ServiceResponse 平台服务返回结果
 */
public class ServiceResponse<T> {
}
