/*
 * Runs the data jobs end to end on the sample data: BacktestService.init with its two cache files,
 * BatchService row parsing, TuShareUtil fetching, the AKTools server and the release download.
 * Tests write fixed relative paths and BacktestService's statics, so they expect the project
 * folder as working directory and leave that state for other classes.
 */
package com.torbero.projectname;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONUtil;

import com.torbero.projectname.pojo.OptionDaily;
import com.torbero.projectname.service.BacktestService;
import com.torbero.projectname.service.BatchService;
import com.torbero.projectname.util.AKToolUtil;
import com.torbero.projectname.util.DownloadUtil;
import com.torbero.projectname.util.TestAkshare;
import com.torbero.projectname.util.TuShareUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Batch init, TuShare fetch, AKTools, data release update, against the stand-ins. */
class DataJobsTest {

	/**
	 * Swaps System.out for an autoflushing buffer, restores the old stream in finally even when r
	 * throws, and decodes the captured bytes as UTF-8.
	 */
	static String captureOut(Runnable r) {
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			r.run();
		} finally {
			System.setOut(old);
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	void localInitFillsEveryMapAndWritesThenReadsTheCaches() {
		BacktestService.code = "AU";
		// Both caches are removed first, so this init has to build them from the source files.
		FileUtil.del("options/AU/optionDialyMapFile");
		FileUtil.del("options/AU/futureBarMapFile");
		BacktestService.init(true);
		// 12 options over 5 trading days give 12 * 5 = 60 daily rows.
		assertEquals(60, BacktestService.optionDialyMap.size());
		assertEquals(5, BacktestService.dates.size());
		assertEquals(558.6f, BacktestService.underlyingMap.get("20240510"));
		assertEquals("2024-05-08", BacktestService.getNextDay("2024-05-07"));
		assertEquals("20240506", BacktestService.veryStartEndDateMap.get("strVeryStartDate"));
		assertEquals(12, BacktestService.optionBasicsMap.size());
		assertEquals("20240524", BacktestService.futureMonthDelistMap.get("202406"));
		assertEquals("20231225", BacktestService.futureMonthListMap.get("202406"));
		assertEquals(5, BacktestService.futureBarMap.get("2408").size());
		assertEquals(0.1765, BacktestService.call_ivMap.get("20240510").getValue());
		assertEquals(2, BacktestService.futureCategoryMap.size());
		File cache = new File("options/AU/optionDialyMapFile");
		assertTrue(cache.length() > 0 && new File("options/AU/futureBarMapFile").length() > 0);

		// a second init reads the caches: a changed cache shows
		Map<String, OptionDaily> one = new LinkedHashMap<>();
		one.put("AU2406C544.SHF-20240506", OptionDaily.builder().value(99f).build());
		// Overwriting the cache with one entry proves the second init reads the cache: the map
		// equals that single entry, not the 60 source rows.
		com.torbero.projectname.util.ObjectPersistentUtil.object2file(one, cache);
		BacktestService.init(true);
		assertEquals(one, BacktestService.optionDialyMap);
		FileUtil.del(cache);
	}

	@Test
	void optionDailyRowsSkipShortRowsAndStopAtABadRow(@TempDir File dir) {
		File f = new File(dir, "together.json");
		FileUtil.writeUtf8String("[[\"A\",\"20241125\",1.5,10,2,0.2,1],[\"A\",\"20241126\"],[\"B\",\"20241126\",2.5,10,2,0.2,2],"
				+ "[\"A\",\"20241127\"],[\"C\",\"20241128\",3,10,2,0.2,3],[\"D\",\"20241128\",3],[\"E\",\"20241128\",3,10,2,0.2,3]]", f);
		// A LinkedHashMap keeps arrival order, so the key list shows which rows were read and in
		// which order; the three-field D row ends reading, so E never arrives.
		Map<String, OptionDaily> m = new LinkedHashMap<>();
		BatchService.optionDialy2Map(f, m);
		// the short 20241127 row is kept at 0 and the rows after it are read, up to the bad row
		assertEquals(Arrays.asList("A-20241125", "B-20241126", "A-20241127", "C-20241128"), new ArrayList<>(m.keySet()));
		assertEquals(0f, m.get("A-20241127").getValue());
		assertEquals(2.5f, m.get("B-20241126").getValue());
		assertEquals(2, m.get("B-20241126").getOid());
	}

	@Test
	void tushareRowsAreFetchedAndWrittenOldestFirst(@TempDir File dir) {
		File f = new File(dir, "cps.json");
		Map<String, String> params = MapUtil.builder("ts_code", "000852.sh").build();
		// false means an existing file is kept; here the file is new, so the rows are fetched.
		TuShareUtil.tushare2file(params, "index_daily", f, false);
		List<String[]> rows = TuShareUtil.json2list(f);
		assertEquals(5, rows.size());
		// The stored code is upper case though the request used lower case, and row 0 holds the
		// earliest day, row 4 the latest.
		assertEquals("000852.SH", rows.get(0)[0]);
		assertEquals("20240506", rows.get(0)[1]);
		assertEquals("20240510", rows.get(4)[1]);

		// an existing file is fetched again only when asked
		FileUtil.writeUtf8String("[[\"x\",\"1\"]]", f);
		TuShareUtil.tushare2file(params, "index_daily", f, false);
		assertEquals(1, TuShareUtil.json2list(f).size());
		HashSet<String> fields = new HashSet<>();
		fields.add("trade_date");
		// true fetches again over the hand-written row, and the field set trims each row to
		// trade_date alone.
		TuShareUtil.tushare2file(MapUtil.builder("ts_code", "399006.SZ").build(), "index_daily", f, true, fields);
		assertEquals("[\"20240506\"]", JSONUtil.toJsonStr(TuShareUtil.json2list(f).get(0)));
		// a null value (list_price) keeps its column, so list_date stays at index 12
		TuShareUtil.tushare2file(MapUtil.builder("ts_code", "IO2406-C-3600.CFX").build(), "opt_basic", f, true);
		assertEquals("20240422", TuShareUtil.json2list(f).get(0)[12]);

		assertEquals(10.7f, TuShareUtil.getClose("000001.SZ", "20240510"));
		assertEquals(0f, TuShareUtil.getClose("000001.SZ", "20240511"));
		assertTrue(TuShareUtil.isOpen("20240506"));
		assertFalse(TuShareUtil.isOpen("20240504"));
	}

	@Test
	void akshareDataSetIsAnsweredWhenTheServerRuns() {
		// Starts the server only if its port is free and waits up to 60 seconds for it, so a
		// running server is reused.
		AKToolUtil.init();
		String out = captureOut(() -> TestAkshare.main(new String[0]));
		// The captured text may carry other output before the JSON, so parsing starts at the first
		// bracket.
		JSONArray rows = JSONUtil.parseArray(out.substring(out.indexOf('[')).trim());
		assertEquals(5, rows.size());
		assertEquals("2024-05-10", rows.getJSONObject(4).getStr("date"));
	}

	@Test
	void releaseIsDownloadedOnceAndLastModifiedRecorded() throws Exception {
		// Deleting the download folder makes the first check see the release as new.
		FileUtil.del(new File("download"));
		String first = captureOut(DownloadUtil::checkDownloadOnce);
		assertTrue(first.contains("发现数据有更新"), first);
		assertTrue(new File("download/release/statis.json").isFile());
		assertTrue(new File("download/release.zip.timeStamp").length() > 0);
		// A second check with the recorded time stamp must report the data as current.
		String second = captureOut(DownloadUtil::checkDownloadOnce);
		assertTrue(second.contains("数据已经是最新"), second);

		File zip = DownloadUtil.getReleaseZipFile();
		DownloadUtil.changeFileUpdatedTime(DownloadUtil.releaseZipUrl, zip);
		String recorded = FileUtil.readUtf8String(new File("download/release.zip_lastModified.txt"));
		// Dividing by 1000 and multiplying back drops milliseconds, matching the second-precision
		// text: 12345 ms becomes 12000.
		long newest = new File("stubs/cdn/backtest/release/statis.json").lastModified() / 1000 * 1000;
		assertEquals(DateUtil.format(new java.util.Date(newest), "yyyy-MM-dd HH:mm:ss"), recorded);
	}
}
