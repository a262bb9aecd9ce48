/*
 * Sends a DingTalk work message to a list of internal users. The comma-separated user ids from
 * MessageVo are first mapped to DingTalk account ids through the Feign service. An access token is
 * then requested with the configured app key and secret. Finally the asynchronous send endpoint is
 * called with that token. Both remote calls use the same configured base url, and each token is
 * used only in the call that fetched it.
 */
package com.mivolio.dingding.service;

import com.alibaba.fastjson.JSONObject;
import com.mivolio.dingding.vo.MessageVo;
import com.mivolio.fegin.FeginExtendService;
import com.dingtalk.api.DefaultDingTalkClient;
import com.dingtalk.api.DingTalkClient;
import com.dingtalk.api.request.OapiGettokenRequest;
import com.dingtalk.api.request.OapiMessageCorpconversationAsyncsendV2Request;
import com.dingtalk.api.response.OapiGettokenResponse;
import com.dingtalk.api.response.OapiMessageCorpconversationAsyncsendV2Response;
import com.lc.ibps.cloud.entity.APIResult;
import com.taobao.api.ApiException;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class DingdingMessageService {
	/**
	 * The default 0 applies when the property is absent, and the value is sent as the agent id of
	 * every message.
	 */
	@Value("${dingding.agentId:0}")
    private  Long agentId;
	
	@Value("${dingding.appkey:your-app-key}")
    private  String appkey;
	
	@Value("${dingding.appsecret:your-app-secret}")
    private  String appsecret;

	/**
	 * Base address for both the token and the send endpoints. The paths are appended directly, so
	 * the value should not end with a slash.
	 */
	@Value("${dingding.url:https://oapi.dingtalk.com}")
    private  String url;

	@Resource
	private FeginExtendService feginExtendService;
	
    /**
     * Sends a DingTalk work message to the given users. Null or empty userIds means nothing is
     * sent. A new access token is fetched on every call; an error answer to either request is
     * thrown as an ApiException.
     */
    public void sendDingdingTextMessage(MessageVo messageVo) throws Exception{
    	//用户id转为钉钉账号
    	if (StringUtils.isNotEmpty(messageVo.getUserIds() ) ) {
    		// Ids are split on commas only: "a,b" gives ["a","b"], and any spaces around an id
    		// stay part of it.
    		List<String> userIds = Arrays.asList(messageVo.getUserIds().split(","));
            APIResult<String> result =  feginExtendService.getAccountByUserIds(userIds );
            // The returned data string is passed unchanged as the DingTalk userid list.
            String useridList = result.getData();
	        //获取accesstoken
	        DingTalkClient tokenClient = new DefaultDingTalkClient(url + "/gettoken");
		    OapiGettokenRequest tokenRequest = new OapiGettokenRequest();
		    tokenRequest.setAppkey(appkey);
		    tokenRequest.setAppsecret(appsecret);
		    tokenRequest.setHttpMethod("GET");
		    OapiGettokenResponse tokenResponse = tokenClient.execute(tokenRequest);
		    if (!tokenResponse.isSuccess()) {
		    	throw new ApiException(String.valueOf(tokenResponse.getErrcode()), tokenResponse.getErrmsg());
		    }
		    // The token is read from the access_token field of the raw response body, not through
		    // a typed getter.
		    JSONObject jsonObject= JSONObject.parseObject(tokenResponse.getBody());
		    String accessToken = String.valueOf(jsonObject.get("access_token"));

		    //发送钉钉信息
		    DingTalkClient client = new DefaultDingTalkClient(url + "/topapi/message/corpconversation/asyncsend_v2");
		    OapiMessageCorpconversationAsyncsendV2Request requestData = new OapiMessageCorpconversationAsyncsendV2Request();
		    requestData.setAgentId(agentId);
		    requestData.setUseridList(useridList);
		    // Delivery is limited to the users in useridList.
		    requestData.setToAllUser(false);
		    OapiMessageCorpconversationAsyncsendV2Request.Msg msg=new OapiMessageCorpconversationAsyncsendV2Request.Msg();
		    // Only "text" and "action_card" fill the message; any other type leaves msg without a
		    // type or body before it is sent.
		    if("text".equals(messageVo.getType() )){
		    	msg.setMsgtype(messageVo.getType() );
		    	msg.setText(new OapiMessageCorpconversationAsyncsendV2Request.Text());
		    	msg.getText().setContent(messageVo.getContent());
		    }else if("action_card".equals(messageVo.getType() )){    //跳转按钮
		    	msg.setMsgtype(messageVo.getType() );
		    	msg.setActionCard(new OapiMessageCorpconversationAsyncsendV2Request.ActionCard());
		    	msg.getActionCard().setTitle( messageVo.getTitle() );
		    	// In an action card the content is sent as markdown, and the single button opens
		    	// singleUrl.
		    	msg.getActionCard().setMarkdown(messageVo.getContent() );
		    	msg.getActionCard().setSingleTitle(messageVo.getSingleTitle());
		    	msg.getActionCard().setSingleUrl(messageVo.getSingleUrl());
		    } 
		    requestData.setMsg(msg);
		    // The token is passed as a separate argument, not set on the request object.
		    OapiMessageCorpconversationAsyncsendV2Response rsp = client.execute(requestData, accessToken);
		    System.out.println(rsp.getBody());
		    // A failed send is raised as an ApiException whose code is DingTalk's errcode.
		    if (!rsp.isSuccess()) {
		    	throw new ApiException(String.valueOf(rsp.getErrcode()), rsp.getErrmsg());
		    }
    	}
    }
}
