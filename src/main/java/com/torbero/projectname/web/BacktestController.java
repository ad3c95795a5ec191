package com.torbero.projectname.web;

import com.torbero.projectname.service.BacktestService;

import java.util.Collections;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;

@Controller
public class BacktestController {

	/**
	 * The option chain of one day (yyyy-MM-dd, by default the last loaded day).
	 */
	@GetMapping("/admin_option_backtest")
	public String optionBacktest(String date, Model m) {
		Map<String, Object> result = Collections.singletonMap("message", "无期权数据");
		// the data is loaded after the web backend starts
		if (null != BacktestService.dates && !BacktestService.dates.isEmpty()) {
			if (null == date) {
				date = BacktestService.dates.get(BacktestService.dates.size() - 1);
			}
			result = BacktestService.backtest(date.replaceAll("-", ""), null);
			m.addAttribute("preDay", BacktestService.getPreDay(date));
			m.addAttribute("nextDay", BacktestService.getNextDay(date));
		}
		m.addAttribute("date", date);
		m.addAttribute("result", result);
		return "option_backtest";
	}
}
