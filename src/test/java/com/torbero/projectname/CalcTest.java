/*
 * Checks pure calculations on fixed inputs: BlackScholes prices fed back into both
 * ImpliedVolatility solvers, hand-built option closes through DealService's P&L steps and the
 * chart writer, and 120 months through DataZoomUtil. The P&L test fills BacktestService's static
 * maps itself, replacing them for later tests in the same JVM.
 */
package com.torbero.projectname;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.date.DateUtil;
import cn.hutool.json.JSONObject;

import com.torbero.projectname.pojo.Deal;
import com.torbero.projectname.pojo.OptionDaily;
import com.torbero.projectname.pojo.Pnl;
import com.torbero.projectname.service.BacktestService;
import com.torbero.projectname.service.DealService;
import com.torbero.projectname.util.BlackScholes;
import com.torbero.projectname.util.DataZoomUtil;
import com.torbero.projectname.util.ImpliedVolatility;
import com.torbero.projectname.util.XChartPnlGenerator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Implied volatility, deal P&L and its chart, chart zoom presets. */
class CalcTest {

	@Test
	void bothSolversRecoverTheVolatilityOfACallAndAPut() {
		double S = 1.972, K = 2.0, T = 0.0739, r = 0.019, sigma = 0.27;
		double call = BlackScholes.callPrice(S, K, T, r, sigma);
		double put = BlackScholes.putPrice(S, K, T, r, sigma);
		// put-call parity holds for the model
		assertEquals(call - put, S - K * Math.exp(-r * T), 1e-6);
		for (boolean isCall : new boolean[] { true, false }) {
			double price = isCall ? call : put;
			// Each solver gets tolerance 1e-6 and at most 100 iterations; the check only asks for
			// 1e-3 around the 0.27 that priced the option.
			assertEquals(sigma, ImpliedVolatility.newtonRaphsonIV(S, K, T, r, price, isCall, 1e-6, 100), 1e-3);
			assertEquals(sigma, ImpliedVolatility.bisectionIV(S, K, T, r, price, isCall, 1e-6, 100), 1e-3);
		}
	}

	@Test
	void dealsGiveDailyAndCumulativePnlAndAChart(@TempDir File dir) throws Exception {
		BacktestService.optionDialyMap = new HashMap<>();
		BacktestService.configMap = new HashMap<>();
		// A unit of 100 multiplies each price move: buying 2 when the close goes from 1.5 to 1.8
		// gives 0.3 * 2 * 100 = 60.
		BacktestService.configMap.put(BacktestService.code, new JSONObject().set("unit", 100));
		String code = "AU2406C480.SHF";
		float[] closes = { 1.5f, 1.8f, 0, 1.7f };
		for (int i = 0; i < closes.length; i++) {
			// A zero close means no quote: no key is written, so the third day has no price.
			if (closes[i] != 0)
				BacktestService.optionDialyMap.put(code + "-2024050" + (i + 1), OptionDaily.builder().value(closes[i]).build());
		}
		Date d1 = DateUtil.parse("20240501"), d4 = DateUtil.parse("20240504");
		DealService ds = new DealService();
		Map<Date, Float> buy = ds.calcPnls(Deal.builder().tsCode(code).operate("buy").number(2).startDate(d1).endDate(d4).build());
		// the day without a price (3rd) is skipped: daily 0, 60, -20
		assertEquals(Arrays.asList(0f, 60f, -20f), new ArrayList<>(buy.values()));
		Map<Date, Float> sell = ds.calcPnls(Deal.builder().tsCode(code).operate("sell").number(1).startDate(d1).endDate(d4).build());
		assertEquals(Arrays.asList(0f, -30f, 10f), new ArrayList<>(sell.values()));

		// The sum has one Pnl per calendar day in range, four, with the unpriced day counted as 0;
		// day two is 60 - 30 = 30.
		List<Pnl> sum = ds.calcPnls(d1, d4, Arrays.asList(buy, sell));
		assertEquals(4, sum.size());
		assertEquals(30f, sum.get(1).getValue());
		assertEquals(0f, sum.get(2).getValue());
		// The running total of 0, 30, 0, -10 is 0, 30, 30, 20.
		List<Pnl> cumulative = ds.calcCumulativePnls(sum);
		assertEquals(20f, cumulative.get(3).getValue());
		ds.fix(cumulative);
		assertEquals(200000f, cumulative.get(3).getValue());
		assertEquals(d4, ds.getVeryStartEndDate(Arrays.asList(Deal.builder().startDate(d1).endDate(d4).build())).get("veryEndDate"));

		File chart = new File(dir, "pnl.jpg");
		// The chart file is read back: a filled series gives a 1600-pixel-wide image, while an
		// empty list still writes a file, only one pixel wide.
		XChartPnlGenerator.generatePnlChart(cumulative, chart.getPath(), "pnl");
		BufferedImage image = ImageIO.read(chart);
		assertEquals(1600, image.getWidth());
		File blank = new File(dir, "blank.jpg");
		XChartPnlGenerator.generatePnlChart(Collections.emptyList(), blank.getPath(), "pnl");
		assertEquals(1, ImageIO.read(blank).getWidth());
	}

	@Test
	void zoomPresetsArePercentagesOfTheDateList() {
		// Ten years of first-of-month dates, 120 entries, so index i sits at i * 100 / 120
		// percent.
		List<String> dates = new ArrayList<>();
		for (int y = 2015; y <= 2024; y++)
			for (int m = 1; m <= 12; m++)
				dates.add(String.format("%d-%02d-01", y, m));
		List<Map<String, String>> zooms = DataZoomUtil.calcDataZooms(dates);
		assertEquals(11, zooms.size());
		Map<String, String> all = zooms.get(0);
		assertEquals(mapOf("所有", "0"), all);
		// 10 years before 2024-12-01 lies before the list: position 0
		assertEquals("0.0", zooms.get(1).get("start"));
		// 1 year back is 2023-12-01, index 107 of 120
		assertEquals("1年", zooms.get(6).get("desc"));
		// 107 * 100.0 / 120 is 89.1666..., compared as the text String.valueOf gives.
		assertEquals(String.valueOf(107 * 100.0 / 120), zooms.get(6).get("start"));
		// this year starts at 2024-01-01, index 108
		assertEquals("90.0", zooms.get(10).get("start"));
		assertTrue(zooms.stream().allMatch(z -> "100".equals(z.get("end"))));
	}

	private static Map<String, String> mapOf(String desc, String start) {
		Map<String, String> m = new HashMap<>();
		m.put("desc", desc);
		m.put("start", start);
		m.put("end", "100");
		return m;
	}
}
