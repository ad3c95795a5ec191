package com.torbero.projectname.service;

import cn.hutool.core.date.DateUtil;

import com.torbero.projectname.pojo.Deal;
import com.torbero.projectname.pojo.OptionDaily;
import com.torbero.projectname.pojo.Pnl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class DealService {
	/**
	 * 计算返回盈亏
	 *
	 * @param deal
	 * 			给出买入卖出细节
	 * @return 某一单的每日盈亏, key 为日期
	 */
	public Map<Date, Float> calcPnls(Deal deal) {
		Map<Date, Float> pnlsCumulative = new LinkedHashMap<>(); // 记录累计盈亏

		Date startDate = deal.getStartDate();
		Date endDate = deal.getEndDate();
		int number = deal.getNumber();

		List<Date> dates = calcDates(startDate, endDate);

		String strStartDate = DateUtil.format(deal.getStartDate(), "yyyyMMdd");
		String startKey = deal.getTsCode() + "-" + strStartDate;

		// The start date must have an entry, otherwise optionDaily is null and getValue throws.
		OptionDaily optionDaily = BacktestService.optionDialyMap.get(startKey);
		int unit = BacktestService.getUnit();

		float startValue = optionDaily.getValue();
		startValue *= unit;

		for (Date date : dates) {
			String strDate = DateUtil.format(date, "yyyyMMdd");
			String key = deal.getTsCode() + "-" + strDate;
			// Days with no price row are skipped, so the cumulative map holds only priced days, in
			// date order.
			if (BacktestService.optionDialyMap.containsKey(key)) {
				float value = BacktestService.optionDialyMap.get(key).getValue();
				value *= unit;
				// Example: start close 1.5, close 1.8, unit 100, number 2 gives (180 − 150) × 2 =
				// 60, and a sell gives −60.
				float pnl = value - startValue;
				pnl *= number;
				// Any operate other than "sell" keeps the buy sign; a null operate throws.
				if(deal.getOperate().equals("sell")) {
					pnl = 0 - pnl;
				}
				pnlsCumulative.put(date, pnl);
			}
		}

		return calcPnls(pnlsCumulative); // 每日盈亏
	}

	/**
	 * Turns cumulative P&L into per-day P&L by differencing neighbours in iteration order.
	 * Example: 0, 30, 20 becomes 0, 30, −10.
	 */
	private Map<Date, Float> calcPnls(Map<Date, Float> pnlsCumulative){
		Map<Date, Float> dailyPnls = new LinkedHashMap<>();
		// 如果输入的累计盈亏为空，直接返回空的每日盈亏
		if (pnlsCumulative == null || pnlsCumulative.isEmpty()) {
			return dailyPnls;
		}
		// 用于保存上一天的累计盈亏
		Float prevValue = null;
		// 遍历累计盈亏 Map
		for (Map.Entry<Date, Float> entry : pnlsCumulative.entrySet()) {
			if (prevValue != null) {
				// 计算每日盈亏
				dailyPnls.put(entry.getKey(), entry.getValue() - prevValue);
			} else {
				// The first day is kept whole, since its cumulative value is already measured from
				// the start price.
				dailyPnls.put(entry.getKey(), entry.getValue());
			}
			// 更新上一天的累计盈亏
			prevValue = entry.getValue();
		}
		return dailyPnls;
	}

	/**
	 * 生成 startDate 和 endDate 之间的所有日期，包含 startDate 和 endDate
	 *
	 * @param strStartDate 起始日期
	 * @param strEndDate 结束日期
	 * @return 起始日期与结束日期之间的所有日期
	 */
	public List<Date> calcDates(String strStartDate, String strEndDate) {
		Date startDate = DateUtil.parse(strStartDate);
		Date endDate = DateUtil.parse(strEndDate);
		return calcDates(startDate, endDate);
	}

	/**
	 * 生成 startDate 和 endDate 之间的所有日期，包含 startDate 和 endDate
	 *
	 * @param startDate 起始日期
	 * @param endDate 结束日期
	 * @return 起始日期与结束日期之间的所有日期
	 */
	public List<Date> calcDates(Date startDate, Date endDate) {
		List<Date> dates = new ArrayList<>();
		// 如果输入的日期有误（为null或者startDate晚于endDate），直接返回空列表
		if (startDate == null || endDate == null || startDate.after(endDate)) {
			return dates;
		}

		// Every generated Date keeps startDate's time of day, and endDate is included only if
		// whole-day steps reach it. A start on the 1st at 09:00 with an end on the 3rd at 00:00
		// yields the 1st and 2nd.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDate);

		// 循环生成起始日期到结束日期之间的所有日期
		while (!calendar.getTime().after(endDate)) {
			dates.add(calendar.getTime());
			calendar.add(Calendar.DAY_OF_MONTH, 1); // 增加一天
		}

		return dates;
	}

	/**
	 * 根据每日盈利情况 pnls，返回每日的累计情况
	 *
	 * @param pnls 每日盈亏（非累计）
	 * @return 返回累计盈亏 List<Pnl>
	 */
	public List<Pnl> calcCumulativePnls(List<Pnl> pnls) {
		// Input must be in date order. Example: daily 30, −10, 5 gives 30, 20, 25.
		List<Pnl> cumulativePnls = new ArrayList<>();

		// 如果输入的每日盈亏为空，直接返回空的累计盈亏
		if (pnls == null || pnls.isEmpty()) {
			return cumulativePnls;
		}

		float cumulativeValue = 0;  // 用于保存当前的累计盈利

		// 遍历每日盈亏列表，累加每日盈利到 cumulativeValue，并添加到结果列表中
		for (Pnl pnl : pnls) {
			cumulativeValue += pnl.getValue();  // 累加当前每日盈亏
			cumulativePnls.add(Pnl.builder()
								  .date(pnl.getDate())
								  .value(cumulativeValue)  // 添加累计后的盈亏
								  .build());
		}

		return cumulativePnls;  // 返回累计盈亏列表
	}


	/**
	 * 汇总计算从 veryStartDate 到 veryEndDate 之间的每日盈利情况
	 *
	 * @param veryStartDate 最早的开始日期
	 * @param veryEndDate 最晚的结束日期
	 * @param allPnls 每次交易的每日盈利数据列表，其中每次交易的盈利数据为一个 Map<Date, Float>
	 * @return 返回从 veryStartDate 到 veryEndDate 的每日盈亏，保存为 List<Pnl>
	 */
	public List<Pnl> calcPnls(Date veryStartDate, Date veryEndDate, List<Map<Date, Float>> allPnls) {
		List<Pnl> result = new ArrayList<>();

		// 如果输入的开始和结束日期有误或交易数据为空，直接返回空的结果
		if (veryStartDate == null || veryEndDate == null || veryStartDate.after(veryEndDate) || allPnls == null) {
			return result;
		}

		// 生成从 veryStartDate 到 veryEndDate 之间的每个日期
		List<Date> dates = calcDates(veryStartDate, veryEndDate);

		// 遍历每一个日期，汇总每天的盈利
		for (Date date : dates) {
			float value = 0f;
			// 遍历所有的交易盈利数据
			for (Map<Date, Float> map : allPnls) {
				// Lookup is by exact Date equality, so a deal's days match only if they share
				// veryStartDate's time of day. Days that no deal covers sum to 0.
				if (map.containsKey(date)) {
					float eachValue = map.get(date);
					value += eachValue;
				}
			}

			// 将汇总的盈利存入结果
			Pnl pnl = Pnl.builder()
						 .date(date)
						 .value(value)  // 保存汇总后的盈利数据
						 .build();
			result.add(pnl);
		}

		return result;
	}

	public Map<String, Date> getVeryStartEndDate(List<Deal> deals){
		Map<String, Date> result = new HashMap<>();
		// 如果deals为空，直接返回一个空的Map
		if (deals == null || deals.isEmpty()) {
			return result;
		}

		// 使用Java 8的Stream API来简化逻辑
		Date veryStartDate = deals.stream()
								  .map(Deal::getStartDate)
								  .filter(Objects::nonNull) // 过滤掉null值
								  .min(Date::compareTo)    // 找到最早的开始日期
								  .orElse(null);           // 如果没有找到，则返回null

		// Start and end may come from different deals, and either is null when every deal lacks
		// that date.
		Date veryEndDate = deals.stream()
								.map(Deal::getEndDate)
								.filter(Objects::nonNull) // 过滤掉null值
								.max(Date::compareTo)     // 找到最晚的结束日期
								.orElse(null);            // 如果没有找到，则返回null

		result.put("veryStartDate", veryStartDate);
		result.put("veryEndDate", veryEndDate);

		return result;
	}
	public void fix(List<Pnl> cumulativePnls){
		for (Pnl cumulativePnl : cumulativePnls) {
			// Scales in place, so calling it again on the same list multiplies by 10000 again.
			cumulativePnl.setValue(cumulativePnl.getValue() * 10000);
		}
	}
}
