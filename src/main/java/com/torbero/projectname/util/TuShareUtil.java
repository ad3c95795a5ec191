/*
 * Sends JSON requests to a remote market-data API over HTTP and turns each answer's data.items
 * into rows, one JSONArray of column values per row. A request is a map holding api_name, a nested
 * params map and optionally fields. The post methods add the token to that map, and postfully also
 * writes offset and limit into the nested params map, so callers' maps are changed in place and
 * must be mutable. postfully repeats the request until the answer reports no more data. The other
 * methods build particular requests and print or reshape the rows, or cache answers under tushare
 * and condense them into tushare_small.
 */
package com.torbero.projectname.util;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.text.UnicodeUtil;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.CharsetUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TuShareUtil {

	public static final String token = "YOUR_TUSHARE_TOKEN";
	public static final String url = "https://api.waditu.com";

	/**
	 * Fetches every index_daily row for one code and prints them as objects, with column 1
	 * reformatted from yyyyMMdd to yyyy-MM-dd as date and column 2 as closePoint.
	 */
	public static void main(String[] args) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("ts_code", "399006.sz");

		Object[][] array = new Object[][] { { "api_name", "index_daily" }, { "params", params } };
		HashMap m = MapUtil.of(array);
		List<JSONArray> jas = postfully(m);

		JSONArray jas2 = new JSONArray();

		for (JSONArray ja : jas) {
			String date = ja.getStr(1);
			String close = ja.getStr(2);
			JSONObject jo = new JSONObject();
			date = DateUtil.format(DateUtil.parse(date, "yyyyMMdd"), "yyyy-MM-dd");
			jo.put("date", date);
			jo.put("closePoint", close);
			jas2.add(jo);
		}

		System.out.println(JSONUtil.toJsonPrettyStr(jas2));

	}

	/**
	 * Prints every fund_nav row for one end date, across all pages.
	 */
	public static void example() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("end_date", "20201117");

		Object[][] array = new Object[][] { { "api_name", "fund_nav" }, { "params", params } };
		HashMap m = MapUtil.of(array);

		List<JSONArray> jas = postfully(m);

		for (JSONArray ja : jas) {
			System.out.println(ja);
		}
	}

	public static void qiquan() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ts_code", "I2105-P-900.DCE");

		Object[][] array = new Object[][] { { "api_name", "opt_daily" }, { "params", params } };
		HashMap m = MapUtil.of(array);

		List<JSONArray> jas = postfully(m);

		for (JSONArray ja : jas) {
			System.out.println(ja);
		}

		System.out.println(jas.size());

	}

	public static void qiquanBasic() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("exchange", "CFFEX");

		Object[][] array = new Object[][] { { "api_name", "opt_basic" }, { "params", params } };
		HashMap m = MapUtil.of(array);

		List<JSONArray> jas = postfully(m);

		for (JSONArray ja : jas) {
			System.out.println(ja);
		}

		System.out.println(jas.size());

	}

	/**
	 * Checks that column 8 reads the same from a row and from a copy reparsed from that row's JSON
	 * text.
	 */
	private static void test() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("trade_date", "20201221");
		params.put("ts_code", "IC2102.CFX");

		Object[][] array = new Object[][] { { "api_name", "fut_daily" }, { "params", params } };

		HashMap m = MapUtil.of(array);

		List<JSONArray> jas = postfully(m);

		for (JSONArray ja : jas) {
			System.out.println(ja);
			String str = ja.toString();
			JSONArray arr = JSONUtil.parseArray(str);
			System.out.println(ja.getStr(8));
			System.out.println(arr.getStr(8));

		}

		System.out.println(jas.size());

	}

	/**
	 * Returns column 5 (close) of the first daily row for that one date; any exception, including
	 * a failed request or an empty result, yields 0F rather than null.
	 */
	public static Float getClose(String code, String date) {
		Float close;

		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("ts_code", code);
			params.put("start_date", date);
			params.put("end_date", date);
			params.put("asset", "Y");
			params.put("adj", "hfq");

			Object[][] array = new Object[][] { { "api_name", "daily" }, { "params", params } };
			HashMap m = MapUtil.of(array);
			// One request without paging, and only the first row of the answer is read.
			String result = post(m);
			System.out.println(JSONUtil.toJsonPrettyStr(result));

			JSONObject jo = JSONUtil.parseObj(result);
			JSONArray ja = jo.getJSONObject("data").getJSONArray("items");

			close = ja.getJSONArray(0).getFloat(5);
		} catch (Exception e) {
			close = 0F;
		}

		return close;
	}

	/**
	 * Returns the rows from every page for apiName. params receives offset and limit, and the
	 * outer map receives the token.
	 */
	public static List<JSONArray> get(String apiName, Map<String, Object> params) {
		Object[][] array = new Object[][] { { "api_name", apiName }, { "params", params } };
		HashMap m = MapUtil.of(array);
		List<JSONArray> result = postfully(m);
		return result;
	}

	private static void getYiqing() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("country", "\ufffd\ufffd\ufffd\ufffd");
		params.put("limit", 10);

		Object[][] array = new Object[][] { { "api_name", "ncov_global" }, { "params", params } };
		HashMap m = MapUtil.of(array);
		String result = post(m);
		System.out.println(JSONUtil.toJsonPrettyStr(result));
	}

	/**
	 * Reads fut_daily rows in a single unpaged request and maps each one to date, closePoint
	 * (column 8 read as an int) and a constant 1 for pe and dyr. It then reverses the list.
	 */
	private static void getFuture() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ts_code", "ICL.CFX");
		params.put("start_date", "20180101");

		Object[][] array = new Object[][] { { "api_name", "fut_daily" }, { "params", params } };
		HashMap m = MapUtil.of(array);

		String result = post(m);
		System.out.println(JSONUtil.toJsonPrettyStr(result));

		JSONObject jo = JSONUtil.parseObj(result);
		JSONArray ja = jo.getJSONObject("data").getJSONArray("items");

		List<JSONObject> l = new ArrayList<>();

		JSONArray ja3 = new JSONArray();

		for (Object object : ja) {
			JSONArray jo2 = (JSONArray) object;

			String strDate = jo2.getStr(1);
			strDate = DateUtil.format(DateUtil.parse(strDate, "yyyyMMdd"), "yyy-MM-dd");
			int settle = jo2.getInt(8);
			JSONObject jo3 = new JSONObject();
			jo3.put("date", strDate);
			jo3.put("closePoint", settle);
			jo3.put("pe", 1);
			jo3.put("dyr", 1);

			l.add(jo3);
		}
		Collections.reverse(l);
		l.forEach(o2 -> ja3.add(o2));
	}

	private static void append2small() {
		File folder = new File("tushare_dialy");
		File[] files = folder.listFiles();

		for (File file : files) {
			String fileName = FileUtil.mainName(file);
			String day = StrUtil.subBefore(fileName, "_", false);
			System.out.println(day);
		}

	}

	public static boolean isOpen(String theBegin) {
		boolean open = false;
		Map<String, String> params = new HashMap<String, String>();
		params.put("start_date", theBegin);
		params.put("end_date", theBegin);

		Object[][] array = new Object[][] { { "api_name", "trade_cal" }, { "params", params } };
		HashMap m = MapUtil.of(array);

		String result = post(m);

		String str = JSONUtil.toJsonPrettyStr(UnicodeUtil.toString(result));
		int intOpen = JSONUtil.parseObj(result).getJSONObject("data").getJSONArray("items").getJSONArray(0).getInt(2);
		open = intOpen == 1;

		return open;
	}

	private static void getByDay() {

	}

	/**
	 * Condenses each cached answer in tushare into tushare_small/<code>.xml, where code is the
	 * file name before its first dot, writing one yyMMdd#value line per row. Column 2 gives the
	 * date. Column 8 is rounded by "#.##", so "1.2345" becomes "1.23" and "1.50" becomes "1.5".
	 */
	public static void parse2small() {
		File folder = new File("tushare");
		File folder_small = new File("tushare_small");
		File[] files = folder.listFiles();
		ProgressBar bar = new ProgressBar(files.length);

		int i = 0;
		for (File file : files) {
			bar.progress(i++);

			String code = StrUtil.subBefore(file.getName(), '.', false);
			File smallFile = new File(folder_small, code + ".xml");

			String json = FileUtil.readUtf8String(file);
			JSONObject jo = JSONUtil.parseObj(json);

			JSONArray ja = jo.getJSONObject("data").getJSONArray("items");

			List<String> lines = new ArrayList<>();
			for (Object object : ja) {
				JSONArray each = (JSONArray) object;
				String date = each.getStr(2);
				date = DateUtil.format(DateUtil.parse(date, "yyyyMMdd"), "yyMMdd");

				String revisedNetValue = each.getStr(8);
				float fRevisedNetValue = Float.parseFloat(revisedNetValue);
				revisedNetValue = NumberUtil.decimalFormat("#.##", fRevisedNetValue);

				lines.add(StrUtil.format("{}#{}", date, revisedNetValue));

			}
			FileUtil.writeUtf8Lines(lines, smallFile);

		}
	}

	/**
	 * Reads one fund code per line and fetches each in file order. Codes already cached are
	 * skipped inside getRevisedNetValue.
	 */
	public static void getAll() {

		File f = new File("all_fund_from_choice_in.txt");
		List<String> lines = FileUtil.readUtf8Lines(f);

		int i = 0;
		for (String code : lines) {
			System.out.println(i++ + "\t" + code);

			getRevisedNetValue(code);
		}
	}

	/**
	 * Caches one code's fund_nav answer, pretty-printed, as tushare/<code>.json, the file
	 * parse2small reads. A missing file has length 0, so it is fetched. The one-second sleep runs
	 * after every request, saved or not, which spaces out getAll's loop.
	 */
	public static void getRevisedNetValue(String code) {
		File file = new File("tushare/" + code + ".json");
		// already downloaded
		if (file.length() != 0)
			return;

		Map<String, String> params = new HashMap<String, String>();
		params.put("ts_code", code);

		Object[][] array = new Object[][] { { "api_name", "fund_nav" }, { "params", params } };
		HashMap m = MapUtil.of(array);

		String result = post(m);

		result = UnicodeUtil.toString(result);
		// nulls are kept, so every value stays in its field's column
		JSONObject answer = JSONUtil.parseObj(result, false);
		String str = answer.toStringPretty();
		// an error answer (code other than 0) is not saved, so the next run fetches the fund again
		if (0 == answer.getInt("code", -1))
			FileUtil.writeUtf8String(str, file);
		else
			System.out.println(result);
		ThreadUtil.sleep(1000);
	}

	/**
	 * Reads keyvalue as alternating key and value, so ("a", 1, "b", 2) gives {a=1, b=2}. An odd
	 * count makes the final value read past the array end and throw.
	 */
	public static String post(String url, Object... keyvalue) {
		HashMap<Object, Object> m = new HashMap<Object, Object>();
		for (int i = 0; i < keyvalue.length; i += 2) {
			Object key = keyvalue[i];
			Object value = keyvalue[i + 1];
			m.put(key, value);
		}
		return post(url, m);
	}

	private static String map2json(Map<String, String> map) {
		return JSONUtil.parseFromMap(map).toString();

	}

	/**
	 * Writes the token into params itself, so the caller's map changes; a repeat call just
	 * overwrites that entry.
	 */
	public static String post(String url, Map params) {

		params.put("token", token);
		String params_json = map2json(params);

		String response = HttpUtil.post(url, params_json);
		return response;
	}

	public static String post(Map params) {
		params.put("token", token);
		String params_json = map2json(params);

		String response = HttpUtil.post(url, params_json);
		return response;
	}

	public static List<JSONArray> postfully(Map params) {
		return postfully(url, params);
	}

	/**
	 * Pages limit rows at a time. For 4500 rows the offsets sent are 0, 2000 and 4000, and
	 * has_more false on the third answer ends the loop. A missing items array ends paging,
	 * returning the rows gathered so far.
	 */
	public static List<JSONArray> postfully(String url, Map params) {
		int limit = 2000;
		int offset = 0;

		List<JSONArray> as = new ArrayList<>();
		while (true) {
			// Unchecked cast: the params entry must be a mutable map, and offset and limit go in
			// as Integers even when it was declared Map<String, String>.
			Map<String, Object> page = (Map) params.get("params");
			page.put("offset", offset);
			page.put("limit", limit);

			String jsonString = post(url, params);
			JSONObject jo = JSONUtil.parseObj(jsonString);
			JSONArray array = jo.getJSONObject("data").getJSONArray("items");

			if (null == array)
				return as;

			array.forEach(each -> as.add((JSONArray) each));

			boolean hasMore = jo.getJSONObject("data").getBool("has_more");
			if (!hasMore)
				break;
			offset += limit;
			ThreadUtil.sleep(1000);
		}

		return as;

	}

	private static void tushare2fileExample() {
		Map<String, String> params = MapUtil.builder("ts_code", "000300.sh").build();
		String apiName = "index_dialy";
		File f = new File("E:/project/shangpin/option300/300exmplae.json");
		boolean flushFile = false;
		tushare2file(params, apiName, f, flushFile);

	}

	/**
	 * flushFile 如果有的话 是否强制覆盖
	 */
	public static void tushare2file(Map<String, String> params, String apiName, File f, boolean flushFile,
			Set<String> fields) {
		// Fetches when flushFile is true or the file holds at most 3 bytes. A missing file has
		// length 0, so it is fetched; a file with more content is kept unless flushFile is set.
		if (flushFile | f.length() <= 3) {

			Object[][] array = new Object[][] { { "api_name", apiName }, { "params", params }, { "fields", fields } };
			HashMap m = MapUtil.of(array);

			List<JSONArray> jas = postfully(m);

			// Rows are stored in reverse of the API's order, and json2list reads them back in this
			// stored order.
			Collections.reverse(jas);

			System.out.println(jas.size());
			FileUtil.writeUtf8String(JSONUtil.toJsonPrettyStr(jas), f);
			ThreadUtil.sleep(2000);

		}
	}

	public static void tushare2file(Map<String, String> params, String apiName, File f, boolean flushFile) {
		tushare2file(params, apiName, f, flushFile, new HashSet());
	}

	/**
	 * Reads a JSON array of row arrays, as tushare2file writes, and turns each row into a
	 * String[], keeping file order.
	 */
	public static List<String[]> json2list(File f) {
		List<String[]> result = new ArrayList<>();

		JSONArray ja1 = JSONUtil.readJSONArray(f, CharsetUtil.CHARSET_UTF_8);
		for (Object object : ja1) {
			JSONArray ja2 = (JSONArray) object;
			List<String> list = JSONUtil.toList(ja2, String.class);
			String[] segs = Convert.toStrArray(list);
			result.add(segs);
		}

		return result;

	}

}
