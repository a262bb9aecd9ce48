/*
 * Exposes two GET endpoints under /cpisTranMessageFegin: one marks stored outgoing messages as
 * acknowledged, and the other echoes its argument along with this service's configured application
 * name. Acknowledgement loads the records by id through CpisTranMessageService, sets ack state 20
 * and the current time on each record in memory, then writes the whole list back in one batch
 * call.
 */
package com.mivolio.rabbitmq.controller;

import com.mivolio.exception.config.CpisR;
import com.mivolio.rabbitmq.po.CpisTranMessagePo;
import com.mivolio.rabbitmq.service.CpisTranMessageService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 通用消息发送 前端控制器
 */
@Api(value = "消息发送", tags = "消息发送")
@RestController
@RequestMapping("/cpisTranMessageFegin")
public class CpisBaseMessageController {

	private static final Logger log = LoggerFactory.getLogger(CpisBaseMessageController.class);

	@Resource
	private CpisTranMessageService cpisTranMessageService;

	@Value("${spring.application.name}")
	private String serverName;

	@ApiOperation(value = "消息确认", notes = "消息确认", httpMethod = "GET")
	@GetMapping("/ackTranMessage")
	public CpisR<Boolean> ackTranMessage(@RequestParam(name = "ids", required = true) List<String> ids) {

		// Ids with no matching record produce no entry here, so unknown ids are skipped silently
		// rather than reported to the caller.
		List<CpisTranMessagePo> lists = cpisTranMessageService.listByIds(ids);

		for(CpisTranMessagePo po : lists) {
			// 20 is the confirmed-success value of the ack state, per the codes listed on
			// CpisBaseTranMessageIo; acknowledging an already confirmed record again replaces its
			// earlier ack time.
			po.setAckState(20);
			po.setAckTime(new Date());
		}

		return CpisR.ok(cpisTranMessageService.saveOrUpdateBatch(lists));
	}

	/**
	 *  返回请求参数与当前服务名，用于验证 Feign 调用
	 *
	 * @param ids
	 * @return
	 */
	@ApiOperation(value = "feginTest", notes = "feginTest", httpMethod = "GET")
	@GetMapping("/feginTest")
	public CpisR<Map<String, String>> feginTest(@RequestParam(name = "ids", required = true) String ids) {

		Map<String, String> result = new HashMap<>();
		result.put("ids", ids);
		result.put("serverName", serverName);

		return CpisR.ok(result);
	}

}
