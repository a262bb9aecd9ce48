/*
 * Enumerates license-check failures, each constant pairing a numeric status code with a Chinese
 * message for display; callers read both through the getters.
 */
package mirono.client.util;

public enum EnumVal {

    TIME_EXPIRE(470,"授权到期，请联系服务商！"),
    CLIENT_NAME_ERROR(471,"客户名称不正确"),
    SERVICE_NAME_ERROR(472,"服务未授权，请联系服务商！"),
    MACHINE_CODE_ERROR(473,"主机(机器码)不在授权范围内，请联系服务商！"),
    IP_ADDRESS_ERROR(474,"主机(IP地址)不在授权范围内，请联系服务商！"),
    LICENSE_ERROR(478,"license授权异常"),
    LICENSE_FILE_ERROR(480,"未找到license授权文件！"),;
    private int code;

    public int getCode() {
        return code;
    }

    /**
     * Each constant is a single shared instance, so a new code here is seen by every caller in the
     * JVM.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    EnumVal(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    private String msg;







}
