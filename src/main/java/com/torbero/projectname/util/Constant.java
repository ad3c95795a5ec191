/*
 * Central static settings for the application. They cover the local and Spring Boot ports, futures
 * symbol lists grouped by margin tier, moving-average bounds, short string codes for user choices
 * along with Chinese descriptions, window titles, and file locations. Every location is derived
 * from the per-user folder in AppDataUtil and is rebuilt as a new File on each call. All fields
 * are mutable statics.
 */
package com.torbero.projectname.util;

import cn.hutool.core.date.DateUtil;
import cn.hutool.json.JSONUtil;

import java.io.File;
import java.util.Map;

public class Constant {
	
	public static int application_port = 19941;
	public static int springboot_port = 11190;

	/**
	 * The tiers are cumulative: below5000 starts with all seven below2000 symbols, and below10000
	 * starts with the whole below5000 list before adding its own.
	 */
	public static String[] bails_below2000 = new String[] {"fb","c","cs","ta","v","ma","rr"};
	public static String[] bails_below5000 = new String[] {"fb","c","cs","ta","v","ma","rr","m","rb","hc","jd","rm","pp","fg","pf","l","px","sf","ur","fu","a","sm","bu","pk","sa","wr","eg","b","lu","sr","eb","si","sp","cf"};
	public static String[] bails_below10000 = new String[] {"fb","c","cs","ta","v","ma","rr","m","rb","hc","jd","rm","pp","fg","pf","l","px","sf","ur","fu","a","sm","bu","pk","sa","wr","eg","b","lu","sr","eb","si","sp","cf","sh","y","cj","p","cy","ap","pr","ao","pg","pb","al","oi","br","i","rs","zn","nr"};

	public static String[] lowVolumeFutures=new String[] {"bb","rs","wr","rr","cy","fb","bc","wh","pm","lr","jr","ri","ri","zc"};
	public static int vegas_veryStartFilterMa=5;
	public static int vegas_veryEndFilterMa=60;


	public static int veryStartMa = 2;
	public static int veryEndMa = 60;
	public static int veryStartShortMa = 5;
	public static int veryEndShortMa = 60;
	public static int veryStartLongMa = 10;
	public static int veryEndLongMa = 120;

	public static String webApp = "/admin_option_backtest";
	public static String springboot_url = "http://localhost:" + Constant.springboot_port + Constant.webApp;
	public static String row_data_dateFormat = "yyyy-MM-dd";

	/**
	 * These codes are compared with equals in the get…Desc methods below, so the exact spelling
	 * matters.
	 */
	public static String longShortType_onlyLong = "onlyLong";
	public static String longShortType_onlyShort = "onlyShort";
	public static String longShortType_both = "both";

	public static String intervalClosed_no = "no";
	public static String intervalClosed_yes = "yes";

	public static String bail_below2000 = "below2000";
	public static String bail_below5000 = "below5000";
	public static String bail_below10000 = "below10000";
	public static String bail_below30000 = "below30000";
	public static String bail_all = "all";

	public static String futureDuplicateRemove_no = "no";
	public static String futureDuplicateRemove_yes = "yes";

	public static String removeSt_no = "no";
	public static String removeSt_yes = "yes";

	public static String removeLowVolumnFuture_no = "no";
	public static String removeLowVolumnFuture_yes = "yes";

	public static String murgeLine_no = "no";
	public static String murgeLine_yes = "yes";

	public static String useTunnel2_no = "no";
	public static String useTunnel2_yes = "yes";

	public static int minDirMa = 30;


	public static String wx_login_url = "https://open.weixin.qq.com/connect/qrconnect?appid=YOUR_WECHAT_APP_ID&redirect_uri=https://app-server.example/frontwx&response_type=code&scope=snsapi_login&state=STATE#wechat_redirect";


	public static String progressTitle = "权沙盘 - 启动加载中，请稍等";
	public static String shellTitle = "权沙盘 - 更新期权数据，请稍等";
	public static String mainTitle = "权沙盘 - 观点决定胜率 工具改变盈亏比";
	public static String loginTitle = "权沙盘 - 登录";

	public static boolean vigas = false;

	public static void main(String[] args) {

		 Map<String, String> envs = System.getenv();
		 System.out.println(JSONUtil.toJsonPrettyStr(envs));

	}

	public static String maType_sma = "sma";
	public static String maType_ema = "ema";

	public static int murgeMinNumber = 100;

	// 默认的每页记录数
	public static int defaultNumberPerPage = 100;

	/**
	 * Each call goes through AppDataUtil, which creates the base folder. Subfolders such as
	 * fileCache, download or localSave are not created here.
	 */
	public static File getAppDataDir() {
		return AppDataUtil.getAppDataDirFile();
	}
	
	public static File getFileCacheFolder() {
		return new File(getAppDataDir(), "fileCache");
	}

	public static File getLoginFile() {
		return new File(getAppDataDir(), "login.json");
	}

	public static File getFavorFile() {
		return new File(getAppDataDir(), "favor.json");
	}
	public static File getConfigFile() {
		return new File(getAppDataDir(), "config.json");
	}

	public static File getDownloadFolder() {
		return new File(getAppDataDir(), "download");
	}
	
	public static File getLocalSaveFolder(){
		return new File(getAppDataDir(),"localSave");
	}
	public static File getLocalSaveTempFolder(){
		return new File(getAppDataDir(),"localSaveTemp");
	}

	
	/**
	 * release sits inside download, and statis.json sits inside release.
	 */
	public static File getReleaseFolder() {
		return new File(getDownloadFolder(), "release");
	}
	

	public static File getStatisFile() {
		return new File(getReleaseFolder(), "statis.json");
	}

	/**
	 * Matches by substring of os.name, so values such as "Windows 10" satisfy isWindows through
	 * "Window".
	 */
	public static boolean isLinux() {
		return System.getProperty("os.name").contains("Linux");
	}
	

	public static boolean isWindows() {
		return System.getProperty("os.name").contains("Window");
	}
	
	/**
	 * Turns DateUtil.now()'s "yyyy-MM-dd HH:mm:ss" into "yyyy-MM-dd_HH_mm_ss", which has no spaces
	 * or colons and can be used in a file name.
	 */
	public static String timeStamp() {
		return DateUtil.now().replaceAll(" ", "_").replaceAll(":", "_");
	}
	


	/**
	 * equals is called on the constant, so a null or unknown code falls through to "未知" instead of
	 * throwing; the two Desc methods below work the same way.
	 */
	public static String getLongShortTypeDesc(String longShortType) {
		if (longShortType_onlyLong.equals(longShortType)) {
			return "只做多";
		} else if (longShortType_onlyShort.equals(longShortType)) {
			return "只做空";
		} else if (longShortType_both.equals(longShortType)) {
			return "多空都做";
		}
		return "未知";
	}

	public static String getUseTunnel2Desc(String useTunnel2) {
		if (useTunnel2_no.equals(useTunnel2)) {
			return "否";
		} else if (useTunnel2_yes.equals(useTunnel2)) {
			return "是";
		}
		return "未知";
	}

	public static String getMaTypeDesc(String maType) {
		if (maType_sma.equals(maType)) {
			return "Sma";
		} else if (maType_ema.equals(maType)) {
			return "Ema";
		}
		return "未知";
	}

	

}
