/*
 * Picks a speed-test server and stores it as JSON under SPEEDTEST_SERVER_JSON through
 * DefaultSaveData. One shared instance runs init, which blocks on several network calls in turn.
 * It fetches a JSON list of default servers and stores the first one marked default, then loads
 * the ISP config XML (retrying once) and reads the country from it. Next it fetches a list of
 * nearby servers and probes the first one's hello endpoint, then nodes of the matching country,
 * writing the chosen server or falling back to the default entry. The isInited and isIniting flags
 * track progress, and initError clears both.
 */
package cn.com.prirarix.ywl.speedtest.common;

import android.content.Context;

import cn.com.prirarix.ywl.speedtest.datakeep.DefaultSaveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 查询最优实例
 *
 */
public class SpeedTestLookup2 {


    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile SpeedTestLookup2 instance;
    private SpeedTestLookup2() {}

    /** 获取实例化对象 */
    public static SpeedTestLookup2 getInstance() {
        if(instance ==null){
            synchronized (SpeedTestLookup2.class){
                if(instance ==null){
                    instance =new SpeedTestLookup2();
                }
            }
        }
        return instance;
    }


    private String TAG=getClass().getName();
    private Context mContext;
	/**
	 * isIniting is true only while init runs; together with isInited these make isWait2BInited
	 * true before the first init and after initError.
	 */
	private boolean isInited = false;
	private boolean isIniting = false;
	private List<SpeedTestNode> servers=new ArrayList<SpeedTestNode>();
	/**
	 * Null until getMyServerConfig parses a response; getIspInfo and getCountry read from it.
	 */
	private Document myServerConfig ;//运营商信息
	private boolean findPingOk = false;
	/**
	 * Stops getMyServerConfig from being entered again while a fetch is running, e.g. from the
	 * catch in getIspInfo.
	 */
	private boolean isGettingConfig = false;
	private List<SpeedTestDefServer> defServerList = new ArrayList<SpeedTestDefServer>();
	private String country="";
	private boolean isIntlVersion=false;
	
	public boolean isWait2BInited() {
		return !isInited && !isIniting;
	}
	
	public synchronized boolean isIniting() {
		return isIniting;
	}

	/**
	 *
	 * @param context
	 * @param defServerUrl 默认的服务器列表url
	 */
	public void init(Context context,String defServerUrl,Boolean isIntl) {
		mContext= context;
		isInited=false;
		isIniting=true;
		findPingOk = false;
        isIntlVersion=isIntl;

		//默认服务器列表，记录标记为默认的服务器
		getDefSerList(defServerUrl);
		// Written before the ISP config is loaded, so this first entry has no isp or ip;
		// saveBestServer later writes the same key again.
		saveServerDefault();

		//查询运营商信息
		initIspInfo();
		if (myServerConfig == null) {
			//查询失败时再试一次
			initIspInfo();
		}
		// saveBestServer needs this in the international version. It is "" when the config is
		// missing, and then no node matches.
		country= getCountry();

		//查询服务器最优，并记录
		initServerSelection();
		saveBestServer();

		isIniting=false;
		isInited=true;
	}
	
	private void initIspInfo() {
		if (!isGettingConfig)  {
			isGettingConfig = true;
    		getMyServerConfig();
		}
	}
	
	private void initServerSelection() {
		parseServersXml();
	}
	private void getDefSerList(String defURL) {
		try {
			// A null defURL, or any network or parse failure, lands in the catch and leaves
			// defServerList as it was.
			URL configUrl=new URL(defURL.trim());
			HttpURLConnection configConn=(HttpURLConnection) configUrl.openConnection();
			configConn.setConnectTimeout(10*1000);
			configConn.setReadTimeout(10*1000);
			InputStream inputStream = configConn.getInputStream();
			BufferedReader rd=new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			StringBuffer sb = new StringBuffer();
			String line = null;
			while ((line = rd.readLine()) != null) {
				sb.append(line);

			}
			rd.close();

			JSONObject rootObj = JSON.parseObject(sb.toString());
			if (rootObj != null) {
				JSONArray serverArrayTemp = rootObj.getJSONArray("data");

				if (serverArrayTemp != null) {
					// Cleared only once a data array is present, so a failed fetch keeps the
					// previous list in this long-lived instance.
					defServerList.clear();

					for (int i=0; i<serverArrayTemp.size(); i++) {
						JSONObject entry = serverArrayTemp.getJSONObject(i);
						SpeedTestDefServer def = new SpeedTestDefServer();

						def.setId(entry.getString("id"));
						def.setUrl(entry.getString("url"));
						def.setCountry(entry.getString("country"));
						def.setSponsor(entry.getString("sponsor"));
						def.setLat(entry.getString("lat"));
						def.setLon(entry.getString("lon"));
						def.setUpdateTime(entry.getString("updateTime"));
						def.setIsDefault(entry.getString("isDefault"));

						defServerList.add(def);
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Takes the first entry whose isDefault is "true" in any letter case, with fixed dis, ping and
	 * thread values, and adds isp and ip only when the config is loaded. With no such entry it
	 * still writes, storing an object without a server key.
	 */
	private void saveServerDefault() {
		JSONObject testRoot=new JSONObject();
		JSONArray jsonArray = new JSONArray();

		JSONObject jsonObject = new JSONObject();
		if (defServerList != null) {
			for (SpeedTestDefServer def : defServerList) {
				if (def.getIsDefault().equalsIgnoreCase("true")) {
					jsonObject.put("id",def.getId());
					jsonObject.put("url",def.getUrl());
					jsonObject.put("name",def.getName());
					jsonObject.put("country",def.getCountry());
					jsonObject.put("sponsor",def.getSponsor());
					jsonObject.put("lat",def.getLat());
					jsonObject.put("lon",def.getLon());
					jsonObject.put("dis","1");
					jsonObject.put("ping","10");
					jsonObject.put("thread","4");
					jsonArray.add(jsonObject);
					testRoot.put("server",jsonArray);
					if(myServerConfig != null) {
						Map<String, String> ispInfo = getIspInfo(mContext);
						testRoot.put("isp", ispInfo.get("isp"));
						testRoot.put("ip", ispInfo.get("ip"));
					}
					break;
				}
			}
		}


		DefaultSaveData.writeStringData(mContext,"SPEEDTEST_SERVER_JSON",testRoot.toString());

	}
	private void getMyServerConfig() {
		try {
			// Entity expansion and validation are off. The parsed document replaces myServerConfig
			// only on success, and the guard flag is cleared either way.
			DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(false);
			dbf.setValidating(false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db=dbf.newDocumentBuilder();
			URL configUrl=new URL("https://www.speedtest.net/speedtest-config.php");
			HttpURLConnection configConn=(HttpURLConnection) configUrl.openConnection();
			configConn.setConnectTimeout(10*1000);
			configConn.setReadTimeout(10*1000);

			myServerConfig=db.parse(configConn.getInputStream());
		} catch(Exception e) {
			e.printStackTrace();
		}
		isGettingConfig = false;
	}
	
	

	private String getSpeedServerList(String hUrl) {
		return gethttp(hUrl);
	}
	//获取服务器列表
	private boolean parseServersXml() {

		// Asks for up to ten servers and maps the JSON array onto SpeedTestNode; a null response
		// or a parse failure returns false and keeps the previous list.
		String url = "https://www.speedtest.net/api/js/servers?engine=js&limit=10&https_functional=true";
		boolean ret = false;
		try {
			String res = getSpeedServerList(url);
			if (res == null) return false;
			servers = JSON.parseArray(res,SpeedTestNode.class);
			ret = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return ret;
		}
		return ret;
	}

	/**
	 * 获取下载测速时需要的进程数
	 * @return
	 */
	private int getSpeedTestThreads() {
		// The stored thread count is 32 whatever the config holds; a missing config only throws
		// into the empty catch.
		int threads = 32;
		try {
			Element elementTmp = (Element) myServerConfig.getDocumentElement().getElementsByTagName("server-config").item(0);
		} catch (Exception e) {
			
		}
		return threads;
	}
	/**
	 * 获取运营商信息ip和isp
	 * @param context
	 * @return
	 */
	public Map<String, String> getIspInfo(Context context) {
		Map<String ,String> info=new HashMap<>();
		try {
			// Reads the root's second child node, counting text nodes too, as an Element; a null
			// config or a different layout throws and yields unknown values.
			Element eTmp = (Element) myServerConfig.getDocumentElement().getChildNodes()
					.item(1);
			info.put("ip",eTmp.getAttribute("ip"));
			info.put("isp",eTmp.getAttribute("isp"));
		} catch (Exception e) {
			info.put("ip","unknown");
			info.put("isp","unknown");
			// Starts another config fetch so a later call can succeed; this is skipped while a
			// fetch is already running.
			initIspInfo();
		}

		return info;
	}

	/**
	 * 获取国家代码
	 * @return
	 */
	private String getCountry(){
		try {
			Element eTmp = (Element) myServerConfig.getDocumentElement().getChildNodes()
					.item(1);
			return eTmp.getAttribute("country");

		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 记录最优服务器
	 */
	private void saveBestServer()  {
		JSONObject serverRoot = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		if(servers.size() <= 0){
			saveServerDefault();
			return;
		}
		SpeedTestNode server = servers.get(0);

		boolean isFound = false;
		String hUrl= server.getUrl().substring(0,server.getUrl().lastIndexOf("/speedtest") +1);
		String res = getSpeedServerList(hUrl +"hello?");

		if(res == null){
			//查找其他服务器
			for(SpeedTestNode nodeTmp:servers) {
				if(nodeTmp .getCc()!=null){
					if(isIntlVersion){
						if(nodeTmp .getCc().equalsIgnoreCase(country)){
							//当前节点和运营商的国家代码相同
							res = getSpeedServerList(nodeTmp .getUrl().substring(0,nodeTmp .getUrl().lastIndexOf("/speedtest") +1 )+"hello?");
							if(res != null){
								server = nodeTmp;
								isFound = true;
								break;
							}
						}
					}else{
						//国内版，只判断国家代码是中国
						if(nodeTmp .getCc().equalsIgnoreCase("CN")){
							res = getSpeedServerList(nodeTmp .getUrl().substring(0,nodeTmp .getUrl().lastIndexOf("/speedtest") +1 )+"hello?");
							if(res != null){
								server = nodeTmp;
								isFound = true;
								break;
							}
						}
					}

				}
			}
			if(!isFound)  {
				saveServerDefault();

				return;
			}
		}

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id",server.getId());
		jsonObject.put("url",server.getUrl());
		jsonObject.put("name",server.getName());
		jsonObject.put("country",server.getCountry());
		jsonObject.put("sponsor",server.getSponsor());
		jsonObject.put("lat",server.getLat());
		jsonObject.put("lon",server.getLon());
		jsonObject.put("dis",server.getDistance());
		jsonObject.put("thread",this.getSpeedTestThreads());

		jsonArray.add(jsonObject);

		if(myServerConfig != null) {
			Map<String, String> ispInfo = getIspInfo(mContext);
			serverRoot.put("isp", ispInfo.get("isp"));
			serverRoot.put("ip", ispInfo.get("ip"));
		}
		if(jsonArray.size() > 0) {
			serverRoot.put("server", jsonArray);
			DefaultSaveData.writeStringData(mContext,"SPEEDTEST_SERVER_JSON",serverRoot.toString());
		}

	}
	
	//初始化出错
	public void initError() {
		// Clearing both flags makes isWait2BInited true again, so init can be retried.
		isIniting = false;
		isInited = false;
	}
	
	public static void checkServerList(String url,Context context) {
		// If the cached servers_new.xml exists in the app's files directory and its MD5 is not
		// null, the hash is added as an md5 query parameter; the download then goes to that same
		// path through CommonUtil.
		String destFilePath=context.getFilesDir().getAbsolutePath()+"/servers_new.xml";
		String md5 = null;
		File serverFile = new File(destFilePath);
		if(serverFile.exists()) {
			md5 = CommonUtil.getFileMD5(serverFile);
			
		} 
		
		if(md5 != null) {
			url += "?md5="+md5;
		}
		
		CommonUtil.downloadfile(url,destFilePath);
	}


	private String gethttp(String url)  {
		// Builds a fresh client for each call, with 5 s connect, read and write timeouts and no
		// retry on connection failure. OkHttp does not throw on error statuses, so the body of any
		// reply is returned; a network failure or timeout returns null.
		try {
			Request.Builder builder = new Request.Builder();
			Request request = builder.url(url).build();
			OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
			OkHttpClient httpClient = httpBuilder
					.connectTimeout(5, TimeUnit.SECONDS)
					.readTimeout(5,TimeUnit.SECONDS)
					.writeTimeout(5,TimeUnit.SECONDS)
					.retryOnConnectionFailure(false)
					.build();


			Response response= httpClient.newCall(request).execute();
			return response.body().string();

		}
		catch(Exception e){
			e.printStackTrace();
			return null;

		}

	}

}
