/*
 * Serves a paged listing of outgoing message records at POST /cpisTranMessage/page, passing the
 * JSON filter body unchanged to CpisTranMessageService.listByPage and wrapping the resulting
 * MyBatis-Plus Page in a success R.
 */
package com.mivolio.rabbitmq.controller;

import com.baomidou.mybatisplus.extension.api.R;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.mivolio.rabbitmq.io.CpisBaseTranMessageIo;
import com.mivolio.rabbitmq.po.CpisTranMessagePo;
import com.mivolio.rabbitmq.service.CpisTranMessageService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 通用消息发送 前端控制器
 */
@Api(value = "消息发送", tags = "消息发送")
@RestController
@RequestMapping("/cpisTranMessage")
public class CpisBaseTranMessageController {

	private static final Logger log = LoggerFactory.getLogger(CpisBaseTranMessageController.class);

	@Resource
	private CpisTranMessageService cpisTranMessageService;

	@ApiOperation(value = "消息发送列表", notes = "消息发送列表", httpMethod = "POST")
	@PostMapping("/page")
	public R<Page<CpisTranMessagePo>> page(@RequestBody CpisBaseTranMessageIo cpisBaseTranMessageIo) {

		// The service decides paging and filtering from current, size and the optional filter
		// fields; a body that omits current and size keeps the CpisBaseIo defaults of 1 and 10.
		return R.ok(cpisTranMessageService.listByPage(cpisBaseTranMessageIo));
	}
}
