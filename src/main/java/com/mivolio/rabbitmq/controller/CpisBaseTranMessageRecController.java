/*
 * Serves a paged listing of received message records at POST /cpisTranMessageRec/page, built the
 * same way as the outgoing-message listing but backed by CpisTranMessageRecService and
 * CpisTranMessageRecPo.
 */
package com.mivolio.rabbitmq.controller;

import com.baomidou.mybatisplus.extension.api.R;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.mivolio.rabbitmq.io.CpisBaseTranMessageRecIo;
import com.mivolio.rabbitmq.po.CpisTranMessageRecPo;
import com.mivolio.rabbitmq.service.CpisTranMessageRecService;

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
 * 通用消息接收 前端控制器
 */
@Api(value = "消息接收", tags = "消息接收")
@RestController
@RequestMapping("/cpisTranMessageRec")
public class CpisBaseTranMessageRecController {

	private static final Logger log = LoggerFactory.getLogger(CpisBaseTranMessageRecController.class);

	@Resource
	private CpisTranMessageRecService cpisTranMessageRecService;

	@ApiOperation(value = "消息发送列表", notes = "消息发送列表", httpMethod = "POST")
	@PostMapping("/page")
	public R<Page<CpisTranMessageRecPo>> ackTranMessage(@RequestBody CpisBaseTranMessageRecIo cpisBaseTranMessageRecIo) {

		return R.ok(cpisTranMessageRecService.listByPage(cpisBaseTranMessageRecIo));
	}
}
