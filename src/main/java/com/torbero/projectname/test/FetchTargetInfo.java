/*
 * Downloads a daily price series from TuShare for one market code and saves it as cps.json under
 * options/<code without its suffix>. main first sets up log output through LogPrintStream, then
 * fetches the index series for a fixed code. fetchFundInfo builds the same request and path but
 * asks for the fund series instead.
 */
package com.torbero.projectname.test;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.map.MapUtil;

import com.torbero.projectname.util.LogPrintStream;
import com.torbero.projectname.util.TuShareUtil;

import java.io.File;
import java.util.Map;

public class FetchTargetInfo {
	
	public static File folder = new File("options");
	public static void main(String[] args) {
		LogPrintStream.init();
		fetchIndexInfo("000852.sh");
	}
	
	private static void fetchIndexInfo(String code) {
		Map<String, String> params =MapUtil.builder("ts_code", code).build();
        String apiName = "index_daily";
        // FileUtil.mainName drops the text after the last dot, so "000852.sh" becomes "000852" and
        // the target file is options/000852/cps.json.
        String mainName = FileUtil.mainName(code);
		File subFolder = new File(folder, mainName);
        File file = new File(subFolder,"cps.json");
        boolean flushFile =true;
        TuShareUtil.tushare2file(params, apiName, file, flushFile);
        
	}
	
	private static void fetchFundInfo(String code) {
		Map<String, String> params =MapUtil.builder("ts_code", code).build();
        String apiName = "fund_daily";
        String mainName = FileUtil.mainName(code);
		File subFolder = new File(folder, mainName);
        File file = new File(subFolder,"cps.json");
        boolean flushFile =true;
        TuShareUtil.tushare2file(params, apiName, file, flushFile);
        
	}

}
