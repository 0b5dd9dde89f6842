/*
 * Looks up location and operator data for an IP address from an HTTP server and keeps parsed
 * results in memory. searchIp checks the shared cache, otherwise queries the server and passes the
 * reply to parseIpInfo. parseIpInfo fills an IpInfo, derives operId from the operator name and
 * stores that object in the cache. searchByTairIpLoc calls a separate endpoint whose reply is
 * pipe-separated. getOperatorId and getOperatorName convert between operator names and small
 * integer ids using the operator table.
 */
package app.netutil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

public abstract class IpSearcher {
	public static class IpInfo {
		public String ip = "";
		public String country = "";
		public String province = "";
		public String city = "";
		public String oper = "";
		public String joined = "";
		public int operId = 0;

		public void copyFrom(IpInfo other) {
			ip = other.ip;
			country = other.country;
			province = other.province;
			city = other.city;
			oper = other.oper;
			joined = other.joined;
			operId = other.operId;
		}

		@Override
		public String toString() {
			return "country:" + country + " province:" + province + " city:" + city + " oper:" + oper + " oper_id:" + operId;
		}
	}

	/**
	 * The array index is the operator id; index 0 is blank, so id 0 means unknown.
	 */
	private static final String[] operatorNames = {"", "移动", "联通", "电信", "鹏博士", "铁通",
			"广电", "教育网", "长城宽带", "歌华有线", "方正宽带", "天威视讯", "阿里云", "科技网"};
	/**
	 * Maps an ip string to the IpInfo object filled by parseIpInfo. It is static, shared by all
	 * lookups, and nothing ever removes entries.
	 */
	private static Map cache = new HashMap();
	public static String serverUrl = "https://ipdata.example:8443";

	/**
	 * Only the text before the first "/" is matched. Returns -1 for empty input and 0 for an
	 * unknown name. Example: "/" splits into an empty array, so the result is -1. The id 6 name
	 * matches by contains; every other name needs an exact match.
	 */
	public static int getOperatorId(String name) {
		if (StringUtil.isEmpty(name)) return -1;
		String shortName = name;
		String[] names = name.split("/");
		if (names.length >= 1) {
			shortName = names[0];
			if (shortName.equals("移动")) return 1;
			if (shortName.equals("联通")) return 2;
			if (shortName.equals("电信")) return 3;
			if (shortName.equals("鹏博士")) return 4;
			if (shortName.equals("铁通")) return 5;
			if (shortName.contains("广电")) return 6;
			if (shortName.equals("教育网")) return 7;
			if (shortName.equals("长城宽带")) return 8;
			if (shortName.equals("歌华有线")) return 9;
			if (shortName.equals("方正宽带")) return 10;
			if (shortName.equals("天威视讯")) return 11;
			if (shortName.equals("阿里云")) return 12;
			if (shortName.equals("科技网")) return 13;
			return 0;
		}
		return -1;
	}

	public static String getOperatorName(int id) {
		// Valid ids are 1 to 13. Ids 1, 2, 3 and 6 get the prefix literal in front of the table
		// entry, the rest are returned bare, and out-of-range ids give "".
		if (id <= 0 || id >= operatorNames.length) return "";
		if (id >= 4 && id != 6) return operatorNames[id];
		return "中国" + operatorNames[id];
	}

	public static boolean searchByTairIpLoc(IpInfo info) {
		HttpUtil.HttpResult result = HttpUtil.getWithHeaders(serverUrl + "/dataServer/getIpLocS.php", null,
				10000);
		Logger.info("IpSearcher", result.toString());

		String errorTip = "";
		if (result.hasError) {
			errorTip = "SearchByTairIpLoc has exception.";
		} else if (result.replyCode < 200 || result.replyCode >= 300) {
			errorTip = "SearchByTairIpLoc reply code:" + result.replyCode;
		} else {
			// reply is "ip|location json|operator id|operator name"
			String[] strs = result.reply.split("\\|");
			// A reply with fewer than four parts returns false without logging a warning.
			if (strs.length < 4) return false;

			info.ip = strs[0];
			boolean parsed = parseIpInfo(info.ip, strs[1], info);
			// These assignments come after parseIpInfo, so the third and fourth fields replace the
			// id and name it derived. The cached entry is this same object, so it sees these
			// values too.
			info.operId = StringUtil.toInt(strs[2]);
			info.oper = strs[3];
			return parsed;
		}
		Logger.warn("IpSearcher", errorTip);
		return false;
	}

	private static boolean searchByTairServ(String ip, IpInfo info) {
		// Linear scan that compares keys with equals. On a hit the fields are copied into info, so
		// the caller never holds the cached instance.
		Iterator it = cache.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String ipTemp = (String) entry.getKey();

			if (ip.equals(ipTemp)) {
				IpInfo infoTemp = (IpInfo) entry.getValue();
				info.copyFrom(infoTemp);
				return true;
			}
		}

		// ip is added to the query string without encoding.
		HttpUtil.HttpResult result = HttpUtil.getWithHeaders(serverUrl + "/dataServer/searchip.php?ip=" + ip, null,
				10000);
		Logger.info("IpSearcher", result.toString());

		String errorTip = "";
		if (result.hasError) {
			errorTip = "SearchByTairserv has exception.";
		} else if (result.replyCode < 200 || result.replyCode >= 300) {
			errorTip = "SearchByTairserv reply code:" + result.replyCode;
		} else {
			Logger.info("IpSearcher", "SearchByTairserv reply:" + result.reply);
			return parseIpInfo(ip, result.reply, info);
		}
		Logger.warn("IpSearcher", errorTip);
		return false;
	}

	/**
	 * infoData must be a JSON array: index 0 is country, 1 province, 2 city and 4 operator, while
	 * index 3 and anything after 4 are ignored. Example: ["A","B","C","x","D"] gives joined
	 * "ABCD". Only a successful parse is cached, and the cache stores info itself, not a copy.
	 */
	public static boolean parseIpInfo(String ip, String infoData, IpInfo info) {
		try {
			JSONArray infos = new JSONArray(infoData);
			for (int i = 0; i < infos.length(); i++) {
				String infoTemp = infos.getString(i);
				if (i == 0) info.country = infoTemp;
				else if (i == 1) info.province = infoTemp;
				else if (i == 2) info.city = infoTemp;
				else if (i == 4) info.oper = infoTemp;
			}

			info.joined = info.country + info.province + info.city + info.oper;
			// An empty operator name gives -1 here.
			info.operId = getOperatorId(info.oper);
			cache.put(ip, info);
			return true;
		} catch (Exception e) {
			Logger.warn("IpSearcher", "ParseInfoByIpnet failed. msg:" + e);
		}
		return false;
	}

	/**
	 * An empty ip returns a blank IpInfo without any lookup. After a failed lookup the returned
	 * object keeps its ip and any fields set before the failure.
	 */
	public static IpInfo searchIp(final String ip) {
		IpInfo info = new IpInfo();
		if (StringUtil.isEmpty(ip)) return info;
		info.ip = ip;
		if (!searchByTairServ(ip, info)) {
			Logger.error("IpSearcher", "SearchByTairserv failed.");
		}
		return info;
	}
}
