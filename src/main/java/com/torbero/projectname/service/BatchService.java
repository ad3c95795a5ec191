/*
 * Zips per-code option data folders and loads daily option quotes from JSON. main walks every
 * entry of BacktestService.configMap, sets BacktestService.code to the entry's onlyCode, runs
 * BacktestService.init(true) again with that code set, logs runtime info and progress, then
 * archives that code's folder. optionDialy2Map reads a JSON array of rows into a map keyed
 * "code-date".
 */
package com.torbero.projectname.service;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.ZipUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONUtil;
import cn.hutool.system.SystemUtil;

import com.torbero.projectname.pojo.OptionDaily;
import com.torbero.projectname.util.LogPrintStream;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

public class BatchService {

	/**
	 * Zero-based progress counter shared across the loop; it is printed and then incremented, so
	 * the first entry logs 0.
	 */
	static int count = 0;

	public static void main(String[] args) {
		BacktestService.init(true);
		int total = BacktestService.configMap.size();
		BacktestService.configMap.values().forEach((jo) -> {

			LogPrintStream.out("", SystemUtil.getRuntimeInfo());
			
			String onlyCode = jo.getStr("onlyCode");

			BacktestService.code = onlyCode;

			BacktestService.init(true);

			LogPrintStream.out("", count++, total);

			zip(onlyCode);
		});
	}

	/**
	 * Writes the archive first and creates the ".success" marker only after ZipUtil.zip returns,
	 * so a failed zip leaves no marker. Passing false keeps the source folder name out of the
	 * archive entries.
	 */
	private static void zip(String onlyCode) {
		File srcFolder = new File("E:/project/qiquans/options", onlyCode);
		File destZipFile = new File("E:/project/qiquans/options_zip_place", onlyCode + ".zip");
		File flag_destZipFile = new File("E:/project/qiquans/options_zip_place", onlyCode + ".zip" + ".success");
		ZipUtil.zip(destZipFile, false, srcFolder);
		try {
			// createNewFile returns false without throwing if the marker already exists; an
			// IOException is only printed.
			flag_destZipFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each row is read as [code, date, close, oi, vol, iv, oid], so code "X" and date "20241127"
	 * give the key "X-20241127".
	 */
	public static void optionDialy2Map(File file, Map<String, OptionDaily> optionDialyMap) {
		JSONArray rows = JSONUtil.readJSONArray(file, Charset.defaultCharset());
		for (Object object : rows) {
			JSONArray row = (JSONArray) object;
			String date = row.getStr(1);
			String code = row.getStr(0);
			String key = code + "-" + date;
			String close = row.getStr(2);
			String oi = row.getStr(3);
			String vol = row.getStr(4);
			String iv = row.getStr(5);
			String oid = row.getStr(6);

			// rows holding only code and date are skipped unless they are for 20241127
			if(2 == row.size()) {
				if (!key.endsWith("20241127")) continue;
				// Zero-filling the five fields lets the kept two-element rows build an OptionDaily
				// with value, oi, vol and iv of 0 and oid 0.
				close = oi = vol = iv = oid = "0";
			}

			// Stops at the first row whose size is neither 7 nor 2 and prints its key and close;
			// rows put before it stay in the map.
			if (7 != row.size() && !(row.size() == 2)) {
				System.out.println(key + "\t" + close);
				return;
			}

			OptionDaily od = OptionDaily.builder().value(Convert.toFloat(close)).oi(Convert.toFloat(oi)).vol(Convert.toFloat(vol)).iv(Convert.toFloat(iv)).oid(Convert.toInt(oid)).build();
			// A later row with the same code and date overwrites the earlier one.
			optionDialyMap.put(key, od);
		}

	}
}
