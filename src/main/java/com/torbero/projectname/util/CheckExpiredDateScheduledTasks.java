/*
 * Keeps a static record of whether the account has expired and when it expires. Spring calls
 * initOnStartup once after building the bean and freshExpiredInfo every hour. Both call fresh,
 * which gets the union id from LoginService, queries the server, and stores the expired and
 * expireTime fields from the JSON reply. The fields are static, so isExpired and getExpireTime
 * work without the bean.
 */
package com.torbero.projectname.util;

import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.torbero.projectname.service.LoginService;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.PostConstruct;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class CheckExpiredDateScheduledTasks {

	/**
	 * Starts as true, so isExpired reports expired until a fetch succeeds.
	 */
	private static boolean expired = true;
	private static String expireTime = null;
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

	@PostConstruct
	public void initOnStartup() {
		System.out.println("应用启动，立即刷新一次过期信息：" + dateFormat.format(new Date()));
		fresh();
	}

	/**
	 * 1000 * 60 * 60 = 3,600,000 ms, so the rate is one hour.
	 */
	@Scheduled(fixedRate = 1000 * 60 * 60)
	public void freshExpiredInfo() {
		System.out.println("更新是否过期信息,每隔1个小时执行一次或者被调用的时候执行：" + dateFormat.format(new Date()));
		fresh();
	}

	public static void fresh() {
		LogPrintStream.out("fresh()");
		String unionid = new LoginService().getUnionId();
		// Without a union id no request is made and both fields keep their current values; errors
		// from the request or the parsing are not caught inside fresh.
		if (null != unionid) {
			String url = "https://app-server.example/frontexpireInfo?unionid=" + unionid;
			String expireInfo = HttpUtil.get(url);
	    	JSONObject expiredJO = JSONUtil.parseObj(expireInfo);
			expired = expiredJO.getBool("expired");
			expireTime = expiredJO.getStr("expireTime");

		}
	}

	public static boolean isExpired() {
		return expired;
	}

	public static String getExpireTime() {
		return expireTime;
	}
}
