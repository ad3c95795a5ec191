/*
 * Times how long each data folder takes to load. For every subfolder of a fixed data directory, it
 * reads optionDaily_together.json into a map through BatchService.optionDialy2Map, parses the same
 * file again as a JSONArray, and prints the elapsed time.
 */
package com.torbero.projectname.test;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONUtil;

import com.torbero.projectname.pojo.OptionDaily;
import com.torbero.projectname.service.BatchService;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class TestProject {

	public static void main(String[] args) {
	    TimeInterval ti = DateUtil.timer();
		 File file = new File("E:/project/qiquans/option_future_datas");
		 // listFiles returns null when the directory is missing, and the loop below then throws
		 // NullPointerException.
		 File[] files = file.listFiles();
		
		 for (File folder : files) {	
			 File optionDailyFolder  = new File(folder, "optionDailyFolder");
			 
			 File  f = new File(folder,"optionDaily_together.json");
			 Map<String, OptionDaily> optionDialyMap2 =new HashMap<>();
			 BatchService.optionDialy2Map(f, optionDialyMap2);
			 
			 JSONArray ar =JSONUtil.readJSONArray(f, Charset.defaultCharset());
			 
			 // intervalRestart returns the milliseconds since the last restart and resets the
			 // timer, so each printed value covers one folder only.
			 System.out.println(" takes time:" + ti.intervalRestart());
		 }

	}

}
