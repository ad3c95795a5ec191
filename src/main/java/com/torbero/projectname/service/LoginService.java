/*
 * Builds a machine fingerprint from the stored union id, host name, OS name, MAC addresses and
 * core count, caches it statically, and checks logon by comparing it with the "uniqueInfo" saved
 * in the login JSON file. update downloads fresh login JSON, writes it, then stamps the current
 * fingerprint into it. checkLogonRemotely adds a remote check and deletes the login file on any
 * answer other than "success".
 */
package com.torbero.projectname.service;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.torbero.projectname.util.Constant;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Enumeration;

import org.springframework.stereotype.Service;

@Service
public class LoginService {

	/**
	 * Static cache shared by all instances; null means not yet computed.
	 */
	private static String uniqueInfo;

	public void clearUniqueInfo() {
		uniqueInfo = null;
	}

	/**
	 * When no union id can be read, it returns null without caching, so the next call tries again.
	 * The result looks like "id_host_osname_mac_cores".
	 */
	public String calcUniqueInfo() {
		if (null != uniqueInfo)
			return uniqueInfo;

		String uniqueId = getUnionId();
		if (uniqueId == null)
			return null;

		String ipAddress = getIpAddress();
		String userName = getUserName();
		String osName = getOsName();
		String macAddress = getMacAddress();
		String coreNumber = getCoreNumber();

		String uniqueInfo = StrUtil.format("{}_{}_{}_{}_{}", uniqueId, userName, osName, macAddress, coreNumber);
		// The local variable shadows the field, so this qualified assignment is what fills the
		// cache.
		LoginService.uniqueInfo = uniqueInfo;
		return uniqueInfo;
	}

	/**
	 * Formats bytes as colon-separated hex, e.g. {0x0A, 0xFF} gives "0A:FF"; an empty array gives
	 * "".
	 */
	private static String bytesToHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02X:", b));
		}
		if (hex.length() > 0) {
			hex.deleteCharAt(hex.length() - 1); // Remove the trailing colon
		}
		return hex.toString();
	}

	/**
	 * MACs of all qualifying interfaces are appended with no separator between interfaces, so
	 * enumeration order changes the fingerprint. On an exception, the marker text is added after
	 * whatever was already collected.
	 */
	private String getMacAddress() {
		StringBuilder sb = new StringBuilder();
		try {
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
			while (networkInterfaces.hasMoreElements()) {
				NetworkInterface networkInterface = networkInterfaces.nextElement();
				if (networkInterface.isUp() && !networkInterface.isLoopback() && !networkInterface.isVirtual()) {
					byte[] mac = networkInterface.getHardwareAddress();
					if (mac == null)
						continue;
					for (byte b : mac) {
						sb.append(String.format("%02X:", b));
					}
					if (sb.length() > 0) {
						sb.deleteCharAt(sb.length() - 1); // deleteCharAt trailing colon
					}
				}
			}
		} catch (Exception e) {
			sb.append("unknownMacAddress");
		}
		return sb.toString();
	}

	private String getCoreNumber() {
		int coreCount = Runtime.getRuntime().availableProcessors();

		return String.valueOf(coreCount);
	}

	private String getOsName() {
		return System.getProperty("os.name");
	}

	public String getIpAddress() {
		try {
			// Get InetAddress object representing the local host
			InetAddress localHost = InetAddress.getLocalHost();

			// Get IP address from InetAddress object
			String ipAddress = localHost.getHostAddress();

			return ipAddress;
		} catch (UnknownHostException e) {
			return "unknownIpAddress";
		}
	}

	/**
	 * Returns the local host name, with the same fallback text as getIpAddress.
	 */
	public String getUserName() {
		try {
			// Get InetAddress object representing the local host
			InetAddress localHost = InetAddress.getLocalHost();

			return localHost.getHostName();
		} catch (UnknownHostException e) {
			return "unknownIpAddress";
		}
	}

	/**
	 * The cache is static, so only the first of the ten calls does the full computation.
	 */
	public static void main(String[] args) {
		for (int i = 0; i < 10; i++) {
			TimeInterval ti = DateUtil.timer();
			System.out.println("uniqueInfo:" + new LoginService().calcUniqueInfo());
			System.out.println(" takes time:" + ti.intervalRestart());
		}
	}

	public boolean exist() {
		File loginFile = Constant.getLoginFile();
		// File.length() is 0 for a missing file as well as an empty one.
		return loginFile.length() != 0;
	}

	public JSONObject toJson() {
		return getJson_static();
	}

	/**
	 * Reads the file on every call. For an id "abcdefghij", union_last8 is "cdefghij"; a null id
	 * keeps the placeholder. The reversed subs order is only in the returned object.
	 */
	public static JSONObject getJson_static() {
		File loginFile = Constant.getLoginFile();
		JSONObject jo = JSONUtil.readJSONObject(loginFile, Charset.forName("utf-8"));
		String unionId = jo.getStr("unionId");
		String union_last8 = "xxxxxxxx";
		try {
			union_last8 = StrUtil.sub(unionId, unionId.length() - 8, unionId.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		jo.put("union_last8", union_last8);
		JSONArray subs = jo.getJSONArray("subs");
		Collections.reverse(subs);
		jo.put("subs", subs);
		return jo;
	}

	/**
	 * Any failure, including a missing file, is turned into null.
	 */
	public String getUnionId() {
		try {
			JSONObject jo = getJson_static();
			return jo.getStr("unionId");
		} catch (Exception e) {
			return null;
		}
	}

	public static String getUnionInfo() {
		try {
			JSONObject jo = getJson_static();
			return jo.getStr("uniqueInfo");
		} catch (Exception e) {
			return null;
		}
	}

	public void update() {
		System.out.println("update");

		String unionid = getUnionId();
		String url = "https://login.example/frontwxuserJson?unionid=" + unionid;
		String json = HttpUtil.get(url);

		if (JSONUtil.isJson(json)) {
			File loginFile = Constant.getLoginFile();
			FileUtil.writeUtf8String(json, loginFile);
			// This runs after the write, so the fingerprint is added to the newly downloaded JSON.
			attachUniqueInfo();
		} else {
			System.out.println("error result:" + json);
		}
	}

	public void attachUniqueInfo() {
		// The cache is cleared first so the fingerprint is recomputed from the new union id.
		clearUniqueInfo();
		File loginFile = Constant.getLoginFile();
		JSONObject jo = JSONUtil.readJSONObject(loginFile, Charset.forName("utf-8"));
		jo.put("uniqueInfo", calcUniqueInfo());
		String json = JSONUtil.toJsonPrettyStr(jo);
		FileUtil.writeUtf8String(json, loginFile);
	}

	public boolean checkLogonLocally() {
		return checkUniqueInfo();
	}

	public boolean checkLogonRemotely() {
		// The local check runs first, so a mismatch makes no network call.
		if (!checkUniqueInfo())
			return false;

		File loginFile = Constant.getLoginFile();
		if (loginFile.length() == 0)
			return false;

		try {

			JSONObject jo = JSONUtil.readJSONObject(loginFile, Charset.forName("utf-8"));

			String unionid = jo.getStr("unionId");
			String url = "https://login.example/frontwxcheck?unionid=" + unionid;

			String html = HttpUtil.get(url);
			if ("success".equals(html))
				return true;
			else {
				loginFile.delete();
				return false;
			}
		} catch (Exception e) {
			// Any network or parse error also deletes the login file, which logs the user out.
			loginFile.delete();
			return false;
		}

	}

	private boolean checkUniqueInfo() {
		String calcedUniqueInfo = calcUniqueInfo();
		String uniqueInfo = getUnionInfo();
		// A missing stored value fails the check; a null computed value never equals a stored one.
		if (null == uniqueInfo)
			return false;
		return uniqueInfo.equals(calcedUniqueInfo);
	}
}
