/*
 * Loads one underlying's option and futures data from local files into static maps, then answers
 * per-day queries about the contracts listed on a date. init picks the folders, may refresh a
 * downloaded zip, and then runs the loaders in a fixed order, because later loaders read maps that
 * earlier ones fill: the option list comes before the month list/delist maps, which come before
 * the futures bars. The daily option map comes before the date range, and the closes come before
 * the next/previous day maps. analysis pairs each day's calls and puts and sets their prices,
 * intrinsic and time values, and strike distance. backtest groups these pairs by month and marks
 * the at-the-money strike. storeIVs writes percentile ranks for an implied-volatility series that
 * calcIV computes.
 */
package com.torbero.projectname.service;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IORuntimeException;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.ZipUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;
import cn.hutool.system.SystemUtil;

import com.torbero.projectname.pojo.IV;
import com.torbero.projectname.pojo.OptionBasic;
import com.torbero.projectname.pojo.OptionDaily;
import com.torbero.projectname.util.AppDataUtil;
import com.torbero.projectname.util.DownloadUtil;
import com.torbero.projectname.util.ImpliedVolatility;
import com.torbero.projectname.util.LogPrintStream;
import com.torbero.projectname.util.ObjectPersistentUtil;
import com.torbero.projectname.util.TuShareUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds all state in static fields, so every query sees whatever the last init call loaded, and
 * only one underlying code is active at a time.
 */
public class BacktestService {

    /**
     * Root of the per-code data folders: the working directory when init is called with initLocal
     * true, the app-data directory otherwise.
     */
    public static File folder;
    public static File configFile;
    /**
     * A relative path, so it is resolved against the process working directory rather than against
     * folder.
     */
    public static File option_future_datas_folder = new File("option_future_datas");
    /**
     * Selects both the config entry and the subfolder name; every file path is derived from it
     * inside init, so it must be set before init runs.
     */
    public static String code = "AU";
    public static File subFolder;
    public static File option_future_datas_folder_subFolder;

    /**
     * Chooses which source columns bars(File) and underlying2Map read; init resets it to false on
     * every call.
     */
    public static boolean underlyingTypeIsETF = false;

    public static File callIVsFile;
    public static File putIVsFile;
    public static File IVXsFile;
    public static File closePointFile;
    public static File futureDataFile;
    public static File optionBasicFile;
    public static File optionDailyFolder;
    public static File optionDaily_togetherFile;
    public static File futureDailyFolder;
    /**
     * Serialized cache of optionDialyMap; when it is non-empty it is read back instead of
     * rebuilding the map from the daily JSON.
     */
    public static File optionDialyMapFile;
    /**
     * Serialized cache of futureBarMap, holding bars already trimmed to each month's listing
     * window.
     */
    public static File futureBarMapFile;
    /**
     * Keyed by "tsCode-yyyyMMdd"; veryStartEndDateMap parses the part after the last dash as the
     * trade date.
     */
    public static Map<String, OptionDaily> optionDialyMap;
    /**
     * Underlying close per trade day, keyed by yyyyMMdd; analysis, backtest and getOptionInfo all
     * treat a missing key as "no data for that day".
     */
    public static Map<String, Float> underlyingMap;
    /**
     * Trade days in yyyy-MM-dd form, in the same order as the close-point file; nextDayMap and
     * preDayMap are built from adjacent entries.
     */
    public static List<String> dates;
    public static Map<String, String> nextDayMap;
    public static Map<String, String> preDayMap;
    public static Map<String, Double> futureDataMap;
    /**
     * Holds only the keys "strVeryStartDate" and "strVeryEndDate" as yyyyMMdd strings, or is empty
     * when there is no daily option data.
     */
    public static Map<String, String> veryStartEndDateMap;
    public static Map<String, JSONObject> configMap;
    /**
     * Exchange name mapped to "onlyCode_name" entries, with exchanges in a fixed display order.
     */
    public static Map<String, List<String>> futureCategoryMap;
    /**
     * Contract month (yyyyMM as a string) mapped to the latest delist date seen for it;
     * fixFutureBar uses it as the inclusive end of a bar window.
     */
    public static Map<String, String> futureMonthDelistMap;
    /**
     * Contract month mapped to the earliest list date seen for it; fixFutureBar uses it as the
     * inclusive start of a bar window.
     */
    public static Map<String, String> futureMonthListMap;
    /**
     * Keyed by the futures file's main name, which fetchFutureClose expects to be yyMM; each bar
     * is [yyyy/MM/dd date, then price columns].
     */
    public static Map<String, List<List<String>>> futureBarMap;
    public static Map<String, IV> call_ivMap;
    public static Map<String, IV> put_ivMap;
    public static Map<String, IV> ivMap;
    /**
     * Holds the same OptionBasic instances as optionBasicsList, so the values that analysis and
     * getOptionBasicByDateTscode write into them are shared and reflect the most recent call.
     */
    public static Map<String, OptionBasic> optionBasicsMap;
    public static List<List<String>> bars;
    public static List<OptionBasic> optionBasicsList;

    /**
     * Any exception stops the loader chain at that step, and the maps after it stay empty; the
     * exception is only printed.
     */
    public static void init(boolean initLocal) {
        try {
            LogPrintStream.init();
            String currentDir = SystemUtil.getUserInfo().getCurrentDir();
            String appDataDir = AppDataUtil.getAppDataDir();
            LogPrintStream.out("currentDir", currentDir);
            LogPrintStream.out("appDataDir", appDataDir);

            if (initLocal) {
                folder = new File(currentDir, "options");
            } else {
                folder = new File(appDataDir, "options");
            }
            // The config file is always read from the working directory, even when data comes from
            // the app-data folder.
            configFile = new File(currentDir, "config.json");

            LogPrintStream.out("folder", folder.getAbsoluteFile());
            subFolder = new File(folder, code);
            if (!initLocal) {
                // Only the app-data path is refreshed from the network; a local run uses whatever
                // files already sit in the folder.
                freshZip(subFolder);
            }
            option_future_datas_folder_subFolder = new File(option_future_datas_folder, code);
            underlyingTypeIsETF = false;
            callIVsFile = new File(subFolder, "call_IVs.csv");
            putIVsFile = new File(subFolder, "put_IVs.csv");
            IVXsFile = new File(subFolder, "IVXs.csv");
            closePointFile = new File(subFolder, "cps.json");
            futureDataFile = new File(subFolder, "futureData.json");
            optionBasicFile = new File(subFolder, "basic.json");
            optionDailyFolder = new File(option_future_datas_folder_subFolder, "optionDailyFolder");
            optionDaily_togetherFile = new File(option_future_datas_folder_subFolder, "optionDaily_together.json");
            futureDailyFolder = new File(option_future_datas_folder_subFolder, "futureDailyFolder");
            // Each init replaces every collection with a new, empty one, so switching code and
            // calling init again leaves no data from the previous underlying.
            optionDialyMap = new LinkedHashMap<>();
            optionDialyMapFile = new File(subFolder, "optionDialyMapFile");
            futureBarMapFile = new File(subFolder, "futureBarMapFile");

            underlyingMap = new HashMap<>();
            nextDayMap = new HashMap<>();
            preDayMap = new HashMap<>();
            dates = new ArrayList<>();
            futureDataMap = new HashMap<>();
            veryStartEndDateMap = new HashMap<>();
            configMap = new HashMap<>();
            futureCategoryMap = new LinkedHashMap<>();
            bars = new ArrayList<>();
            futureMonthDelistMap = new TreeMap<>();
            futureMonthListMap = new TreeMap<>();
            futureBarMap = new TreeMap<>();
            call_ivMap = new HashMap<>();
            put_ivMap = new HashMap<>();
            ivMap = new HashMap<>();
            optionBasicsList = new ArrayList<>();
            optionBasicsMap = new HashMap<>();
            TimeInterval ti = DateUtil.timer();
            LogPrintStream.init();
            // Order matters: month list/delist maps need optionBasicsList, futureBars needs both
            // month maps to trim bars, and veryStartEndDateMap needs optionDialyMap.
            configMap();
            futureCategoryMap();
            optionBasicsList();
            optionDialy2Map();
            veryStartEndDateMap();
            underlying2Map();
            futureDataMap();
            optionBasicsMap();
            futureMonthListMap();
            futureMonthDelistMap();
            bars();
            futureBars();
            // Runs last; if an IV file is missing, the read fails here after all other maps are
            // already loaded.
            initIVs();
            System.out.println(code + "'s init takes time:" + ti.intervalRestart());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the local zip with the remote copy through DownloadUtil; when the check reports it
     * as not updated, downloads it, records its timestamp, then unzips it into subFolder. Failures
     * are printed, and init goes on with whatever files already exist.
     */
    private static void freshZip(File subFolder) {
        try {
            File zipFile = new File(subFolder, subFolder.getName() + ".zip");
            String zipUrl = "https://static.options-data.example/options/" + zipFile.getName();
            boolean updated = DownloadUtil.checkDataFileIsUpdated(zipUrl, zipFile);
            if (!updated) {
                HttpUtil.downloadFile(zipUrl, zipFile);
                DownloadUtil.updateDataFilesTimeStamp(zipUrl, zipFile);
                ZipUtil.unzip(zipFile, subFolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        // Runs the app-data path, which includes the zip refresh.
        init(false);
    }

    /**
     * configMap must already be loaded; for a code with no config entry, get(code) yields null and
     * the chained lookup throws.
     */
    public static int getUnit() {
        return Convert.toInt(configMap.get(code).get("unit"));
    }

    /**
     * Groups config entries by exchange, skipping those with no optionStartDate, sorts each group
     * by onlyCode, and then keeps only the exchanges named in the fixed list, in that list's
     * order; entries under any other exchange name are dropped.
     */
    private static void futureCategoryMap() {
        futureCategoryMap.clear();
        JSONArray ja = JSONUtil.readJSONArray(configFile, Charset.forName("utf-8"));
        Map<String, List<JSONObject>> exchangeMap = new HashMap<>();
        for (Object object : ja) {
            JSONObject jo = (JSONObject) object;

            String exchange = jo.getStr("exchange");

            // The two exchange names get the " (ETF)" suffix so they match the keys in the fixed
            // ordering list below.
            if ("深圳交易所".equals(exchange)) {
                exchange = exchange + " (ETF)";
            }
            if ("上海交易所".equals(exchange)) {
                exchange = exchange + " (ETF)";
            }

            String optionStartDate = jo.getStr("optionStartDate");
            if (optionStartDate == null) {
                continue;
            }

            if (!exchangeMap.containsKey(exchange)) {
                exchangeMap.put(exchange, new ArrayList<>());
            }

            exchangeMap.get(exchange).add(jo);
        }

        for (Map.Entry<String, List<JSONObject>> entry : exchangeMap.entrySet()) {
            String exchange = entry.getKey();
            List<JSONObject> futures = entry.getValue();
            futures.sort(Comparator.comparing(e -> e.getStr("onlyCode")));
            List<String> formattedFutures = new ArrayList<>();
            for (JSONObject future : futures) {
                String onlyCode = future.getStr("onlyCode");
                String name = future.getStr("name");
                formattedFutures.add(onlyCode + "_" + name);
            }
            futureCategoryMap.put(exchange, formattedFutures);
        }

        String[] exchanges = {
                "上海交易所 (ETF)",
                "深圳交易所 (ETF)",
                "中国金融期货交易所",
                "大连商品交易所",
                "郑州商品交易所",
                "上海期货交易所",
                "广州期货交易所",
                "上海国际能源交易中心"
        };
        // A LinkedHashMap keeps the insertion order, so for example an ETF exchange present in the
        // config is listed before any futures exchange, whatever order the config file used.
        Map<String, List<String>> sortedMap = new LinkedHashMap<>();
        for (String exchange : exchanges) {
            if (futureCategoryMap.containsKey(exchange)) {
                sortedMap.put(exchange, futureCategoryMap.get(exchange));
            }
        }
        futureCategoryMap.clear();
        futureCategoryMap.putAll(sortedMap);
    }

    /**
     * Indexes every config entry by onlyCode; when two entries share a code, the later one in the
     * file wins.
     */
    private static void configMap() {
        configMap.clear();
        JSONArray ja = JSONUtil.readJSONArray(configFile, Charset.forName("utf-8"));
        for (Object object : ja) {
            JSONObject jo = (JSONObject) object;
            String onlyCode = jo.getStr("onlyCode");
            configMap.put(onlyCode, jo);
        }
        int unit = configMap.get("LG").getInt("unit");
    }

    /**
     * Finds the earliest list date per contract month; for example, list dates 20230105 and
     * 20221201 for month 202303 leave 20221201.
     */
    private static void futureMonthListMap() {
        futureMonthListMap.clear();
        Map<Integer, Integer> tempMap = new HashMap<>();
        for (OptionBasic ob : optionBasicsList) {
            int sMonth = ob.getSMonth();
            int listDate = ob.getListDate();
            // Skips a contract whose list date is not earlier than the one already kept, so ties
            // keep the first contract seen.
            if (tempMap.containsKey(sMonth) && listDate >= tempMap.get(sMonth)) {
                continue;
            }
            tempMap.put(sMonth, listDate);
        }
        for (Map.Entry<Integer, Integer> entry : tempMap.entrySet()) {
            futureMonthListMap.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
    }

    /**
     * Overwrites per month, so the delist date of the last contract in list order wins.
     */
    private static void futureMonthDelistMapOld() {
        futureMonthDelistMap.clear();
        for (OptionBasic ob : optionBasicsList) {
            futureMonthDelistMap.put(String.valueOf(ob.getSMonth()), String.valueOf(ob.getDelistDate()));
        }
    }

    /**
     * Collects every delist date per month and keeps the maximum, logging a notice when a month
     * has more than one distinct date.
     */
    private static void futureMonthDelistMap() {
        futureMonthDelistMap.clear();
        Map<String, List<String>> tempMap = new HashMap<>();
        for (OptionBasic ob : optionBasicsList) {
            String sMonth = String.valueOf(ob.getSMonth());
            String delistDate = String.valueOf(ob.getDelistDate());

            tempMap.computeIfAbsent(sMonth, k -> new ArrayList<>()).add(delistDate);
        }
        for (Map.Entry<String, List<String>> entry : tempMap.entrySet()) {
            String sMonth = entry.getKey();
            List<String> delistDates = entry.getValue();
            if (delistDates != null && !delistDates.isEmpty()) {
                // String comparison matches date order here because the ints format as eight-digit
                // yyyyMMdd; for example, "20240626" is greater than "20240621".
                String maxDelistDate = Collections.max(delistDates, Comparator.naturalOrder());
                futureMonthDelistMap.put(sMonth, maxDelistDate);
                Set<String> uniqueDates = new HashSet<>(delistDates);
                if (uniqueDates.size() > 1) {
                    LogPrintStream.out("注意", "s_month: " + sMonth + " 有多个delistDate: " + uniqueDates + ", 已选择最大的: " + maxDelistDate);
                }
            }
        }
    }

    /**
     * Each top-level key's value is converted to Double; a missing or unreadable file is logged
     * and leaves the map empty instead of stopping init.
     */
    private static void futureDataMap() {
        try {
            futureDataMap.clear();
            JSONObject jo = JSONUtil.readJSONObject(futureDataFile, Charset.forName("utf-8"));
            Set<String> keys = jo.keySet();
            for (String key : keys) {
                Object value = jo.get(key);
                Double close = Convert.toDouble(value);
                futureDataMap.put(key, close);
            }
        } catch (IORuntimeException e) {
            LogPrintStream.out("", e);
        }
    }

    /**
     * Reuses the cache file when it has content; File.length is 0 for a missing file, so a missing
     * cache triggers a rebuild. A rebuild reads every file in futureDailyFolder, trims it with
     * fixFutureBar and writes the cache. Cached bars keep the trimming from when they were built,
     * even if the option data changes later.
     */
    private static void futureBars() {
        futureBarMap.clear();
        if (futureBarMapFile.length() != 0) {
            futureBarMap = (Map<String, List<List<String>>>) ObjectPersistentUtil.file2object(futureBarMapFile);
            return;
        }
        // listFiles returns null when the folder is missing, and the loop then throws; init
        // catches that and stops the remaining loaders.
        File[] files = futureDailyFolder.listFiles();
        for (File file : files) {
            String mainName = FileUtil.mainName(file);
            List<List<String>> bars = bars(file);
            bars = fixFutureBar(bars, mainName);
            futureBarMap.put(mainName, bars);
        }
        ObjectPersistentUtil.object2file(futureBarMap, futureBarMapFile);
    }

    /**
     * Maps a file name like "2406" to month "202406" and trims its bars to that month's option
     * listing window; months without option contracts keep every bar.
     */
    private static List<List<String>> fixFutureBar(List<List<String>> bars, String mainName) {
        String smonth = "20" + mainName;
        String delistDate = futureMonthDelistMap.get(smonth);
        String listDate = futureMonthListMap.get(smonth);
        if (null == delistDate) {
            return bars;
        }
        // listDate is never null here when delistDate is not, because both maps are built from the
        // same optionBasicsList months.
        List<List<String>> result = filter(bars, delistDate, listDate);
        return result;
    }

    /**
     * Keeps bars whose date falls in the inclusive range; for example, with list 20231020 and
     * delist 20240524, a bar dated 2024/05/24 stays and 2024/05/27 is dropped.
     */
    private static List<List<String>> filter(List<List<String>> bars, final String delistDate, final String listDate) {
        List<List<String>> list = new ArrayList<>();
        Date lastDate = DateUtil.parse(delistDate, "yyyyMMdd");
        Date firstDate = DateUtil.parse(listDate, "yyyyMMdd");
        for (List<String> bar : bars) {
            String strDate = bar.get(0);
            Date date = DateUtil.parse(strDate, "yyyy/MM/dd");
            if (date.compareTo(firstDate) >= 0 && date.compareTo(lastDate) <= 0) {
                list.add(bar);
            }
        }
        return list;
    }

    /**
     * Converts each JSON row into [yyyy/MM/dd date, four or five lowercased column strings].
     * Element 2 of the result comes from source column 2, or column 6 for ETF data, which is the
     * same column underlying2Map reads as the close, and fetchFutureClose reads that element.
     */
    private static List<List<String>> bars(File file) {
        List<List<String>> result = new ArrayList<>();
        JSONArray ja = JSONUtil.readJSONArray(file, Charset.forName("utf-8"));
        for (Object object : ja) {
            List<String> list = new ArrayList<>();
            JSONArray ja2 = (JSONArray) object;
            String strDate = ja2.get(1).toString();
            // The source date at index 1 is yyyyMMdd; it is reformatted to yyyy/MM/dd, the form
            // that filter and fetchFutureClose compare against.
            strDate = DateUtil.format(DateUtil.parse(strDate, "yyyyMMdd"), "yyyy/MM/dd");
            list.add(strDate);
            if (underlyingTypeIsETF) {
                list.add(ja2.getStr(3).toLowerCase());
                list.add(ja2.getStr(6).toLowerCase());
                list.add(ja2.getStr(5).toLowerCase());
                list.add(ja2.getStr(4).toLowerCase());
            } else {
                list.add(ja2.getStr(3).toLowerCase());
                list.add(ja2.getStr(2).toLowerCase());
                list.add(ja2.getStr(5).toLowerCase());
                list.add(ja2.getStr(4).toLowerCase());
                list.add(ja2.getStr(6).toLowerCase());
            }
            result.add(list);
        }
        return result;
    }

    private static void bars() {
        bars.clear();
        // Replaces the field with a new list built from the close-point file, so the clear only
        // affects the list that is being discarded.
        bars = bars(closePointFile);
    }

    private static void initIVs() {
        ivsFile2Map(callIVsFile, call_ivMap);
        ivsFile2Map(putIVsFile, put_ivMap);
        ivsFile2Map(IVXsFile, ivMap);
    }

    /**
     * Pairs by index, taking the date from the call series; the put list must be at least as long
     * as the call list, or get(i) throws.
     */
    private static List<IV> average(List<IV> callIVs, List<IV> putIVs) {
        List<IV> list = new ArrayList<>();
        for (int i = 0; i < callIVs.size(); i++) {
            IV callIV = callIVs.get(i);
            IV putIV = putIVs.get(i);
            double value = ((callIV.getValue() + putIV.getValue()) / 2);
            IV iv = IV.builder().date(callIV.getDate()).value(value).build();
            list.add(iv);
        }
        return list;
    }

    /**
     * Reads lines written by storeIVs: only the first four comma-separated fields are used
     * (yyyyMMdd day, value, tillPos, historyPos), and the day string is the map key, so a repeated
     * day keeps its last line.
     */
    private static void ivsFile2Map(File ivsFile, Map<String, IV> ivMap) {
        List<String> lines = FileUtil.readUtf8Lines(ivsFile);
        for (String line : lines) {
            String[] segs = line.split(",");
            String day = segs[0];
            double value = Convert.toDouble(segs[1]);
            int tillPos = Convert.toInt(segs[2]);
            int historyPos = Convert.toInt(segs[3]);
            Date date = DateUtil.parse(day, "yyyyMMdd");
            IV iv = IV.builder().date(date).value(value).tillPos(tillPos).historyPos(historyPos).build();
            ivMap.put(day, iv);
        }

    }

    /**
     * historyPos ranks each value against the whole series, while tillPos ranks it only against
     * the values up to and including it, in list order. This makes the first entry's tillPos
     * always 100, because it is ranked against a list of one.
     */
    private static void storeIVs(List<IV> ivs, File callIVsFile) {
        if (ivs == null || ivs.isEmpty()) {
            return;
        }

        List<Double> historicalValues = new ArrayList<>();
        List<Double> tillValues = new ArrayList<>();

        ivs.forEach(iv -> historicalValues.add(iv.value));
        Collections.sort(historicalValues);

        for (IV currentIV : ivs) {
            double currentValue = currentIV.value;

            tillValues.add(currentValue);
            // Resorting after each insert keeps tillValues ordered, which calculatePercentile
            // needs; the cost is quadratic in the series length.
            Collections.sort(tillValues);

            currentIV.historyPos = calculatePercentile(historicalValues, currentValue);
            currentIV.tillPos = calculatePercentile(tillValues, currentValue);
        }

        // Each line is yyyyMMdd, value, tillPos, historyPos, yyyy-MM-dd, historyPos; the reader
        // uses only the first four fields.
        StringBuffer sb = new StringBuffer();
        for (IV iv : ivs) {
            sb.append(DateUtil.format(iv.getDate(), "yyyyMMdd")).append(",");
            sb.append(iv.getValue()).append(",");
            sb.append(iv.getTillPos()).append(",");
            sb.append(iv.getHistoryPos()).append(",");
            sb.append(DateUtil.format(iv.getDate(), "yyyy-MM-dd")).append(",");
            sb.append(iv.getHistoryPos()).append("\r\n");
        }
        FileUtil.writeUtf8String(sb.toString(), callIVsFile);

    }

    /**
     * Counts the values strictly below target, adds one and scales to 0..100; equal values share
     * the lowest rank. For example, in [0.1, 0.2, 0.3, 0.4] the target 0.3 has two values below
     * it, giving position 3 and 3*100/4 = 75.
     */
    private static int calculatePercentile(List<Double> sortedValues, double target) {
        int pos = 0;
        for (Double each : sortedValues) {
            if (target <= each) {
                break;
            }
            pos++;
        }
        int position = pos + 1;
        return (int) Math.round(position * 100.0 / sortedValues.size());
    }

    /**
     * For each date between the option data's first and last trade day that has an underlying
     * close, runs backtest, takes the second contract month's at-the-money call (or the put on the
     * same line), and solves for its volatility. A NaN result is stored as 0.01.
     */
    private static List<IV> calcIV(boolean call) {
        List<IV> ivs = new ArrayList<>();
        String strVeryStartDate = veryStartEndDateMap.get("strVeryStartDate");
        String strVeryEndDate = veryStartEndDateMap.get("strVeryEndDate");
        List<Date> dates = new DealService().calcDates(strVeryStartDate, strVeryEndDate);
        for (Date d : dates) {

            String day = DateUtil.format(d, "yyyyMMdd");
            if (!underlyingMap.containsKey(day)) {
                continue;
            }
            Map<String, Object> result = backtest(day, null);
            List<Map<String, Object>> segs = (List<Map<String, Object>>) result.get("optionSegs");
            // This is always the underlying close, even when analysis priced that month's pair
            // against a futures bar.
            float close = underlyingMap.get(day);
            OptionBasic nextMonthCallAtm = null;
            OptionBasic nextMonthPutAtm = null;
            // Index 1 is the second month in list2segs order; a day with fewer than two listed
            // months, or no options at all (optionSegs absent), makes this throw.
            List<Map<String, List>> secondContracts = (List<Map<String, List>>) segs.get(1).get("lines");
            for (Object object : secondContracts) {
                Map<String, List> map = (Map<String, List>) object;
                OptionBasic left = (OptionBasic) map.get("left");
                OptionBasic right = (OptionBasic) map.get("right");

                // setAtm marks exactly one call per month when the month has calls, so the loop
                // finds a line, and its put is taken from the same strike line.
                if (left.isAtm()) {
                    nextMonthCallAtm = left;
                    nextMonthPutAtm = right;
                    break;
                }
            }

            if (call) {
                double ivValue = calcIV(close, nextMonthCallAtm, true);
                if (Double.isNaN(ivValue)) {
                    ivValue = 0.01d;
                }
                IV iv = IV.builder().date(d).value(ivValue).build();
                ivs.add(iv);
            } else {
                double ivValue = calcIV(close, nextMonthPutAtm, false);
                if (Double.isNaN(ivValue)) {
                    ivValue = 0.01d;
                }
                IV iv = IV.builder().date(d).value(ivValue).build();
                ivs.add(iv);
            }
        }
        return ivs;
    }

    /**
     * Scans every daily-option key for its trade date, the part after the last dash, for example
     * "X-20230215" gives 20230215, and stores the smallest and largest as strings. Using the last
     * dash keeps codes that contain dashes intact.
     */
    public static void veryStartEndDateMap() {
        veryStartEndDateMap.clear();

        Set<String> keys = optionDialyMap.keySet();
        if (keys.isEmpty()) {
            // With no daily data, the field becomes an immutable empty map, and calcIV then
            // receives null start and end dates.
            veryStartEndDateMap = Collections.emptyMap();
            return;
        }

        int minDate = Integer.MAX_VALUE;
        int maxDate = Integer.MIN_VALUE;

        for (String key : keys) {
            String datePart = StrUtil.subAfter(key, "-", true);
            int dateInt = Integer.parseInt(datePart);

            if (dateInt < minDate) {
                minDate = dateInt;
            }
            if (dateInt > maxDate) {
                maxDate = dateInt;
            }
        }

        Map<String, String> map = new HashMap<>(2);
        map.put("strVeryStartDate", String.valueOf(minDate));
        map.put("strVeryEndDate", String.valueOf(maxDate));

        veryStartEndDateMap = map;
    }

    /**
     * Reads each entry's value; a null entry would make getValue throw here.
     */
    private static void checkOptionDaily() {
        Set<String> keys = optionDialyMap.keySet();
        for (String key : keys) {
            Float v = optionDialyMap.get(key).getValue();
        }
    }

    /**
     * Uses the day's close as S, the strike as K, the remaining calendar days over 365.25 as T
     * (for example, 30 days gives about 0.0821), and the option's stored value as the market
     * price. All of these come from the OptionBasic fields that analysis set for that day.
     */
    private static double calcIV(float close, OptionBasic nextMonthAtm, boolean isCall) {
        double S = close;
        double K = nextMonthAtm.getExePrice();

        double T = nextMonthAtm.getRemainDays() / 365.25F;
        double r = 0.0147;
        double marketPrice = nextMonthAtm.getValue();
        return ImpliedVolatility.newtonRaphsonIV(S, K, T, r, marketPrice, isCall, 0.001, 100);
    }

    /**
     * Clears the old list and then replaces the field with a new list, so optionBasicsMap must be
     * rebuilt afterwards to hold the same instances.
     */
    private static void optionBasicsList() {
        optionBasicsList.clear();
        List<String[]> optionBasicData = TuShareUtil.json2list(optionBasicFile);
        optionBasicsList = BacktestService.segs2OptionBasic(optionBasicData);
    }

    /**
     * Indexes by tsCode; a duplicate code keeps the last contract in the list.
     */
    private static void optionBasicsMap() {
        optionBasicsMap.clear();
        for (OptionBasic ob : optionBasicsList) {
            optionBasicsMap.put(ob.getTsCode(), ob);
        }
    }

    /**
     * Returns only a message when no contracts are listed on the day; otherwise the per-month
     * segments. The close branch always runs once the list is non-empty, because analysis returns
     * empty for a day with no close. The IV entries are null when the IV files lack that day.
     */
    public static Map<String, Object> backtest(String date, String contractCode) {
        Map<String, Object> result = new HashMap<>();
        List<OptionBasic> list = analysis(date);
        if (list.isEmpty()) {
            result.put("message", "无期权数据");
            return result;
        }
        List<Map<String, Object>> segs = list2segs(list);
        result.put("message", "success");
        result.put("optionSegs", segs);
        if (underlyingMap.containsKey(date)) {
            float startClose = underlyingMap.get(date);
            IV callIV = call_ivMap.get(date);
            IV putIV = put_ivMap.get(date);
            result.put("startDate", date);
            result.put("startClose", startClose);
            result.put("callIV", callIV);
            result.put("putIV", putIV);
        }
        return result;
    }

    /**
     * One segment per contract month, in the order each month first appears in the sorted list,
     * with remainDays taken from the first call line. A month with no call contracts makes
     * lines.get(0) throw.
     */
    private static List<Map<String, Object>> list2segs(List<OptionBasic> list) {
        List<Map<String, Object>> result = new ArrayList<>();
        Set<Integer> sMonths = new LinkedHashSet<>();
        for (OptionBasic ob : list) {
            sMonths.add(ob.getSMonth());
        }
        List<Integer> sMonthsList = new ArrayList<>(sMonths);
        for (int i = 0; i < sMonthsList.size(); i++) {
            int smonth = sMonthsList.get(i);
            Map<String, Object> each = new HashMap<>();
            List<Map<String, OptionBasic>> lines = filterBySmonthAndType(list, smonth);
            int remainDays = lines.get(0).get("left").getRemainDays();
            each.put("remainDays", remainDays);
            each.put("smonth", smonth);
            each.put("lines", lines);
            result.add(each);
        }
        return result;
    }

    /**
     * Lines pair the month's calls and puts by position, so the i-th call and i-th put must share
     * a strike; fewer puts than calls makes rightObs.get(i) throw. ATM flags are set after the
     * lines are built, but they land on the same objects the lines hold.
     */
    private static List<Map<String, OptionBasic>> filterBySmonthAndType(List<OptionBasic> list, int smonth) {
        List<Map<String, OptionBasic>> lines = new ArrayList<>();

        List<OptionBasic> leftObs = new ArrayList<>();
        List<OptionBasic> rightObs = new ArrayList<>();
        for (OptionBasic ob : list) {
            if (ob.getSMonth() == smonth) {
                // 过滤出看涨期权
                if (ob.getType().equalsIgnoreCase("C")) {
                    leftObs.add(ob);
                }
            }
            if (ob.getSMonth() == smonth) {
                // 过滤出看跌期权
                if (ob.getType().equalsIgnoreCase("P")) {
                    rightObs.add(ob);
                }
            }
        }
        for (int i = 0; i < leftObs.size(); i++) {
            OptionBasic leftOb = leftObs.get(i);
            OptionBasic rightOb = rightObs.get(i);
            Map<String, OptionBasic> line = new HashMap<>();
            line.put("left", leftOb);
            line.put("right", rightOb);
            lines.add(line);
        }
        setAtm(leftObs);
        setAtm(rightObs);
        return lines;
    }

    /**
     * Picks the contract whose absolute exeRate is smallest, keeping the first on ties, and marks
     * it as the only ATM contract. Contracts whose pair analysis skipped for the day keep whatever
     * exeRate they last held. An empty list leaves atm_ob null and the final call throws.
     */
    private static OptionBasic setAtm(List<OptionBasic> obs) {
        for (OptionBasic ob : obs) {
            ob.setAtm(false);
        }
        float minExeRate = Short.MAX_VALUE;
        OptionBasic atm_ob = null;
        for (OptionBasic ob : obs) {
            float exeRate = ob.getExeRate();
            exeRate = Math.abs(exeRate);
            if (exeRate < minExeRate) {
                minExeRate = exeRate;
                atm_ob = ob;
            }
        }
        atm_ob.setAtm(true);
        return atm_ob;
    }

    /**
     * Builds exactly four month segments from the keys that list2map produces; with fewer than
     * four months, list2map has already failed.
     */
    private static List<Map<String, Object>> map2segs(Map<String, List<OptionBasic>> obMaps) {
        List<Map<String, Object>> result = new ArrayList<>();
        makeEach(result, obMaps.get("c0"), obMaps.get("p0"));
        makeEach(result, obMaps.get("c1"), obMaps.get("p1"));
        makeEach(result, obMaps.get("c2"), obMaps.get("p2"));
        makeEach(result, obMaps.get("c3"), obMaps.get("p3"));
        return result;
    }

    /**
     * Pairs calls and puts by index, as filterBySmonthAndType does; an empty call list makes
     * get(0) throw.
     */
    private static void makeEach(List<Map<String, Object>> result, List<OptionBasic> leftObs, List<OptionBasic> rightObs) {
        Map<String, Object> each = new HashMap<>();
        List<Map<String, Object>> lines = new ArrayList<>();
        OptionBasic first = leftObs.get(0);
        each.put("remainDays", first.getRemainDays());
        each.put("smonth", first.getSMonth());
        each.put("lines", lines);
        for (int i = 0; i < leftObs.size(); i++) {
            OptionBasic leftOb = leftObs.get(i);
            OptionBasic rightOb = rightObs.get(i);
            Map<String, Object> line = new HashMap<>();
            line.put("left", leftOb);
            line.put("right", rightOb);
            lines.add(line);
        }
        result.add(each);
    }

    /**
     * Splits contracts into calls and puts for each of the first four months in list order, under
     * keys c0..c3 and p0..p3.
     */
    private static Map<String, List<OptionBasic>> list2map(final List<OptionBasic> list) {
        Map<String, List<OptionBasic>> obMaps = new HashMap<>();
        makeMap("c0", 0, "C", obMaps, list);
        makeMap("c1", 1, "C", obMaps, list);
        makeMap("c2", 2, "C", obMaps, list);
        makeMap("c3", 3, "C", obMaps, list);

        makeMap("p0", 0, "P", obMaps, list);
        makeMap("p1", 1, "P", obMaps, list);
        makeMap("p2", 2, "P", obMaps, list);
        makeMap("p3", 3, "P", obMaps, list);
        return obMaps;
    }

    /**
     * Unlike filterBySmonthAndType, the type match here is case-sensitive; pos must be below the
     * number of distinct months, or get(pos) throws.
     */
    private static void makeMap(String key, int pos, String type, Map<String, List<OptionBasic>> obMaps, List<OptionBasic> list) {
        Set<Integer> sMonths = new LinkedHashSet<>();
        for (OptionBasic ob : list) {
            sMonths.add(ob.getSMonth());
        }
        List<Integer> sMonthsList = new ArrayList<>(sMonths);
        int sMonth0 = sMonthsList.get(pos);
        List<OptionBasic> segList = new ArrayList<>();
        for (OptionBasic ob : list) {
            if (ob.getSMonth() == sMonth0 && ob.getType().equals(type)) {
                segList.add(ob);
            }
        }
        obMaps.put(key, segList);
    }

    /**
     * Reads the close from column 6 for ETF data and column 2 otherwise, keyed by the raw yyyyMMdd
     * date, while dates stores the same day as yyyy-MM-dd (for example, 20240102 becomes
     * 2024-01-02). The day maps built at the end therefore use the dashed form.
     */
    private static void underlying2Map() {
        underlyingMap.clear();
        dates.clear();
        List<String[]> closePointData = TuShareUtil.json2list(closePointFile);
        for (String[] segs : closePointData) {

            if (underlyingTypeIsETF) {

                String date = segs[1];
                String strDate = DateUtil.format(DateUtil.parse(date, "yyyyMMdd"), "yyyy-MM-dd");
                dates.add(strDate);
                Float close = Convert.toFloat(segs[6]);
                underlyingMap.put(date, close);

            } else {
                String date = segs[1];
                Float close = Convert.toFloat(segs[2]);
                underlyingMap.put(date, close);
                String strDate = DateUtil.format(DateUtil.parse(date, "yyyyMMdd"), "yyyy-MM-dd");
                dates.add(strDate);
            }

        }
        nextDayMap();
        preDayMap();
    }

    /**
     * Maps each day to the entry before it in file order; the first day has no entry.
     */
    private static void preDayMap() {
        preDayMap.clear();
        try {
            for (int i = 1; i < dates.size(); i++) {
                String today = dates.get(i);
                String yestoday = dates.get(i - 1);
                preDayMap.put(today, yestoday);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each day to the entry after it in file order; the last day has no entry.
     */
    private static void nextDayMap() {
        nextDayMap.clear();
        try {
            for (int i = 0; i < dates.size() - 1; i++) {
                String today = dates.get(i);
                String tomorrow = dates.get(i + 1);
                nextDayMap.put(today, tomorrow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the serialized cache when it has content. Otherwise it fills the map from the
     * combined daily file through BatchService and writes the cache, so later edits to that file
     * are not seen until the cache is emptied or removed.
     */
    private static void optionDialy2Map() {
        optionDialyMap.clear();
        if (optionDialyMapFile.length() != 0) {
            optionDialyMap = (Map<String, OptionDaily>) ObjectPersistentUtil.file2object(optionDialyMapFile);
            return;
        }
        File[] files = optionDailyFolder.listFiles();

        int count = 0;
        if (null == files) {
            LogPrintStream.out("", optionDailyFolder);
        }

        BatchService.optionDialy2Map(optionDaily_togetherFile, optionDialyMap);
        LogPrintStream.out("optionDaily", count);
        ObjectPersistentUtil.object2file(optionDialyMap, optionDialyMapFile);
    }

    /**
     * Returns null when the contract has no daily entry for the yyyyMMdd date. Otherwise it sets
     * value, intrinsic value and time value on the shared instance. For example, a call with
     * strike 400, close 420 and value 25 gets intrinsic value 20 and time value 5. The date must
     * have an underlying close, or unboxing it throws.
     */
    public static OptionBasic getOptionBasicByDateTscode(String date, String tsCode) {
        OptionBasic ob = null;
        String key = tsCode + "-" + date;
        if (!optionDialyMap.containsKey(key)) {
            return ob;
        }
        float close = underlyingMap.get(date);
        ob = optionBasicsMap.get(tsCode);
        ob.setDate(date);
        if (optionDialyMap.containsKey(key)) {
            float value = optionDialyMap.get(key).getValue();
            ob.setValue(value);
        } else {
            ob.setValue(0f);
        }

        float innerValue = 0f;
        float timeValue = 0f;
        if (isCall(ob)) {
            if (ob.getExePrice() <= close) {
                innerValue = (float) (close - ob.getExePrice());
            } else {
                innerValue = 0F;
            }
        } else {
            if (ob.getExePrice() >= close) {
                innerValue = (float) (ob.getExePrice() - close);
            } else {
                innerValue = 0F;
            }
        }
        timeValue = ob.getValue() - innerValue;
        ob.setInnerValue(innerValue);
        ob.setTimeValue(timeValue);
        return ob;
    }

    /**
     * Case-sensitive, unlike the "C" check in filterBySmonthAndType.
     */
    private static boolean isCall(OptionBasic ob) {
        if ("C".equals(ob.getType())) {
            return true;
        }
        return false;
    }

    /**
     * Takes the contracts whose list/delist window includes the day, sorts them, and treats the
     * first half as calls and the second half as puts, pairing by index. The two checks below
     * throw when a pair differs in month or strike. With an odd count, the last contract of the
     * second half is never paired.
     */
    public static List<OptionBasic> analysis(String day) {
        List<OptionBasic> result = new ArrayList<>();
        int date = Convert.toInt(day);
        if (!underlyingMap.containsKey(day)) {
            return result;
        }
        float close = underlyingMap.get(day);
        List<OptionBasic> temp = new ArrayList<>();
        for (OptionBasic ob : optionBasicsList) {
            if (date >= ob.getListDate() && date <= ob.getDelistDate()) {
                temp.add(ob);
            }
        }
        Collections.sort(temp);
        int size = temp.size();
        List<OptionBasic> lefts = temp.subList(0, size / 2);
        List<OptionBasic> rights = temp.subList(size / 2, size);
        // 逐个处理每一对看涨/看跌合约
        for (int j = 0; j < lefts.size(); j++) {
            OptionBasic left = lefts.get(j);
            OptionBasic right = rights.get(j);

            int smonth = left.getSMonth();

            // 若futureBarMap中有该月份当天的期货收盘价，则用它作为标的价格
            float futureClose = fetchFutureClose(smonth, day);
            // The future close stands for this pair only. A pair whose month has no bar on this
            // day uses the underlying close.
            if (futureClose != -1.0f) {
                // close is reassigned for every pair, so each pair uses its own month's futures
                // bar, or the underlying close when there is none.
                close = futureClose;
            } else {
                close = underlyingMap.get(day);
            }

            if (left.getSMonth() != right.getSMonth()) {
                throw new RuntimeException("sMonth is not identical");
            }
            if (left.getExePrice() != right.getExePrice()) {
                throw new RuntimeException("exePrice is not identical");
            }
            String leftKey = left.getTsCode() + "-" + date;
            // A pair whose call has no daily entry for the day is left unchanged, yet it still
            // appears in the result with values from an earlier call.
            if (optionDialyMap.containsKey(leftKey)) {
                // 看涨期权
                OptionDaily optionDaily_left = optionDialyMap.get(leftKey);
                float leftValue = optionDaily_left.getValue();
                left.setValue(leftValue);
                left.setOi(optionDaily_left.getOi());
                left.setVol(optionDaily_left.getVol());
                left.setIv(optionDaily_left.getIv());

                left.setOid(optionDaily_left.getOid());

                float leftInnerValue = (float) (close - left.getExePrice());
                if (leftInnerValue < 0) {
                    leftInnerValue = 0;
                }
                left.setInnerValue(leftInnerValue);
                left.setTimeValue(leftValue - leftInnerValue);

                // A strike above the close gives a positive distance and one at or below gives a
                // non-positive one. For example, with close 400, strike 420 gives 420/400-1 =
                // 0.05, and strike 380 gives -(400/380-1) ≈ -0.0526.
                float exeRate = 0f;
                float exePrice = (float) left.getExePrice();
                if (exePrice > close) {
                    exeRate = (exePrice / (close) - 1);
                } else {
                    exeRate = -(close / (exePrice) - 1);
                }
                left.setExeRate(exeRate);

                // The put shares the call's distance, so setAtm ranks both sides of a line the
                // same way.
                right.setExeRate(exeRate);
                // 看跌期权
                String rightKey = right.getTsCode() + "-" + date;
                OptionDaily optionDaily_right = optionDialyMap.get(rightKey);
                float rightValue = 0f;
                // A missing put entry prints the key and rethrows, which aborts the whole analysis
                // for that day.
                try {
                    rightValue = optionDaily_right.getValue();
                } catch (Exception e) {
                    System.out.println(rightKey);
                    throw new RuntimeException(e);
                }
                right.setValue(rightValue);

                right.setOi(optionDaily_right.getOi());
                right.setVol(optionDaily_right.getVol());
                right.setIv(optionDaily_right.getIv());
                right.setOid(optionDaily_right.getOid());
                int delistDate = left.getDelistDate();

                // Calendar days from the trade day to the call's delist date; for example,
                // 20240102 to 20240126 gives 24, and both legs share it.
                int remainDays = dayDiff(date, delistDate);

                left.setRemainDays(remainDays);
                right.setRemainDays(remainDays);

                float rightInnerValue = (float) (right.getExePrice() - close);
                if (rightInnerValue < 0) {
                    rightInnerValue = 0;
                }
                right.setInnerValue(rightInnerValue);
                right.setTimeValue(rightValue - rightInnerValue);
            }

        }
        try {
            File file = new File("d:/temp/1.json");
            FileUtil.writeUtf8String(JSONUtil.toJsonPrettyStr(temp), file);
        } catch (Exception e) {
            LogPrintStream.out("", e);
        }
        // Holds every listed contract, including pairs skipped above.
        result.addAll(temp);
        return result;
    }

    /**
     * Converts the month yyyyMM to a yyMM key (for example, 202406 becomes "2406") and the day to
     * yyyy/MM/dd to match bar dates, then scans for that day's bar and returns its element 2. It
     * returns -1 when the month has no bars or no bar on that day.
     */
    private static float fetchFutureClose(int smonth, String day) {
        String strDate = DateUtil.format(DateUtil.parse(day, "yyyyMMdd"), "yyyy/MM/dd");
        // smonth形如yyyyMM，取yyMM作为期货月份的键
        String futureMonthKey = String.valueOf(smonth).substring(2, 6);
        List<List<String>> lines = futureBarMap.get(futureMonthKey);
        if (null == lines) {
            return -1f;
        }
        for (List<String> list : lines) {
            String theDay = list.get(0);
            if (theDay.equals(strDate)) {
                float close = Convert.toFloat(list.get(2));
                return close;
            }
        }
        return -1f;
    }

    /**
     * Relies on DateUtil.parse recognizing the eight-digit yyyyMMdd form; the result is a
     * whole-day count.
     */
    private static int dayDiff(int d1, int d2) {
        Date date1 = DateUtil.parse(String.valueOf(d1));
        Date date2 = DateUtil.parse(String.valueOf(d2));
        return (int) DateUtil.between(date1, date2, DateUnit.DAY);
    }

    /**
     * Reads fixed column positions: code 0, name 2, type 6, strike 8, month 9, list date 12,
     * delist date 13. A blank or non-numeric numeric field makes Convert return null, and the
     * unboxing into int or double throws.
     */
    public static List<OptionBasic> segs2OptionBasic(List<String[]> optionBasicData) {
        List<OptionBasic> result = new ArrayList<>();
        for (String[] segs : optionBasicData) {
            String tsCode = segs[0];
            String name = segs[2];
            double exePrice = Convert.toDouble(segs[8]);
            int sMonth = Convert.toInt(segs[9]);
            int listDate = Convert.toInt(segs[12]);
            int delistDate = Convert.toInt(segs[13]);
            String type = segs[6];
            OptionBasic ob = new OptionBasic(tsCode, name, exePrice, sMonth, listDate, delistDate, type);
            result.add(ob);
        }
        return result;
    }

    private static void initCFFEXOptionDaily() {
        List<String[]> list = TuShareUtil.json2list(optionBasicFile);
        int i = 0;
        for (String[] segs : list) {
            String tsCode = segs[0];
            String name = segs[2];
            System.out.println(name);
            // Only contracts whose name contains this text pass; every other contract continues to
            // the next one.
            if (name.contains("创业")) {

            } else {
                continue;
            }

            Map<String, String> params = MapUtil.builder("ts_code", tsCode).build();
            Set<String> fields = new HashSet<>();
            fields.add("ts_code");
            fields.add("trade_date");
            fields.add("settle");
            String apiName = "opt_daily";
            File f = new File(optionDailyFolder, tsCode + ".json");
            boolean flushFile = false;
            // Requests only ts_code, trade_date and settle for each contract, writing them to
            // "<tsCode>.json" in optionDailyFolder.
            TuShareUtil.tushare2file(params, apiName, f, flushFile, fields);
            // The counter counts only fetched contracts, while the total is every row in the basic
            // file.
            System.out.println(++i + "/" + list.size());
        }
    }

    /**
     * Returns the day's close and date plus one entry per requested code. A code with no daily
     * entry maps to null, and a null code array returns just the close.
     */
    public static Map<String, Object> getOptionInfo(String date, String[] tsCodes) {
        Map<String, Object> result = new HashMap<>();
        if (!underlyingMap.containsKey(date)) {
            result.put("message", "无期权数据");
            return result;
        }
        float close = underlyingMap.get(date);
        result.put("close", close);
        result.put("date", date);
        if (null != tsCodes) {
            for (String tsCode : tsCodes) {
                OptionBasic ob = getOptionBasicByDateTscode(date, tsCode);
                result.put(tsCode, ob);
            }
        }
        result.put("message", "success");
        return result;
    }

    /**
     * The key is looked up in the same form as the top-level keys of futureDataFile; an unknown
     * key yields null.
     */
    public static Double getFutureClose(String key) {
        return futureDataMap.get(key);
    }

    public static Double getFutureDaily(String key) {
        return futureDataMap.get(key);
    }

    /**
     * Expects yyyy-MM-dd, the form stored in dates; it returns null for the last day or for a
     * yyyyMMdd string.
     */
    public static String getNextDay(String strDate) {
        return nextDayMap.get(strDate);
    }

    /**
     * Expects yyyy-MM-dd; it returns null for the first day or for an unknown date.
     */
    public static String getPreDay(String strDate) {
        return preDayMap.get(strDate);
    }

}
