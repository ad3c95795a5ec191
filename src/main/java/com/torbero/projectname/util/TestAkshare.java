/*
 * Calls AKToolUtil.init, then prints the hf_sp_500 URL on localhost at AKToolUtil.port, followed
 * by the HTTP GET response body.
 */
package com.torbero.projectname.util;

import cn.hutool.http.HttpUtil;

public class TestAkshare {
	public static void main(String[] args) {
		AKToolUtil.init();
		String url = "http://127.0.0.1:" + AKToolUtil.port + "/api/public/hf_sp_500";
		System.out.println(url);
		String fc = HttpUtil.get(url);
		System.out.println(fc);
	}
}
