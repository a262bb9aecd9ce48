/*
 * Holds one row of the cpis_schedule_job table as a plain data object, which MyBatis-Plus reads
 * and writes through the class-level @TableName mapping. The fields are job, location, department,
 * staff, risk, coordinate, status and audit values, and each carries a Swagger label that only
 * describes it in generated API docs. Lombok generates the getters, setters, equals, hashCode and
 * toString at compile time. Nothing in the class validates, converts or derives values, so any
 * rule about which fields must be set lives in the code that fills it. The dates, coordinates and
 * isClosed use boxed types, so each may be null when a column is empty or a caller never set it.
 */
package com.mivolio.rabbitmq.po;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

@ApiModel(value = "业务汇总实体类")
@TableName("cpis_schedule_job")
@Data
@Accessors(chain = true)
public class CpisScheduleJobPo implements Serializable {
    /**
     * Java serialization compares this value when it reads an object back. Keeping it fixed at 1L
     * lets instances written before a field was added or removed still load, with unknown fields
     * ignored and missing ones left null. Changing it makes those older serialized copies fail to
     * load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 作业ID
     **/
    @ApiModelProperty(value = "作业ID")
    private String jobId;
    /**
     * 业务对象类型编码
     **/
    @ApiModelProperty(value = "业务对象类型编码")
    private String boTypeNo;
    /**
     * 源对象ID
     **/
    @ApiModelProperty(value = "源对象ID")
    private String objectId;
    /**
     * 源对象编码
     **/
    @ApiModelProperty(value = "源对象编码")
    private String objectNo;
    /**
     * 源对象名称
     **/
    @ApiModelProperty(value = "源对象名称")
    private String objectName;
    /**
     * 对象分类编码
     **/
    @ApiModelProperty(value = "对象分类编码")
    private String objectTypeNo;
    /**
     * 工作内容
     **/
    @ApiModelProperty(value = "工作内容")
    private String workContent;
    /**
     * 工作地点
     **/
    @ApiModelProperty(value = "工作地点")
    private String workAddress;
    /**
     * 设备位置ID
     **/
    @ApiModelProperty(value = "设备位置ID")
    private String locaId;
    /**
     * 设备位置编码
     **/
    @ApiModelProperty(value = "设备位置编码")
    private String locaNo;
    /**
     * 设备位置名称
     **/
    @ApiModelProperty(value = "设备位置名称")
    private String locaName;
    /**
     * 区域ID
     **/
    @ApiModelProperty(value = "区域ID")
    private String areaId;
    /**
     * 区域名称
     **/
    @ApiModelProperty(value = "区域名称")
    private String areaName;
    /**
     * 专业编码
     **/
    @ApiModelProperty(value = "专业编码")
    private String skillNo;
    /**
     * 专业名称
     **/
    @ApiModelProperty(value = "专业名称")
    private String skillName;
    /**
     * 计划开始日期
     **/
    @ApiModelProperty(value = "计划开始日期")
    private Date planStartDate;
    /**
     * 计划完成日期
     **/
    @ApiModelProperty(value = "计划完成日期")
    private Date planEndDate;
    /**
     * 完成日期
     **/
    @ApiModelProperty(value = "完成日期")
    private Date closeDate;
    /**
     * 运行部门id(设备位置带出部门)
     **/
    @ApiModelProperty(value = "运行部门id(设备位置带出部门)")
    private String oprDeptId;
    /**
     * 运行部门名称(设备位置带出部门)
     **/
    @ApiModelProperty(value = "运行部门名称(设备位置带出部门)")
    private String oprDeptName;
    /**
     * 工作部门ID(工作负责人所在部门)
     **/
    @ApiModelProperty(value = "工作部门ID(工作负责人所在部门)")
    private String mtnDeptId;
    /**
     * 工作部门名称(工作负责人所在部门)
     **/
    @ApiModelProperty(value = "工作部门名称(工作负责人所在部门)")
    private String mtnDeptName;
    /**
     * 负责人ID
     **/
    @ApiModelProperty(value = "负责人ID")
    private String managerId;
    /**
     * 负责人姓名
     **/
    @ApiModelProperty(value = "负责人姓名")
    private String managerName;
    /**
     * 参与人ID
     **/
    @ApiModelProperty(value = "参与人ID")
    private String participantIds;
    /**
     * 参与人姓名
     **/
    @ApiModelProperty(value = "参与人姓名")
    private String participantNames;
    /**
     * 风险等级编码
     **/
    @ApiModelProperty(value = "风险等级编码")
    private String riskLevelNo;
    /**
     * 风险等级
     **/
    @ApiModelProperty(value = "风险等级")
    private String riskLevel;
    /**
     * X坐标
     **/
    @ApiModelProperty(value = "X坐标")
    private Double x;
    /**
     * Y坐标
     **/
    @ApiModelProperty(value = "Y坐标")
    private Double y;
    /**
     * Z坐标
     **/
    @ApiModelProperty(value = "Z坐标")
    private Double z;
    /**
     * 作业状态
     **/
    @ApiModelProperty(value = "作业状态")
    private String status;
    /**
     * 是否关闭
     **/
    @ApiModelProperty(value = "是否关闭")
    private Integer isClosed;
    /**
     * 附件
     **/
    @ApiModelProperty(value = "附件")
    private String attachFile;
    /**
     * 备注
     **/
    @ApiModelProperty(value = "备注")
    private String memo;
    /**
     * 公司id
     **/
    @ApiModelProperty(value = "公司id")
    private String companyId;
    /**
     * 公司名称
     **/
    @ApiModelProperty(value = "公司名称")
    private String companyName;
    /**
     * 创建人id
     **/
    @ApiModelProperty(value = "创建人id")
    private String createUserId;
    /**
     * 创建用户
     **/
    @ApiModelProperty(value = "创建用户")
    private String createUser;
    /**
     * 创建时间
     **/
    @ApiModelProperty(value = "创建时间")
    private Date createTime;
    /**
     * 更新人id
     **/
    @ApiModelProperty(value = "更新人id")
    private String updateUserId;
    /**
     * 更新人
     **/
    @ApiModelProperty(value = "更新人")
    private String updateUser;
    /**
     * 更新时间
     **/
    @ApiModelProperty(value = "更新时间")
    private Date updateTime;



}
