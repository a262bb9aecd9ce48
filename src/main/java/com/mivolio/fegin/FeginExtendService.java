/*
 * Feign client for cpis-basis-extend that groups unrelated remote calls. These cover data roles,
 * serial numbers and business code settings, organization attributes, push subscriptions, message
 * acknowledgement, flow states, dictionaries, alarm type mappings, file upload, and import and
 * export task sync. Most are GETs with query parameters that return an APIResult wrapper, while
 * the upload and task calls POST and return ResponseHolder. Each call stands alone, and the
 * interface keeps no state between calls.
 */
package com.mivolio.fegin;

import com.mivolio.bizCode.processor.CpisBizCodeConfigPo;
import com.mivolio.bizCode.processor.serialNumber.CpisSerialPo;
import com.mivolio.bizCode.processor.serialNumberRule.CpisBizFormSerialRulePo;
import com.mivolio.config.ResponseHolder;
import com.mivolio.cpisImportExport.po.CpisDeTaskPo;
import com.mivolio.cpisImportExport.po.CpisDiTaskPo;
import com.mivolio.push.po.AlarmTypeMapping;
import com.lc.ibps.cloud.entity.APIResult;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.multipart.MultipartFile;

@Service
@FeignClient(name = "cpis-basis-extend")
public interface FeginExtendService {

    /**
     * Because required is false, the call can be made with a null userId; Feign then leaves that
     * parameter out of the query.
     */
    @RequestMapping(value = "/authDataRole/getDataRole", method = RequestMethod.GET)
    public APIResult<Map<String, Object>> getDataRole(@RequestParam(name = "userId", required = false) String userId);

    /**
     * thirdTag is optional in the same way, so a null value drops it from the request.
     */
    @RequestMapping(value = "/authDataRole/getDataByThirdTag", method = RequestMethod.GET)
    public APIResult<Map<String, Object>> getDataByThirdTag(@RequestParam(name = "thirdTag", required = false) String thirdTag);

    @RequestMapping(value = "/bizCode/getSerialValue", method = RequestMethod.GET)
    public APIResult<List<CpisSerialPo>> getSerialValue(@RequestParam(name = "snId") String snId);

    /**
     * Batch form of getSerialValue: num states how many values to fetch for the same snId, and
     * they all come back in one list.
     */
    @RequestMapping(value = "/bizCode/getBatchSerial", method = RequestMethod.GET)
    public APIResult<List<CpisSerialPo>> getBatchSerial(@RequestParam(name = "snId") String snId,@RequestParam(name = "num") Integer num);

    @RequestMapping(value = "/bizCode/getCpisBizCodeConfig", method = RequestMethod.GET)
    public APIResult<CpisBizCodeConfigPo> getCpisBizCodeConfig(@RequestParam(name = "procDefKey") String procDefKey);

    /**
     * Takes no parameters; each attribute comes back as a map of strings.
     */
    @RequestMapping(value = "/org/findOrgPartyAttr", method = RequestMethod.GET)
    public APIResult<List<Map<String, String>>> findOrgPartyAttr();

    /**
     * businessType is filled into the URL path rather than the query string, and the result is a
     * raw APIResult, so callers must cast its data.
     */
    @RequestMapping(value = "/cpisPush/subscribe/getByBusinessType/{businessType}", method = RequestMethod.GET)
    public APIResult getByBusinessType(@PathVariable("businessType") String businessType);

    /**
     * 系统查询业务消息记录是否消费
     *
     * @param ids 外键id
     * @return
     */
    @RequestMapping(value = "/cpisTranMessage/ack/ackTranMessage", method = RequestMethod.GET)
    public APIResult ackTranMessage(@RequestParam(name = "ids") List<String> ids);


    /**
     * Each id is sent as a repeated ids parameter, and the answer comes back as a single map of
     * strings.
     */
    @RequestMapping(value = "/cpisBpmPsBs/getFlowStateBySrcId", method = RequestMethod.GET)
    public APIResult<Map<String, String>> getFlowStateBySrcId(@RequestParam(name = "ids") List<String> ids);

    /**
     * Takes no arguments and answers only with a Boolean.
     */
    @RequestMapping(value = "/employee/getCpisUserList", method = RequestMethod.GET)
    APIResult<Boolean> getCpisUserList();

    /**
     * Uses the same typeKey lookup idea as FeginPlatformService.findByTypeKey, but on another path
     * and service, and the data comes back untyped.
     */
    @RequestMapping(value = "/cat/myDictionary/findByTypeKey", method = RequestMethod.GET)
    APIResult<Object> findByTypeKey(@RequestParam(name = "typeKey") String typeKey);

    @GetMapping("/alarmTypeMapping/list")
    APIResult<List<AlarmTypeMapping>> listAlarmTypeMapping();

    /**
     * The file goes out as a multipart form part named file, and that name must match the part the
     * server reads.
     */
    @PostMapping(value = "/file/uploadExtend", consumes = "multipart/form-data")
    public ResponseHolder uploadExtend(@RequestPart(value = "file") MultipartFile file);


    /**
     * syncState is overloaded: this version posts a CpisDiTaskPo to the cpisDiTask path, the next
     * posts a CpisDeTaskPo to cpisDeTask, and Java chooses between them by the argument's static
     * type.
     */
    @PostMapping("/cpisDiTask/syncState")
    public ResponseHolder syncState(@RequestBody CpisDiTaskPo cpisDiTaskPo);

    @PostMapping("/cpisDeTask/syncState")
    public ResponseHolder syncState(@RequestBody CpisDeTaskPo cpisDeTaskPo);


    /**
     * The whole task object is sent as the JSON request body.
     */
    @PostMapping("/cpisDeTask/addDeTask")
    public ResponseHolder addDeTask(@RequestBody CpisDeTaskPo cpisDeTaskPo);

    @PostMapping("/cpisDiTask/addDiTask")
    public ResponseHolder addDiTask(@RequestBody CpisDiTaskPo cpisDiTaskPo);

    /**
     * userIds go out as repeated query parameters, and a single String comes back.
     */
    @RequestMapping(value = "user/getAccountByUserIds", method = RequestMethod.GET)
    public APIResult<String> getAccountByUserIds(@RequestParam(name = "userIds") List<String> userIds);

    /**
     * 获取单据流水规则
     * @param businessCode 流程编码
     * @return
     */
    @RequestMapping(value = "/cpisBizFormSerialRule/getBizFormSerialRule", method = RequestMethod.GET)
    public APIResult<CpisBizFormSerialRulePo> getBizFormSerialRule(@RequestParam(name = "businessCode") String businessCode);

    /**
     * 获取单个编码（采用技改新采购新流水号方法）
     * @param snId
     * @return
     */
    @RequestMapping(value = "/bizCode/getNewSerialValue", method = RequestMethod.GET)
    public APIResult<List<CpisSerialPo>> getNewSerialValue(@RequestParam(name = "snId") String snId);

    /**
     * 获取多个编码（采用技改新采购新流水号方法）
     * @param snId
     * @param num
     * @return
     */
    @RequestMapping(value = "/bizCode/getNewBatchSerial", method = RequestMethod.GET)
    public APIResult<List<CpisSerialPo>> getNewBatchSerial(@RequestParam(name = "snId") String snId,@RequestParam(name = "num") Integer num);

}
