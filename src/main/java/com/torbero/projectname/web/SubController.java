/*
 * Forwards membership-subscription requests from the local web UI to a remote subscription server
 * over HTTP GET. The join page sends the logged-in user's union id and the chosen subscription
 * type, parses the server's reply as JSON and renders the "pay" view with it. The order query
 * hands the server's raw reply straight back to the caller. Both handlers build their query
 * strings through encodeParam.
 */
package com.torbero.projectname.web;

import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.torbero.projectname.service.LoginService;
import com.torbero.projectname.util.CheckExpiredDateScheduledTasks;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller 
public class SubController {
	@Autowired LoginService loginService;
    @Autowired CheckExpiredDateScheduledTasks checkExpiredDateScheduledTasks;

	@GetMapping("/joinMember")	
	public String  view(String subType,Model m) {

		String urlFormat = "https://subscription-server.example/frontsubWithWeixin?unionid={}&subType={}";
		String unionId = loginService.getUnionId();
		String url = StrUtil.format(urlFormat, encodeParam(unionId),encodeParam(subType));
		System.out.println(url);
		String json= HttpUtil.get(url);
		System.out.println(json);
		
		// The reply must be a JSON object, since parseObj fails on other text.
		JSONObject jo= JSONUtil.parseObj(json);
		System.out.println(jo);
		
		// The "pay" template reads the parsed payment details under the payInfo attribute.
		m.addAttribute("payInfo",jo);
	
		return "pay";
		
	}

	@ResponseBody
	@PostMapping("/queryOrder4weixin_subFromServer")	 
	public String  frontqueryOrder4weixin_sub (String outTradeNo) {
		// The order number is URL-encoded so that characters such as & or = cannot split or extend
		// the query string.
		String url = "https://subscription-server.example/frontqueryOrder4weixin_sub?sub.out_trade_no=" + encodeParam(outTradeNo);
		System.out.println(url);
		String result= HttpUtil.get(url);
		System.out.println(result);
		
		return result;		
	}

	/**
	 * Encodes in form style with UTF-8, so a space becomes "+", and it passes null through
	 * unchanged. UTF-8 is always supported, so the checked exception is only wrapped as unchecked.
	 */
	private static String encodeParam(String value) {
		if (value == null)
			return null;
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	

}
