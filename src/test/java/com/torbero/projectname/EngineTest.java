/*
 * Loads the AU sample data once for the whole class and checks BacktestService's chain building,
 * analysis, single-option lookups and trading-day helpers against values worked out by hand from
 * the sample closes. Every test reads the statics that init fills, so results depend on no other
 * class changing them in between.
 */
package com.torbero.projectname;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.io.FileUtil;

import com.torbero.projectname.pojo.OptionBasic;
import com.torbero.projectname.service.BacktestService;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The option engine's calls on the loaded sample data (AU, 2024-05-08: close 549.8, futures 2406 550.4, 2408 553.0). */
class EngineTest {

	@BeforeAll
	static void load() {
		BacktestService.code = "AU";
		File futureData = new File("options/AU/futureData.json");
		// The one-entry future close file exists only during init: it is written first so init
		// reads it, and deleted in finally so later inits do not.
		FileUtil.writeUtf8String("{\"AU2406.SHF-20240508\":550.4}", futureData);
		try {
			BacktestService.init(true);
		} finally {
			futureData.delete();
		}
	}

	static float price(String tsCode) {
		return BacktestService.optionDialyMap.get(tsCode + "-20240508").getValue();
	}

	@Test
	void backtestPairsCallsAndPutsPerMonthAndMarksTheMoney() {
		Map<String, Object> result = BacktestService.backtest("20240508", null);
		assertEquals("success", result.get("message"));
		assertEquals(549.8f, result.get("startClose"));
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> segs = (List<Map<String, Object>>) result.get("optionSegs");
		// One segment per contract month, 2406 then 2408, each line pairing the call and put of
		// one strike, strikes rising from 544.
		assertEquals(2, segs.size());
		assertEquals(202406, segs.get(0).get("smonth"));
		assertEquals(16, segs.get(0).get("remainDays"));
		@SuppressWarnings("unchecked")
		List<Map<String, OptionBasic>> lines = (List<Map<String, OptionBasic>>) segs.get(0).get("lines");
		OptionBasic call544 = lines.get(0).get("left"), put544 = lines.get(0).get("right");
		assertEquals("AU2406C544.SHF", call544.getTsCode());
		assertEquals("AU2406P544.SHF", put544.getTsCode());
		// the month's future close stands for the underlying: 550.4 - 544
		assertEquals(6.4f, call544.getInnerValue(), 1e-3);
		assertEquals(price("AU2406C544.SHF") - 6.4f, call544.getTimeValue(), 1e-3);
		// The put's inner value is floored at 0, since 544 - 550.4 is negative.
		assertEquals(0f, put544.getInnerValue());
		// exeRate is negative for the in-the-money 544 call and positive for the strike above the
		// future.
		assertTrue(call544.getExeRate() < 0 && lines.get(2).get("left").getExeRate() > 0);
		// 552 is nearest to 550.4, on both sides
		assertTrue(lines.get(1).get("left").isAtm() && lines.get(1).get("right").isAtm());
		assertTrue(!call544.isAtm() && !lines.get(2).get("right").isAtm());
		// the second month uses its own future close, 553.0: 552 is in the money for the call
		@SuppressWarnings("unchecked")
		List<Map<String, OptionBasic>> lines2 = (List<Map<String, OptionBasic>>) segs.get(1).get("lines");
		// 553.0 - 552 = 1.0 for the call; the put at 560 has 560 - 553.0 = 7.0.
		assertEquals(1.0f, lines2.get(1).get("left").getInnerValue(), 1e-3);
		assertEquals(7.0f, lines2.get(2).get("right").getInnerValue(), 1e-3);

		assertEquals(12, BacktestService.analysis("20240508").size());

		// a month without a bar on the day takes the underlying close, 549.8, not the month before's
		List<List<String>> bars2408 = BacktestService.futureBarMap.remove("2408");
		try {
			BacktestService.analysis("20240508");
			// lines2 comes from the earlier backtest call, so analysis updates those same objects:
			// the 552 put now has 552 - 549.8 = 2.2.
			assertEquals(2.2f, lines2.get(1).get("right").getInnerValue(), 1e-3);
		} finally {
			BacktestService.futureBarMap.put("2408", bars2408);
		}
	}

	@Test
	void optionInfoUsesTheUnderlyingClose() {
		// Unlike the chain, the inner values here use the underlying close: 560 - 549.8 = 10.2 for
		// the put, 549.8 - 544 = 5.8 for the call.
		Map<String, Object> info = BacktestService.getOptionInfo("20240508", new String[] { "AU2406P560.SHF", "AU2406C560.SHF" });
		assertEquals(549.8f, info.get("close"));
		OptionBasic put = (OptionBasic) info.get("AU2406P560.SHF");
		assertEquals(10.2f, put.getInnerValue(), 1e-3);
		assertEquals(price("AU2406P560.SHF") - 10.2f, put.getTimeValue(), 1e-3);
		OptionBasic call = BacktestService.getOptionBasicByDateTscode("20240508", "AU2406C544.SHF");
		assertEquals(5.8f, call.getInnerValue(), 1e-3);
		assertEquals("20240508", call.getDate());
		// A day with no data gives null for one option and the no-data message for the info map.
		assertNull(BacktestService.getOptionBasicByDateTscode("20240511", "AU2406C544.SHF"));
		assertEquals("无期权数据", BacktestService.getOptionInfo("20240511", null).get("message"));
	}

	@Test
	void tradingDaysAndRangeOfTheData() {
		assertEquals("2024-05-07", BacktestService.getPreDay("2024-05-08"));
		assertNull(BacktestService.getPreDay("2024-05-06"));
		assertNull(BacktestService.getNextDay("2024-05-10"));
		assertEquals("20240510", BacktestService.veryStartEndDateMap.get("strVeryEndDate"));
		assertEquals(1000, BacktestService.getUnit());
		assertEquals(550.4, BacktestService.getFutureClose("AU2406.SHF-20240508"));
		// segs2OptionBasic reads columns by position: 6 the type, where P selects the asserted
		// name, 8 the exercise price and 13 the delist date.
		List<OptionBasic> obs = BacktestService.segs2OptionBasic(java.util.Collections.singletonList(
				new String[] { "X", "", "n", "", "", "", "P", "", "3.5", "202406", "", "", "20240101", "20240620" }));
		assertEquals("认沽", obs.get(0).getTypeName());
		assertEquals(3.5, obs.get(0).getExePrice());
		assertEquals(20240620, obs.get(0).getDelistDate());
	}
}
