package com.mivolio.push.po;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * @description: 第三方告警类型与规则映射表
 */
@TableName("cpis_alarm_type_mapping")
@Data
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class AlarmTypeMapping implements Serializable {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = -49364010128285773L;
    /**
     * 规则映射ID
     */
    @TableId("mapping_id")
    private String mappingId;

    /**
     * 第三方编码
     */
    @TableField("third_code")
    private String thirdCode;

    /**
     * 第三方告警主类型编码
     */
    @TableField("third_alarm_type_code")
    private String thirdAlarmTypeCode;

    /**
     * 第三方告警编码
     */
    @TableField("third_alarm_code")
    private String thirdAlarmCode;

    /**
     * 第三方告警名称
     */
    @TableField("third_alarm_name")
    private String thirdAlarmName;

    /**
     * 告警主类型编码
     */
    @TableField("alarm_type_code")
    private String alarmTypeCode;

    /**
     * 告警子类型编码
     */
    @TableField("alarm_sub_type_code")
    private String alarmSubTypeCode;

    /**
     * 最后更新时间
     */
    @TableField(value = "update_time", fill = FieldFill.INSERT_UPDATE)
    private Date updateTime;
}
