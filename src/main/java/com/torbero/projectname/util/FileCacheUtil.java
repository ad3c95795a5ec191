/*
 * Caches result maps as Java-serialized files named "<key>.obj" in Constant.getFileCacheFolder(),
 * with keys built by makeKey. When useCache is off, put, get and contain do nothing, return null
 * or return false; a missing or empty file counts as absent. When new data arrives,
 * cleanCausedByNewDataDownloaded deletes the cache files.
 */
package com.torbero.projectname.util;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.json.JSONUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class FileCacheUtil {
	public static boolean useCache = true;

	/**
	 * Appends an underscore after each param, so ("ma", 1.03, null) gives "ma_1.03_null_", and no
	 * params give "".
	 */
	public static String makeKey(Object... params) {
		StringBuffer sb = new StringBuffer();
		if (null == params || 0 == params.length)
			return sb.toString();
		for (Object param : params) {
			sb.append(param);
			sb.append("_");
		}
		return sb.toString();

	}

	/**
	 * Exports one cached entry's results as pretty JSON to a fixed path; on a cache miss get
	 * returns null and m.get throws.
	 */
	public static void main(String[] args) {
		String key1 = "ma_single_param_favor-f7c34d09-6ab8-4d9d-84a7-4813a21b6e15_1.03_1.0_null_null_20";
		String key2 = "ma_single_param_stock_1.01_1.0_null_null_20";
		String key = key1;
		Map m = get(key);
		List results = (List) m.get("results");
		System.out.println(results.size());
		String fc = JSONUtil.toJsonPrettyStr(results);
		File file = new File("e:/project/qiquans/fileCache", key + ".json");
		FileUtil.writeUtf8String(fc, file);

	}

	public static void clearAll() {

		File[] files = Constant.getFileCacheFolder().listFiles();
		if (null != files) {
			for (File file : files) {
				file.delete();
			}
		}

	}

	public static void cleanCausedByNewDataDownloaded() {
		clearAll();

		new Thread() {
			@Override
			public void run() {
				// 删除超过70分钟的缓存文件
				File folder = Constant.getFileCacheFolder();
				// Creating the folder first keeps listFiles from returning null.
				if (!folder.exists())
					folder.mkdirs();
				File[] files = folder.listFiles();
				for (File file : files) {
					long gap = System.currentTimeMillis() - file.lastModified();
					// Minutes are truncated: a file 70 min 59 s old gives 70 and is kept.
					int minuts = (int) (gap / 1000 / 60);
					if (minuts > 70) {
						System.out.println("file is out of time, delete it!" + file);
						file.delete();
					}

				}

			}
		}.start();
	}

	/**
	 * Only maps whose "results" entry is a non-empty List are written. Being synchronized on the
	 * class keeps two puts from writing at the same time.
	 */
	public synchronized static void put(String key, Map m) {
		if (!useCache)
			return;
		if (null == m)
			return;
		if (null == m.get("results"))
			return;
		if (((List) m.get("results")).isEmpty())
			return;

		try {
			System.out.println("thread:" + Thread.currentThread().getName());
			File file = new File(Constant.getFileCacheFolder(), key + ".obj");
			// serialized in memory first, so a failure leaves no open handle and no partial file
			FileUtil.writeBytes(ObjectUtil.serialize(m), file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the cache is off, the file is missing or empty, or deserialization fails,
	 * so callers cannot tell a miss from an unreadable file.
	 */
	public static Map get(String key) {
		if (!useCache)
			return null;
		File file = new File(Constant.getFileCacheFolder(), key + ".obj");
		if (0 == file.length())
			return null;
		try {
			System.out.println("cache hit! key =" + key);

			Map m = ObjectUtil.deserialize(FileUtil.readBytes(file));
			return m;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Deletes every file whose name contains id anywhere, so a short id can match unrelated keys.
	 */
	public static void clear(String id) {
		File folder = Constant.getFileCacheFolder();
		File[] files = folder.listFiles();
		for (File file : files) {
			if (file.getName().contains(id)) {
				file.delete();
			}
		}
	}

	public static boolean contain(String key) {
		if (!useCache)
			return false;
		File file = new File(Constant.getFileCacheFolder(), key + ".obj");
		return 0 != file.length();
	}
}
