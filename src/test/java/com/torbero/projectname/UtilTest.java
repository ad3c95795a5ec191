/*
 * Unit tests for the utilities: the zip step with name and extension exclusions, the file cache,
 * object and JSON persistence of OptionDaily maps, the tee print stream, port holding, float
 * rounding, result ordering and the description lookups in Constant. Every test but the cache one
 * works in its own TempDir; the cache test writes into Constant's cache folder and clears its key
 * at the end. Within each test, later assertions rely on files or port state left by earlier
 * calls.
 */
package com.torbero.projectname;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ZipUtil;

import com.torbero.projectname.pojo.OptionDaily;
import com.torbero.projectname.util.Constant;
import com.torbero.projectname.util.FileCacheUtil;
import com.torbero.projectname.util.FloatUtil;
import com.torbero.projectname.util.JsonPersistentUtil;
import com.torbero.projectname.util.ObjectPersistentUtil;
import com.torbero.projectname.util.PortUtil;
import com.torbero.projectname.util.RedirectPintStream;
import com.torbero.projectname.util.ResultComparator;
import com.torbero.projectname.util.ZipUtil4Qiquans;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The zip step, cache and persistence, small utilities. */
class UtilTest {

	@Test
	void zipStepLeavesOutExcludedNamesAndExtensions(@TempDir File dir) throws Exception {
		File src = new File(dir, "build");
		FileUtil.writeUtf8String("x", new File(src, "run.bat"));
		FileUtil.writeUtf8String("x", new File(src, "lib/a.jar"));
		FileUtil.writeUtf8String("x", new File(src, "chromium/cache"));
		FileUtil.writeUtf8String("x", new File(src, "old.zip"));
		File zip = new File(src, "qiquans.zip");
		// Excluding the name chromium and the extension zip leaves two entries, each prefixed with
		// build/; the zip extension also keeps out old.zip and the archive being written into the
		// same folder.
		ZipUtil4Qiquans.zip(new String[] { "chromium" }, src.getPath(), zip.getPath(), false, "zip");
		assertEquals(new TreeSet<>(Arrays.asList("build/lib/a.jar", "build/run.bat")), names(zip));
		// With the flag true, lib excluded and extensions zip and bat, only chromium/cache is
		// expected, now without the build/ prefix, and it replaces the earlier archive.
		ZipUtil4Qiquans.zip(new String[] { "lib" }, src.getPath(), zip.getPath(), true, "zip", "bat");
		assertEquals(new TreeSet<>(Arrays.asList("chromium/cache")), names(zip));
		// what Shell does with it: unzip next to the archive
		ZipUtil.unzip(zip);
		// hutool's unzip extracts into a folder named after the archive, so the entry lands under
		// qiquans next to qiquans.zip.
		assertTrue(new File(src, "qiquans/chromium/cache").isFile());
	}

	/**
	 * Entry names go into a sorted set, so order does not matter; directory entries would show up
	 * too, so the expected sets also say none are written.
	 */
	private static TreeSet<String> names(File zip) throws Exception {
		TreeSet<String> names = new TreeSet<>();
		try (ZipFile zf = new ZipFile(zip)) {
			zf.stream().forEach(e -> names.add(e.getName()));
		}
		return names;
	}

	@Test
	void fileCacheKeepsResultsUntilCleared() {
		String key = FileCacheUtil.makeKey("test", 1.03, null);
		assertEquals("test_1.03_null_", key);
		Constant.getFileCacheFolder().mkdirs();
		Map<String, Object> empty = new HashMap<>();
		empty.put("results", new ArrayList<>());
		// A map whose results list is empty is expected not to be stored, so contain stays false.
		FileCacheUtil.put(key, empty);
		assertFalse(FileCacheUtil.contain(key));
		Map<String, Object> m = new HashMap<>();
		m.put("results", new ArrayList<>(Arrays.asList(1, 2)));
		FileCacheUtil.put(key, m);
		assertTrue(FileCacheUtil.contain(key));
		assertEquals(m, FileCacheUtil.get(key));
		// Clearing with the leading part test_1.03 is expected to drop the full key, after which
		// get gives null.
		FileCacheUtil.clear("test_1.03");
		assertFalse(FileCacheUtil.contain(key));
		assertNull(FileCacheUtil.get(key));
	}

	@Test
	void optionDailyMapsSurviveFilesBothWays(@TempDir File dir) {
		Map<String, OptionDaily> m = new HashMap<>();
		m.put("AU2406C480.SHF-20240501", OptionDaily.builder().value(1.5f).oi(10).vol(3).iv(0.2f).oid(7).build());
		assertEquals(m, ObjectPersistentUtil.m2o(ObjectPersistentUtil.o2m(m)));
		Map<String, Map<String, String>> bad = ObjectPersistentUtil.o2m(m);
		// The text x can't be read back as a float, and m2o is expected to give an empty map
		// rather than a partial one.
		bad.get("AU2406C480.SHF-20240501").put("value", "x");
		assertTrue(ObjectPersistentUtil.m2o(bad).isEmpty());

		File objFile = new File(dir, "o.obj");
		ObjectPersistentUtil.object2file(m, objFile);
		assertEquals(m, ObjectPersistentUtil.file2object(objFile));
		ObjectPersistentUtil.object2fileOnMap(m, objFile);
		assertEquals(m, ObjectPersistentUtil.file2objectOnMap(objFile));
		// An empty file reads back as an empty map rather than failing, as a missing JSON file
		// does below.
		FileUtil.writeUtf8String("", objFile);
		assertEquals(Collections.emptyMap(), ObjectPersistentUtil.file2object(objFile));

		File json = new File(dir, "o.json");
		JsonPersistentUtil.object2JsonFile(m, json);
		assertEquals(m, JsonPersistentUtil.jsonFile2Object(json));
		assertTrue(JsonPersistentUtil.jsonFile2Object(new File(dir, "missing.json")).isEmpty());
	}

	@Test
	void smallUtilities(@TempDir File dir) throws Exception {
		// the tee copies each print once
		java.io.ByteArrayOutputStream mirror = new java.io.ByteArrayOutputStream();
		File teeFile = new File(dir, "tee.txt");
		try (RedirectPintStream tee = new RedirectPintStream(teeFile.getPath(), new java.io.PrintStream(mirror, true))) {
			tee.println("a");
			tee.println(1);
			tee.printf("%d;", 2);
			tee.write("b".getBytes());
		}
		// println ends lines with \n in both copies, and println(int), printf and a raw write each
		// appear exactly once.
		assertEquals("a\n1\n2;b", mirror.toString());
		assertEquals(mirror.toString(), FileUtil.readUtf8String(teeFile));

		int port;
		// Port 0 lets the system pick a free port; the socket is closed again so the port is free
		// for the checks.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		assertTrue(PortUtil.isPortAvailable(port));
		// occupyMainPort keeps the port bound until realeaseMainPort; the second release, with
		// nothing held, must not throw.
		PortUtil.occupyMainPort(port);
		assertFalse(PortUtil.isPortAvailable(port));
		PortUtil.realeaseMainPort();
		assertTrue(PortUtil.isPortAvailable(port));
		PortUtil.realeaseMainPort();

		// Two decimals by default: 1.235f gives 1.24; with one digit, 1.2449f gives 1.2.
		assertEquals(1.24f, FloatUtil.keepRound(1.235f));
		assertEquals(1.2f, FloatUtil.keepRound(1.2449f, 1));

		List<Map<String, Object>> results = new ArrayList<>();
		for (float f : new float[] { 1f, 3f, 2f }) {
			Map<String, Object> m = new HashMap<>();
			m.put("trendIncomeTotal", f);
			results.add(m);
		}
		// Sorts by trendIncomeTotal from high to low: 1, 3, 2 becomes 3, 2, 1.
		results.sort(new ResultComparator());
		assertEquals(3f, results.get(0).get("trendIncomeTotal"));
		assertEquals(1f, results.get(2).get("trendIncomeTotal"));
		assertEquals(0, new ResultComparator().compare(new HashMap<>(), results.get(0)));

		assertEquals("只做空", Constant.getLongShortTypeDesc("onlyShort"));
		assertEquals("未知", Constant.getLongShortTypeDesc(null));
		assertEquals("是", Constant.getUseTunnel2Desc("yes"));
		assertEquals("Ema", Constant.getMaTypeDesc("ema"));
	}
}
