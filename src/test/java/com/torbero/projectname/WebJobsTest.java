/*
 * Integration tests that start the Spring Boot application on a random port and drive it over HTTP
 * with TestRestTemplate, while the outside servers it calls are answered by StandIn. Once before
 * all tests, the login file and the AU data folder are removed and BacktestService.init runs, so
 * the AU archive and basic.json are downloaded again and loaded into BacktestService's static
 * fields, which the chain page reads. Login state is only the login file: login() writes the first
 * user of stubs/users.json to it, and logout() deletes it after each test, so each test starts
 * logged out.
 */
package com.torbero.projectname;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.io.FileUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.torbero.projectname.service.BacktestService;
import com.torbero.projectname.service.LoginService;
import com.torbero.projectname.util.CheckExpiredDateScheduledTasks;
import com.torbero.projectname.util.Constant;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.scheduling.config.ScheduledTaskHolder;
import org.springframework.scheduling.support.ScheduledMethodRunnable;
import org.springframework.util.LinkedMultiValueMap;

/** The web backend with the data from the stand-in: chain page, login, licence, purchase, request log. */
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class WebJobsTest {
	/**
	 * The downloaded AU archive; its folder is deleted before the tests, so init has to fetch it
	 * again.
	 */
	static File zip = new File(Constant.getAppDataDir(), "options/AU/AU.zip");

	@Autowired
	TestRestTemplate http;
	@Autowired
	ScheduledTaskHolder tasks;

	/**
	 * Runs once before all tests: the login file and the AU data go first, and code is set to AU
	 * before init(false) runs.
	 */
	@BeforeAll
	static void loadFromTheDataServer() {
		Constant.getLoginFile().delete();
		FileUtil.del(zip.getParentFile());
		BacktestService.code = "AU";
		BacktestService.init(false);
	}

	@AfterEach
	void logout() {
		Constant.getLoginFile().delete();
	}

	static void login() {
		// The path is relative to the working directory, so the tests must run from the project
		// root, where stubs/ lives.
		String user = JSONUtil.readJSONArray(new File("stubs/users.json"), StandardCharsets.UTF_8).getJSONObject(0).toString();
		FileUtil.writeUtf8String(user, Constant.getLoginFile());
		new LoginService().attachUniqueInfo();
	}

	@Test
	void backendStartsWithTheRefreshAndLoadsTheDownloadedData() throws Exception {
		// Finds the scheduled task by the name of the method that Spring wraps, freshExpiredInfo.
		assertTrue(tasks.getScheduledTasks().stream().anyMatch(t -> t.getTask().getRunnable() instanceof ScheduledMethodRunnable
				&& ((ScheduledMethodRunnable) t.getTask().getRunnable()).getMethod().getName().equals("freshExpiredInfo")));
		assertTrue(zip.length() > 0);
		assertTrue(new File(zip.getParentFile(), "basic.json").length() > 0);
		assertEquals(new File(Constant.getAppDataDir(), "options").getAbsoluteFile(), BacktestService.folder.getAbsoluteFile());
		assertEquals(60, BacktestService.optionDialyMap.size());
		// A second init must leave the archive untouched; the 50 ms pause lets a rewrite show up
		// as a newer timestamp.
		long downloaded = zip.lastModified();
		Thread.sleep(50);
		BacktestService.init(false);
		assertEquals(downloaded, zip.lastModified());
	}

	@Test
	void chainPageShowsTheDayAndItsNeighbours() {
		String page = http.getForObject("/admin_option_backtest?date=2024-05-08", String.class);
		assertTrue(page.contains("549.8"), page);
		assertTrue(page.contains("到期月 <span>202406</span> 剩余 <span>16</span> 天"), page);
		// 2406 call 544: 550.4 - 544 intrinsic, the rest time value
		float call544 = BacktestService.optionDialyMap.get("AU2406C544.SHF-20240508").getValue();
		// The cell holds the float's own toString, so the expected text is built from the loaded
		// value instead of being written out.
		assertTrue(page.contains("<td>" + call544 + "</td>\n\t\t\t\t\t<td>6.40</td>"), page);
		assertTrue(page.contains("<b>552.0</b><span> (平值)</span>"), page);
		assertTrue(page.contains("href=\"/admin_option_backtest?date=2024-05-07\""));
		assertTrue(page.contains("href=\"/admin_option_backtest?date=2024-05-09\""));
		// Without a date, the page shows 2024-05-10, the last day in the data; 2024-05-11 has no
		// data and gets only the no-data text.
		assertTrue(http.getForObject("/admin_option_backtest", String.class).contains("<b>2024-05-10</b>"));
		String empty = http.getForObject("/admin_option_backtest?date=2024-05-11", String.class);
		assertTrue(empty.contains("无期权数据") && !empty.contains("到期月"));
	}

	@Test
	void loginFileDecidesCheckLoginAndLogoutRemovesIt() {
		assertEquals("false", http.getForObject("/checkLogin", String.class));
		login();
		assertEquals("true", http.getForObject("/checkLogin", String.class));
		// the redirect is followed to the chain page
		assertTrue(http.getForObject("/logout", String.class).contains("<title>期权回测</title>"));
		assertFalse(Constant.getLoginFile().exists());
	}

	@Test
	void licenceServerRefuses() {
		login();
		// fresh() asks the licence server, which refuses, so the expire time stays empty and
		// /expired answers true.
		CheckExpiredDateScheduledTasks.fresh();
		// null until an answer of the licence server is parsed
		assertEquals("", CheckExpiredDateScheduledTasks.getExpireTime());
		assertEquals("true", http.getForObject("/expired", String.class));
	}

	@Test
	void purchaseMakesAnUnpaidOrder() {
		login();
		// The page carries the order number as digits in a hidden outTradeNo field, along with the
		// month price 30; posting that number back returns the order as unpaid.
		String pay = http.getForObject("/joinMember?subType=month", String.class);
		Matcher m = Pattern.compile("name=\"outTradeNo\" value=\"(\\d+)\"").matcher(pay);
		assertTrue(m.find(), pay);
		assertTrue(pay.contains("<td>price</td>") && pay.contains("<td>30</td>"), pay);
		LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
		form.add("outTradeNo", m.group(1));
		JSONObject state = JSONUtil.parseObj(http.postForObject("/queryOrder4weixin_subFromServer", form, String.class));
		assertEquals(m.group(1), state.getStr("outTradeNo"));
		assertFalse(state.getBool("paid"));
	}

	@Test
	void requestsAreTimedAndPagesShowTheLogin() {
		String out = DataJobsTest.captureOut(() -> {
			http.getForObject("/checkLogin?x=1", String.class);
			cn.hutool.core.thread.ThreadUtil.sleep(300); // the line is written after the answer
		});
		// The logged request keeps its query string.
		assertTrue(out.contains("请求统计: GET /checkLogin?x=1 耗时: "), out);
		login();
		assertTrue(http.getForObject("/admin_option_backtest", String.class).contains("<b>测试用户</b>"));
	}
}
