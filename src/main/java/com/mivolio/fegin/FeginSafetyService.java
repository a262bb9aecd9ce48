/*
 * Feign client for cpis-provider-safety that works with safety-measure projects and their staff.
 * Every call returns MyBatis-Plus's untyped R, so callers must read its code, message and data
 * themselves.
 */
package com.mivolio.fegin;

import com.baomidou.mybatisplus.extension.api.R;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Service
@FeignClient(name = "cpis-provider-safety")
public interface FeginSafetyService {
    /**
     * The path variable is named proId while the Java parameter is id; the annotation value fills
     * the URL, so detail("42") requests /swProject/42.
     */
    @GetMapping(value = "/swProject/{proId}")
    R detail(@PathVariable("proId") String id);

    /**
     * 根据id获取安措投入项目实体
     *
     * @param id id
     * @return 安措投入项目实体
     */
    @GetMapping(value = "/swProjectNew/queryById")
    R queryById(@RequestParam(name = "id") String id);

    /**
     * 逻辑删除安措投入项目人员
     *
     * @param proId    安措投入项目id
     * @param personId 人员id
     * @return
     */
    @GetMapping(value = "/swProjectPersonNew/deleteByProAndPersonId")
    R deleteByProAndPersonId(@RequestParam(name = "personId") String personId,@RequestParam(name = "proId") String proId);

    /**
     * 更新是否已下发考试字段
     *
     * @param items 待更新的记录
     * @return 更新结果
     */
    @PostMapping(value = "/swProjectPerson/updateIsIssueExam")
    R updateIsIssueExam(@RequestBody List<Map<String, Object>> items);
}
