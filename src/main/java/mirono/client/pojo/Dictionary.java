package mirono.client.pojo;

/**
 * @ClassName : Dictionary 平台字典项
 */
public class Dictionary {
}
