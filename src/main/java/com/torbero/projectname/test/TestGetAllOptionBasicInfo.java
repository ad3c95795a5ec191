/*
 * Holds the option file locations under options/000852 and a CSV parser for option basic records.
 * parseBasicInfos reads a fixed CSV file and keeps the rows whose name column contains
 * instrumentsName. It then prints those rows as pretty JSON through LogPrintStream. main and
 * initOnOptionDaily have empty bodies.
 */
package com.torbero.projectname.test;

import cn.hutool.core.io.FileUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONUtil;

import com.torbero.projectname.util.LogPrintStream;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TestGetAllOptionBasicInfo {
	public static File folder = new File("options");
	public static File subFolder = new File("options", "000852");

	public static String instrumentsName = "中证1000指数期权";
	public static File optionBasicFile = new File(subFolder, "basic.json");

	public static File optionDailyFolder = new File(subFolder, "optionDailyFolder");

	public static void main(String[] args) {
	}
	
	private static void parseBasicInfos() {
		File file = new File("D:\\Downloads\\ob.csv");
		String content = FileUtil.readString(file, "utf-8");
		System.out.println(content);
		// The lines are split on "\n" only, so a file with CRLF endings keeps a trailing "\r" on
		// its last column.
		String[] lines = content.split("\n");
		System.out.println(lines.length);
		int count = 0;
		JSONArray list = new JSONArray();
		List<String[]> list2 = new ArrayList<String[]>();
		for (String line : lines) {
			// All double quotes are removed before the line is split on commas, so a quoted field
			// that itself holds a comma is cut into two columns.
			line = line.replaceAll("\"", "");
			String[] segs = line.split(",");
			// Each line needs at least three columns, or segs[1] and segs[2] throw
			// ArrayIndexOutOfBoundsException.
			String exchange = segs[1];
			String name = segs[2];
			if (name.contains(instrumentsName)) {
				list2.add(segs);
				count++;
			}
		}

		String result = JSONUtil.toJsonPrettyStr(list2);
		LogPrintStream.out("", result);

	}

	private static void initOptionDaily() {


	}



}
