/*
 * Fetches the index list from a local HTTP service on AKToolUtil.port, parses it as a JSON array
 * and prints it with its size; a non-array body makes parseArray throw.
 */
package com.torbero.projectname.util;

import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONUtil;

public class IndexUtil {
	public static void main(String[] args) {

		String html = HttpUtil.get("http://127.0.0.1:" + AKToolUtil.port + "/api/public/index_all_cni");
		JSONArray a = JSONUtil.parseArray(html);
		System.out.println(JSONUtil.toJsonPrettyStr(a));
		System.out.println(a.size());


	}

}
