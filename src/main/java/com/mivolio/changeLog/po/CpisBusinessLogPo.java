/*
 * Holds one row of cpis_business_log: the changed business type, id and change kind, the change's
 * JSON payload, who made the change and when, and its delivery state (status, last send time, send
 * count). Setters return the object itself, so calls can be chained. equals and hashCode both
 * cover all eleven instance fields, so two objects are equal only when every field matches, nulls
 * included. canEqual is called from equals on the other object, so equality holds only when both
 * sides accept each other's type.
 */
package com.mivolio.changeLog.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

@ApiModel(value = "业务变更日志表")
@TableName(value = "cpis_business_log")
public class CpisBusinessLogPo implements Serializable {
    /**
     * Fixed at 1, so serialized objects stay readable by this class as long as the value is not
     * changed.
     */
    private static final long serialVersionUID =  1L;
    /**
     * With ASSIGN_ID, MyBatis-Plus fills logId with a generated id on insert when it is empty,
     * which is why callers never set it.
     */
    @TableId(type = IdType.ASSIGN_ID)
    @ApiModelProperty(value = "变更日志id")
    private String logId;
    @ApiModelProperty(value = "变更业务类型--数据字典;location：设备位置")
    private String businessType;
    @ApiModelProperty(value = "变更类型 add:新增 edit:更新 del:删除")
    private String changeType;
    @ApiModelProperty(value = "业务id--修改时必填")
    private String businessId;
    @ApiModelProperty(value = "业务信息，json")
    private String businessInfo;
    /**
     * Nullable Integer; the mapper's send query picks rows with status 0 or 30, and a freshly
     * built object has null here until set.
     */
    @ApiModelProperty(value = "发送状态,0：未发送,10：发送中,20：发送成功,30：发送失败")
    private Integer sendStatus;
    @ApiModelProperty(value = "最近发送时间")
    private Date sendTime;
    /**
     * Primitive int, so it defaults to 0 and can never be null; equals and hashCode therefore use
     * it directly without the null checks applied to the other fields.
     */
    @ApiModelProperty(value = "发送次数")
    private int sendNum;
    @ApiModelProperty(value = "公司代码")
    private String companyId;
    @ApiModelProperty(value = "变更人")
    private String changeuser;
    @ApiModelProperty(value = "变更时间")
    private Date changeTime;

    /**
     * No-argument constructor that MyBatis-Plus needs to create an empty object before filling it
     * from a result row.
     */
    public CpisBusinessLogPo() {
    }

    public String getLogId() {
        return this.logId;
    }
    public String getBusinessType() {
        return this.businessType;
    }
    public String getChangeType() {
        return this.changeType;
    }
    public String getBusinessId() {
        return this.businessId;
    }
    public String getBusinessInfo() {
        return this.businessInfo;
    }
    public Integer getSendStatus() {
        return this.sendStatus;
    }
    public Date getSendTime() {
        return this.sendTime;
    }
    public int getSendNum() {
        return this.sendNum;
    }
    public String getCompanyId() {
        return this.companyId;
    }
    public String getChangeuser() {
        return this.changeuser;
    }
    public Date getChangeTime() {
        return this.changeTime;
    }

    /**
     * Each setter assigns and returns this, for example new
     * CpisBusinessLogPo().setBusinessType(t).setChangeType(c).
     */
    public CpisBusinessLogPo setLogId(String logId) {
        this.logId = logId;
        return this;
    }
    public CpisBusinessLogPo setBusinessType(String businessType) {
        this.businessType = businessType;
        return this;
    }
    public CpisBusinessLogPo setChangeType(String changeType) {
        this.changeType = changeType;
        return this;
    }
    public CpisBusinessLogPo setBusinessId(String businessId) {
        this.businessId = businessId;
        return this;
    }
    public CpisBusinessLogPo setBusinessInfo(String businessInfo) {
        this.businessInfo = businessInfo;
        return this;
    }
    /**
     * Accepts null, which leaves the object with no send status at all.
     */
    public CpisBusinessLogPo setSendStatus(Integer sendStatus) {
        this.sendStatus = sendStatus;
        return this;
    }
    public CpisBusinessLogPo setSendTime(Date sendTime) {
        this.sendTime = sendTime;
        return this;
    }
    public CpisBusinessLogPo setSendNum(int sendNum) {
        this.sendNum = sendNum;
        return this;
    }
    public CpisBusinessLogPo setCompanyId(String companyId) {
        this.companyId = companyId;
        return this;
    }
    public CpisBusinessLogPo setChangeuser(String changeuser) {
        this.changeuser = changeuser;
        return this;
    }
    public CpisBusinessLogPo setChangeTime(Date changeTime) {
        this.changeTime = changeTime;
        return this;
    }

    @Override
    public String toString() {
        // Prints every field, including the full businessInfo JSON, so the output grows with the
        // size of the stored payload.
        return "CpisBusinessLogPo(logId=" + this.getLogId() + ", businessType=" + this.getBusinessType() + ", changeType=" + this.getChangeType() + ", businessId=" + this.getBusinessId() + ", businessInfo=" + this.getBusinessInfo() + ", sendStatus=" + this.getSendStatus() + ", sendTime=" + this.getSendTime() + ", sendNum=" + this.getSendNum() + ", companyId=" + this.getCompanyId() + ", changeuser=" + this.getChangeuser() + ", changeTime=" + this.getChangeTime() + ")";
    }

    @Override
    public boolean equals(final Object o) {
        // Same reference is equal at once, and a non-CpisBusinessLogPo is never equal.
        if (o == this) return true;
        if (!(o instanceof CpisBusinessLogPo)) return false;
        final CpisBusinessLogPo other = (CpisBusinessLogPo) o;
        // Asks the other object whether it accepts this one, so equality stays symmetric when a
        // subclass narrows canEqual.
        if (!other.canEqual(this)) return false;
        final Object this$logId = this.getLogId();
        final Object other$logId = other.getLogId();
        // Null-safe comparison used for each object field: both null counts as equal, exactly one
        // null as different, otherwise equals decides.
        if (this$logId == null ? other$logId != null : !this$logId.equals(other$logId)) return false;
        final Object this$businessType = this.getBusinessType();
        final Object other$businessType = other.getBusinessType();
        if (this$businessType == null ? other$businessType != null : !this$businessType.equals(other$businessType))
            return false;
        final Object this$changeType = this.getChangeType();
        final Object other$changeType = other.getChangeType();
        if (this$changeType == null ? other$changeType != null : !this$changeType.equals(other$changeType))
            return false;
        final Object this$businessId = this.getBusinessId();
        final Object other$businessId = other.getBusinessId();
        if (this$businessId == null ? other$businessId != null : !this$businessId.equals(other$businessId))
            return false;
        final Object this$businessInfo = this.getBusinessInfo();
        final Object other$businessInfo = other.getBusinessInfo();
        if (this$businessInfo == null ? other$businessInfo != null : !this$businessInfo.equals(other$businessInfo))
            return false;
        final Object this$sendStatus = this.getSendStatus();
        final Object other$sendStatus = other.getSendStatus();
        if (this$sendStatus == null ? other$sendStatus != null : !this$sendStatus.equals(other$sendStatus))
            return false;
        final Object this$sendTime = this.getSendTime();
        final Object other$sendTime = other.getSendTime();
        if (this$sendTime == null ? other$sendTime != null : !this$sendTime.equals(other$sendTime)) return false;
        // sendNum is primitive, so a plain != comparison is enough.
        if (this.getSendNum() != other.getSendNum()) return false;
        final Object this$companyId = this.getCompanyId();
        final Object other$companyId = other.getCompanyId();
        if (this$companyId == null ? other$companyId != null : !this$companyId.equals(other$companyId)) return false;
        final Object this$changeuser = this.getChangeuser();
        final Object other$changeuser = other.getChangeuser();
        if (this$changeuser == null ? other$changeuser != null : !this$changeuser.equals(other$changeuser))
            return false;
        final Object this$changeTime = this.getChangeTime();
        final Object other$changeTime = other.getChangeTime();
        if (this$changeTime == null ? other$changeTime != null : !this$changeTime.equals(other$changeTime))
            return false;
        return true;
    }

    /**
     * Returns true for any CpisBusinessLogPo or subclass instance; a subclass can override it to
     * refuse equality with this base type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof CpisBusinessLogPo;
    }

    @Override
    public int hashCode() {
        // Each field folds in as result*59 plus its hash, with 43 standing in for a null field;
        // with logId and businessType both null, result goes 1 to 102 to 6061.
        final int PRIME = 59;
        int result = 1;
        final Object $logId = this.getLogId();
        result = result * PRIME + ($logId == null ? 43 : $logId.hashCode());
        final Object $businessType = this.getBusinessType();
        result = result * PRIME + ($businessType == null ? 43 : $businessType.hashCode());
        final Object $changeType = this.getChangeType();
        result = result * PRIME + ($changeType == null ? 43 : $changeType.hashCode());
        final Object $businessId = this.getBusinessId();
        result = result * PRIME + ($businessId == null ? 43 : $businessId.hashCode());
        final Object $businessInfo = this.getBusinessInfo();
        result = result * PRIME + ($businessInfo == null ? 43 : $businessInfo.hashCode());
        final Object $sendStatus = this.getSendStatus();
        result = result * PRIME + ($sendStatus == null ? 43 : $sendStatus.hashCode());
        final Object $sendTime = this.getSendTime();
        result = result * PRIME + ($sendTime == null ? 43 : $sendTime.hashCode());
        // sendNum adds its raw value, so a count of 3 adds 3 after the multiply.
        result = result * PRIME + this.getSendNum();
        final Object $companyId = this.getCompanyId();
        result = result * PRIME + ($companyId == null ? 43 : $companyId.hashCode());
        final Object $changeuser = this.getChangeuser();
        result = result * PRIME + ($changeuser == null ? 43 : $changeuser.hashCode());
        final Object $changeTime = this.getChangeTime();
        result = result * PRIME + ($changeTime == null ? 43 : $changeTime.hashCode());
        // Intermediate products may overflow and wrap in int arithmetic, which still gives equal
        // hashes for equal objects.
        return result;
    }
}
