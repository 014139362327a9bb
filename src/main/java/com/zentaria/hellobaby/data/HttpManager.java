/*
 * Wraps each clinic server endpoint in a blocking method that builds a URL query or form body,
 * opens an HttpURLConnection and walks the XML reply with a pull parser, returning a result-code
 * string or a filled data object. Session state lives in PreferencesManager: login and phoneLogin
 * store the Set-Cookie headers there, and most later calls send that value back as a cookie
 * header. init runs its request on a NetworkTask and spins until the task sets wake.
 * downloadBitmapImage hands a media list to PhotoDownLoad, which saves each image under external
 * storage behind a progress dialog. Every method except geoCoder resets the one shared parser with
 * setInput, so overlapping calls on one instance would read into the same parser state.
 */
package com.zentaria.hellobaby.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.invite.Contact;
import com.zentaria.hellobaby.invite.ContactList;
import com.zentaria.hellobaby.media.Invite;
import com.zentaria.hellobaby.media.InviteArray;
import com.zentaria.hellobaby.media.Media;
import com.zentaria.hellobaby.media.MediaArray;
import com.zentaria.hellobaby.setting.MemberJoin;
import com.zentaria.hellobaby.setting.PreferencesManager;
import com.zentaria.hellobaby.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpManager
{
	// The clinic server's address; the system property hellobaby.server points it elsewhere.
	public static final String server = System.getProperty("hellobaby.server", "http://app.babycare.example");
	public static final String domain = server + "/mobile/app";
	/**
	 * Base for the mobile web endpoints, used here only by introduce.
	 */
	public static final String domain_mobile_web = server + "/mobile/web";
    
    private static int tolcount;
	
    /**
     * Sent as the "version" form field by login and phoneLogin; login's local variable of the same
     * name shadows it while reading the root tag.
     */
    private final String version = "zentaria_andoid_v1.0.0";   
    
	private XmlPullParserFactory parserCreator;
	/**
	 * Built once in the constructor and reused by every request method except geoCoder; if the
	 * factory throws, it stays null and each later setInput throws into that method's catch, which
	 * returns the method's default result.
	 */
	private XmlPullParser parser;
	private Context ctx;
	private PreferencesManager pm;
	/**
	 * Holds the most recently started download task.
	 */
	private PhotoDownLoad downLoad;
	
	/**
	 * Used only by PhotoDownLoad; the request methods declare their own local conn, which shadows
	 * this field.
	 */
	private URLConnection conn = null;
	/**
	 * Created in onPreExecute, advanced once per list item and dismissed in onPostExecute.
	 */
	private ProgressDialog bar;
	/**
	 * Set by downloadBitmapImage before the task starts; the task reads it for the dialog maximum
	 * and for every item it fetches.
	 */
	private ArrayList<MediaArray> list;
	/**
	 * Volatile so the caller spinning in init sees the write made on the task's background thread.
	 */
	private volatile int wake = 0;
	
	public HttpManager(Context ctx)
	{
		this.ctx = ctx;
		// Cookie, phone number, hospital code and stored names are read from and written to this
		// preferences wrapper.
		pm = new PreferencesManager(ctx);
		try
		{
			parserCreator = XmlPullParserFactory.newInstance();
			parser = parserCreator.newPullParser();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Parameters are concatenated without encoding, so hcode "H1", os "android", version "1.0"
	 * give ".../smart_init_info_xml.asp?hcode=H1&os=android&version=1.0". The returned InitInfo
	 * has null for every attribute the reply lacked, or is null itself when the request or parse
	 * threw.
	 */
	public InitInfo init(String hcode, String os, String version)
	{
		URL url = null;
		String m_url = domain + "/" + "smart_init_info_xml.asp?" +
					   "hcode=" + hcode + "&" +
					   "os=" + os + "&" +
					   "version=" + version;
		
		InitInfo info = new InitInfo();
		
		// On a malformed URL, url stays null; the task's openConnection then throws inside its
		// try, so mInitInfo becomes null and wake is still set.
		try {
			url = new URL(m_url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		// Cleared before the task starts so a 1 left by an earlier call cannot end this wait at
		// once.
		wake = 0;
		NetworkTask task = new NetworkTask(url);
		task.execute();
		
		// Block until the background task signals completion
		try {
			// Polls every 10 ms; the loop ends only after doInBackground sets wake, on success or
			// failure.
			while(wake==0){
				Thread.sleep(10);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return task.mInitInfo;
	}
	
	/**
	 * Stores its parsed data in mInitInfo instead of returning it; init reads that field once wake
	 * turns 1.
	 */
	public class NetworkTask extends AsyncTask<String, Void, InitInfo>{
		HttpURLConnection conn=null;
		InitInfo mInitInfo = new InitInfo();
		
		private URL myurl;
		
		public NetworkTask(URL myurl) {
			this.myurl = myurl;
		}

		@Override
		protected InitInfo doInBackground(String... params) {
			try 
			{	
				conn = (HttpURLConnection)myurl.openConnection();
				if (conn != null)
				{
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					// Plain GET carrying everything in the query string; the 5000 ms connect and
					// read timeouts bound how long an unresponsive server can hold the loop.
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					parser.setInput(new InputStreamReader(conn.getInputStream()));
					int event = parser.getEventType();
					// Reads to the end of the document, so each of the three known tags may fill
					// its fields; for a repeated tag, the last occurrence's attributes are the
					// ones kept.
					while(event != XmlPullParser.END_DOCUMENT)
					{
						switch(event)
						{
							case XmlPullParser.START_TAG:
								String startTag = parser.getName();
								// root carries the status and two flags, appInfo the version and
								// store details, notiPopupInfo the notice fields; other tags are
								// passed over.
								if(startTag.equalsIgnoreCase("root"))
								{
									mInitInfo.result = parser.getAttributeValue(null, "result");
									mInitInfo.result_msg = parser.getAttributeValue(null, "result_msg");
									mInitInfo.isUpdate = parser.getAttributeValue(null, "isUpdate");
									mInitInfo.isNotiPopup = parser.getAttributeValue(null, "isNotiPopup");
								}
								
								if(startTag.equalsIgnoreCase("appInfo"))
								{
									mInitInfo.forceUpdate = parser.getAttributeValue(null, "forceUpdate");
									mInitInfo.currVersion = parser.getAttributeValue(null, "currVersion");
									mInitInfo.newVersion = parser.getAttributeValue(null, "newVersion");
									mInitInfo.marketUrl = parser.getAttributeValue(null, "marketUrl");
									mInitInfo.updateMsg = parser.getAttributeValue(null, "updateMsg");
								}
								
								if(startTag.equalsIgnoreCase("notiPopupInfo"))
								{
									mInitInfo.notiId = parser.getAttributeValue(null, "notiId");
									mInitInfo.notiTitle = parser.getAttributeValue(null, "notiTitle");
									mInitInfo.notiContentUrl = parser.getAttributeValue(null, "notiContentUrl");
									mInitInfo.notiLinkEnabled = parser.getAttributeValue(null, "notiLinkEnabled");
									mInitInfo.notiLinkUrl = parser.getAttributeValue(null, "notiLinkUrl");
								}
								break;
						}
						event = parser.next();
					}
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				// Nulling the object lets init's caller tell a failed request from a reply that
				// lacked some attributes.
				mInitInfo = null;
				Log.i("http", "Exception = " + e.toString());
			}
			// Disconnect and the wake signal sit outside the try so they run after both success
			// and failure; wake comes last so init reads the finished mInitInfo.
			if(conn != null)
				conn.disconnect();
			wake = 1;
			return null;
		}
	}
	
	/**
	 * GETs the staff info page for a department with the session cookie and collects one
	 * EmployeeArray per Info element into employee.list. On any exception the entries parsed so
	 * far are kept and result is whatever was read before the failure.
	 */
	public Employee introduce(String dept)
	{
		Employee employee = new Employee();
		HttpURLConnection conn = null;
		try
		{
			// The path has a fixed "70490" segment and dept is appended without encoding.
			String m_url = domain_mobile_web + "/" + "70490" + "/" + "smart_hp_info_xml.asp" + "?" + 
						   "dept=" + dept;
			
			conn = (HttpURLConnection)new URL(m_url).openConnection();
			conn.setRequestProperty("cookie", pm.getCookie());
			if(conn != null)
			{
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				parser.setInput(new InputStreamReader(conn.getInputStream()));
				int event = parser.getEventType();
				EmployeeArray data = null;
				// check ends the loop early when InfoList's result is not "OK" or when the closing
				// InfoList tag is reached.
				boolean check = false;
				while(event != XmlPullParser.END_DOCUMENT && !check)
				{
					switch(event)
					{
						case XmlPullParser.START_TAG:
							String startTag = parser.getName();
							if(startTag.equalsIgnoreCase("InfoList"))
							{
								employee.result = parser.getAttributeValue(null, "result");
								// A missing result attribute leaves null here, and equals then
								// throws into the outer catch, returning an Employee with a null
								// result and an empty list.
								if(!employee.result.equals("OK"))
									check = true;
							}
							else if(startTag.equalsIgnoreCase("info"))
							{
								// A new entry begins at each info start tag; Title, ThumbnailUrl
								// and TextData fill the entry most recently begun.
								data = new EmployeeArray();
							} 
							else if(startTag.equalsIgnoreCase("Title"))
							{
								// Title text is pipe-separated into three parts, so "A|B|C" gives
								// title A, titleMajor B, titleName C; with fewer than three parts
								// the index throws and parsing stops via the outer catch.
								String[] titles = parser.nextText().trim().split("\\|");
								data.title = titles[0];
								data.titleMajor = titles[1];
								data.titleName = titles[2];
							}
							else if(startTag.equalsIgnoreCase("ThumbnailUrl"))
							{
								data.imgUrl = parser.nextText().trim();
							}
							else if(startTag.equalsIgnoreCase("TextData"))
							{
								String texts = parser.nextText().trim();
								// Pieces are split on the literal "<br>" and each is followed by a
								// newline, so "x<br>y" becomes "x\ny\n".
								String[] textss = texts.split("<br>");
								for(String text : textss)
								{
									if(data.textData == null)
										data.textData = "";
									data.textData += text;
									data.textData += "\n";
								}
								
							}
							break;
						case XmlPullParser.END_TAG:
							String endTag = parser.getName();
							// The match ignores case, so the closing "info" tag ends the entry
							// opened at the "info" start tag.
							if(endTag.equalsIgnoreCase("Info"))
							{
								employee.list.add(data);	
							}
							else if(endTag.equalsIgnoreCase("InfoList"))
							{
								check = true;
							}
					}
					event = parser.next();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.i("http", "Exception = " + e.toString());
		}
		if(conn != null)
			conn.disconnect();
		return employee;
	}
	
	/**
	 * POSTs hp=phone, unencoded, to the SMS request endpoint and returns root's result attribute,
	 * or null if the request failed or no root tag was read.
	 */
	public String phoneCheck(String phone)
	{
		String result = null;
		StringBuffer buffer = null;
		HttpURLConnection conn = null;
		PrintWriter pw = null;
		try 
		{
			String m_url = domain + "/" + "smart_send_sms_xml.asp";
			
			conn = (HttpURLConnection)new URL(m_url).openConnection();
			if(conn != null)
			{
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				buffer = new StringBuffer();
				// Body is a single form field, e.g. "hp=0101234".
				buffer.append("hp").append("=").append(phone);
				pw = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF8"));
				pw.write(buffer.toString());
				pw.flush();
				parser.setInput(new InputStreamReader(conn.getInputStream()));
				int event = parser.getEventType();
				boolean check = false;
				while(event != XmlPullParser.END_DOCUMENT && !check)
				{
					switch(event)
					{
						case XmlPullParser.START_TAG:
							String startTag = parser.getName();
							if(startTag.equalsIgnoreCase("root"))
							{
								result = parser.getAttributeValue(null, "result");
								check = true;
							}
							break;		
					}
					event = parser.next();
				}
			}
		}
		catch(Exception e)
		{
			Log.i("http", "Exception = " + e.toString());
			e.printStackTrace();
		}
		if(conn != null)
			conn.disconnect();
		return result;
	}
	
	/**
	 * POSTs the phone and the code the user entered and returns root's result attribute, or null
	 * on failure.
	 */
	public String certiCheck(String phone, String certNum)
	{
		String result = null;
		StringBuffer buffer = null;
		HttpURLConnection conn = null;
		PrintWriter pw = null;
		try 
		{
			String m_url = domain + "/" + "smart_send_sms_ok_xml.asp";
			
			conn = (HttpURLConnection)new URL(m_url).openConnection();
			if(conn != null)
			{
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				buffer = new StringBuffer();
				buffer.append("hp").append("=").append(phone).append("&")
					  .append("cer_num").append("=").append(certNum);
				pw = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF8"));
				pw.write(buffer.toString());
				pw.flush();
				parser.setInput(new InputStreamReader(conn.getInputStream()));
				int event = parser.getEventType();
				boolean check = false;
				while(event != XmlPullParser.END_DOCUMENT && !check)
				{
					switch(event)
					{
						case XmlPullParser.START_TAG:
							String startTag = parser.getName();
							if(startTag.equalsIgnoreCase("root"))
							{
								result = parser.getAttributeValue(null, "result");
								check = true;
							}
							
							// Member details are only logged here; none are stored or returned.
							if(startTag.equalsIgnoreCase("member"))
							{
								String name = parser.getAttributeValue(null, "name");
								String babydue = parser.getAttributeValue(null, "babydue");
								String babyname = parser.getAttributeValue(null, "babyname");
								String applyhp = parser.getAttributeValue(null, "applyhp");
								
								Log.d("HttpManager", "name : " + name);
								Log.d("HttpManager", "babydue : " + babydue);
								Log.d("HttpManager", "babyname : " + babyname);
								Log.d("HttpManager", "applyhp : " + applyhp);
								
								check = true;
							}
							break;		
					}
					event = parser.next();
				}
			}
		}
		catch(Exception e)
		{
			Log.i("http", "Exception = " + e.toString());
			e.printStackTrace();
		}
		if(conn != null)
			conn.disconnect();
		return result;
	}

	/**
	 * POSTs type=zentaria, the user id, the URL-encoded password, the stored phone and the app
	 * version, then reads the whole reply. Besides returning root's result, it stores the server's
	 * data version, the session cookie, and the name and babydue element texts.
	 */
	public String login(String userId, String passWord)
	{
		String result = null;
		StringBuffer buffer = null;
		HttpURLConnection conn = null;
		PrintWriter pw = null;
		
		
		try
		{
			String m_url = domain + "/" + "smart_login_xml.asp";
			conn = (HttpURLConnection)new URL(m_url).openConnection();
			if(conn != null)
			{
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				buffer = new StringBuffer();
				// Only the password goes through URLEncoder; the other values are appended exactly
				// as given.
				buffer.append("type").append("=").append("zentaria").append("&")
					  .append("userid").append("=").append(userId).append("&")
					  .append("userpw").append("=").append(URLEncoder.encode(passWord, "UTF-8")).append("&")
					  .append("hp").append("=").append(pm.getPhoneNumber()).append("&")
					  .append("version").append("=").append(version);
				pw = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF8"));
				pw.write(buffer.toString());
				pw.flush();
				parser.setInput(new InputStreamReader(conn.getInputStream()));
				int event = parser.getEventType();
				String tag = null;
				// No early exit: the loop reads to the end of the document so the child elements
				// after root reach the TEXT branch.
				while(event != XmlPullParser.END_DOCUMENT)
				{
					switch(event)
					{
						case XmlPullParser.START_TAG:						
							tag = parser.getName();
							if(tag.equalsIgnoreCase("root"))
							{
								result = parser.getAttributeValue(null, "result");									
								String version = parser.getAttributeValue(null, "version");
								String myVersion = pm.getDataVersion();
								if(myVersion != null && version != null){
									// Both versions are parsed as integers, so stored "3" and
									// server "5" store "5"; a non-numeric value throws into the
									// catch after result was set, so result is still returned but
									// the cookie is not saved.
									if(Integer.valueOf(myVersion)<Integer.valueOf(version)){
										pm.setDataVersion(version);
										Thread downlod= new Thread(){
											public void run(){
											}
										};
										downlod.start();
									}								
								}
								
								// Each Set-Cookie value has "path=/" and "Path=/" removed and the
								// values are joined with no separator, so "A=1; path=/" adds "A=1;
								// ". If there is no such header the list is null, the loop throws,
								// and result is still returned with the cookie left unchanged.
								List<String> cookieList = conn.getHeaderFields().get("set-cookie");
								String myCookie = new String();
								for(String cookie : cookieList)
								{
									cookie = cookie.replace("path=/", "");
									cookie = cookie.replace("Path=/", "");
									
									myCookie += cookie;
								}
								
								pm.setCookie(myCookie);

							}
							break;	
						// A text event belongs to the most recent start tag; END_TAG resets tag to
						// null, so whitespace between closed elements is ignored.
						case XmlPullParser.TEXT:
							if(tag != null)
							{
								if(tag.equalsIgnoreCase("name")){
									String name = parser.getText();
									pm.setName(name);

									Log.d("HttpManager", "name : " + name);
								}
								// name and babydue are saved to preferences; babyname and applyhp
								// are only logged.
								if(tag.equalsIgnoreCase("babydue")){
									String babydue = parser.getText();
									pm.setBabydue(babydue);

									Log.d("HttpManager", "babydue : " + babydue);
								}
								if(tag.equalsIgnoreCase("babyname")){
									Log.d("HttpManager", "babyname : " + parser.getText());
								}
								if(tag.equalsIgnoreCase("applyhp")){
									Log.d("HttpManager", "applyhp : " + parser.getText());
								}
							}
							break;	
						case XmlPullParser.END_TAG:
							tag = null;
							break;	
					}
					event = parser.next();
				}
			}
		}
		catch(Exception e)
		{
			Log.i("http", "Exception = " + e.toString());
			e.printStackTrace();
		}
		if(conn != null)
			conn.disconnect();
		return result;
	}
	
	// Recursively deletes the files under the given directory
	private void clearCache(File dir) 
	{
		if (dir == null)
			return;
		
		File[] files = dir.listFiles();
		
		try
		{
			for (int i = 0; i < files.length; i++)
			{
	            if (files[i].isDirectory())
	                clearCache(files[i]);
	            else
	                files[i].delete();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Signs in by phone alone (type=invite) against the same login endpoint, stores the cookie as
	 * login does, and returns root's result or null.
	 */
	public String phoneLogin(String phone)
	{
		String result = null;
		StringBuffer buffer = null;
		HttpURLConnection conn = null;
		PrintWriter pw = null;
		try
		{
			String m_url = domain + "/" + "smart_login_xml.asp";
			conn = (HttpURLConnection)new URL(m_url).openConnection();
			if(conn != null)
			{
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				buffer = new StringBuffer();
				buffer.append("type").append("=").append("invite").append("&")
					  .append("hp").append("=").append(phone).append("&")
					  .append("version").append("=").append(version);
				pw = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF8"));
				pw.write(buffer.toString());
				pw.flush();
				parser.setInput(new InputStreamReader(conn.getInputStream()));
				int event = parser.getEventType();
				boolean check = false;
				while(event != XmlPullParser.END_DOCUMENT && !check)
				{
					switch(event)
					{
						case XmlPullParser.START_TAG:
							String tag = parser.getName();
							if(tag.equalsIgnoreCase("root"))
							{
								result = parser.getAttributeValue(null, "result");
								Log.d("HttpManager", "version : " + parser.getAttributeValue("nonono","version"));
								
								// Same cookie handling as login: path markers removed, values
								// joined and saved; a missing header throws after result is
								// already set.
								List<String> cookieList = conn.getHeaderFields().get("set-cookie");
								String myCookie = new String();
								for(String cookie : cookieList)
								{
									cookie = cookie.replace("path=/", "");
									cookie = cookie.replace("Path=/", "");
									
									myCookie += cookie;
								}
								pm.setCookie(myCookie);
								
								check = true;
							}
							break;		
					}
					event = parser.next();
				}
			}
		}
		catch(Exception e)
		{
			Log.i("http", "Exception = " + e.toString());
			e.printStackTrace();
		}
		if(conn != null)
			conn.disconnect();
		return result;	
	}

	/**
	 * Sends the stored cookie with an empty POST body and returns root's result, or null on
	 * failure.
	 */
	public String logout()
	{
		String result = null;
		HttpURLConnection conn = null;
		PrintWriter pw = null;
		try
		{
			String m_url = domain + "/" + "smart_logout_xml.asp";
			conn = (HttpURLConnection)new URL(m_url).openConnection();
			conn.setRequestProperty("cookie", pm.getCookie());
			// Logs only whether a cookie is present, not its value.
			Log.i("test", "pm.cookie present = " + (pm.getCookie() != null));
			Log.i("test", "pm");
			if(conn != null)
			{
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				// Nothing is written, so the flush sends an empty body.
				pw = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF8"));
				pw.flush();
				parser.setInput(new InputStreamReader(conn.getInputStream()));
				int event = parser.getEventType();
				boolean check = false;
				while(event != XmlPullParser.END_DOCUMENT && !check)
				{
					switch(event)
					{
						case XmlPullParser.START_TAG:
							String tag = parser.getName();
							if(tag.equalsIgnoreCase("root"))
							{
								result = parser.getAttributeValue(null, "result");
								check = true;
							}
							break;		
					}
					event = parser.next();
				}

			}
		}
		catch(Exception e)
		{
			Log.i("http", "Exception = " + e.toString());
			e.printStackTrace();
		}
		if(conn != null)
			conn.disconnect();
		return result;
	}
	
	/**
	 * Empty POST with the session cookie; builds an Invite whose list gets one InviteArray per
	 * invite element, holding the mnum and name texts. On failure the entries parsed so far are
	 * returned.
	 */
	public Invite memberList()
	{
		Invite sendList = new Invite();
		HttpURLConnection conn = null;
		try 
		{
			String m_url = domain + "/" + "smart_member_list_xml.asp";
			conn = (HttpURLConnection)new URL(m_url).openConnection();
			conn.setRequestProperty("cookie", pm.getCookie());
			if(conn != null)
			{
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				PrintWriter pw = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF8"));
				pw.flush();
				parser.setInput(new InputStreamReader(conn.getInputStream()));
				int event = parser.getEventType();
				InviteArray send = null;
				boolean check = false;
				while(event != XmlPullParser.END_DOCUMENT && !check)
				{
					switch(event)
					{
						case XmlPullParser.START_TAG:
							String startTag = parser.getName();
							if(startTag.equalsIgnoreCase("userList"))
							{
								sendList.result = parser.getAttributeValue(null, "result");
							}
							else if(startTag.equalsIgnoreCase("invite"))
							{
								send = new InviteArray();
							} 
							else if(startTag.equalsIgnoreCase("mnum"))
							{
								send.num = parser.nextText().trim();
								
							}
							else if(startTag.equalsIgnoreCase("name"))
							{
								send.name = parser.nextText().trim();
							}
							break;
						case XmlPullParser.END_TAG:
							String endTag = parser.getName();
							if(endTag.equalsIgnoreCase("invite"))
							{
								// Entries are added on the closing invite tag, so an element cut
								// short by a parse error is not added.
								sendList.list.add(send);
							}
							else if(endTag.equalsIgnoreCase("userList"))
							{
								check = true;
							}
					}
					event = parser.next();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(conn != null)
			conn.disconnect();
		return sendList;
	}
	
	/**
	 * Creates no contacts: it updates the Status of contacts already in the given list, matched by
	 * phone through getSameContact, and returns that same list object.
	 */
	public ContactList recvInviteList(ContactList list)
	{
		Contact tempContact = null;
		
		HttpURLConnection conn = null;
		try
		{
			String m_url = domain + "/" + "smart_contact_list_xml.asp";
			conn = (HttpURLConnection)new URL(m_url).openConnection();
			conn.setRequestProperty("cookie", pm.getCookie());
			if(conn != null)
			{
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				PrintWriter pw = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF8"));
				pw.flush();
				parser.setInput(new InputStreamReader(conn.getInputStream()));
				int event = parser.getEventType();
				boolean check = false;
				
				while(event != XmlPullParser.END_DOCUMENT && !check)
				{
					switch(event)
					{
						case XmlPullParser.START_TAG:
							String startTag = parser.getName();
							
							// contactList and contact start tags take no action; only hp and
							// status carry data.
							if(startTag.equalsIgnoreCase("contactList")){
								
							}
							else if(startTag.equalsIgnoreCase("contact")){
										
							}
							else if(startTag.equalsIgnoreCase("hp")){
								String phone = parser.nextText();
								// Later status values apply to the contact matched by the most
								// recent hp, so hp "0101234" followed by status "Y" sets that
								// contact's Status to "Y".
								tempContact = list.getSameContact(phone);
							}
							else if(startTag.equalsIgnoreCase("status")){
								// A status before any matched hp is ignored.
								if(tempContact != null)
									tempContact.Status = parser.nextText();
							}
							
							break;
						case XmlPullParser.END_TAG:
							String endTag = parser.getName();
							Log.i("sdfsdf", parser.toString());
							if(endTag.equalsIgnoreCase("contactList"))
							{
								check = true;
							}
						break;
					}
					
					event = parser.next();
				}
			}
			
		}
		catch(Exception e)
		{
			Log.i("http", "Exception = " + e.toString());
			e.printStackTrace();
		}
		if(conn != null)
			conn.disconnect();
		
		return list;
	}
	
	/**
	 * POSTs the contact's phone and status, unencoded, with the session cookie and returns root's
	 * result, or null on failure.
	 */
	public String changeInveteStatus(Contact contact) {
		
		String result = null;
		StringBuffer buffer = null;
		HttpURLConnection conn = null;
		PrintWriter pw = null;
		
		
		try
		{
			String m_url = domain + "/" + "smart_change_status_xml.asp";
			conn = (HttpURLConnection)new URL(m_url).openConnection();
			conn.setRequestProperty("cookie", pm.getCookie());
			if(conn != null)
			{
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				buffer = new StringBuffer();
				buffer.append("hp").append("=").append(contact.Phone).append("&")
					  .append("status").append("=").append(contact.Status);
					
				pw = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF8"));
				pw.write(buffer.toString());
				pw.flush();
				parser.setInput(new InputStreamReader(conn.getInputStream()));
				int event = parser.getEventType();
				boolean check = false;
				while(event != XmlPullParser.END_DOCUMENT && !check)
				{
					switch(event)
					{
						case XmlPullParser.START_TAG:
							String tag = parser.getName();
							if(tag.equalsIgnoreCase("root"))
							{
								result = parser.getAttributeValue(null, "result");
								check = true;
							}
							break;		
					}
					event = parser.next();
				}
			}
		}
		catch(Exception e)
		{
			Log.i("http", "Exception = " + e.toString());
			e.printStackTrace();
		}
		if(conn != null)
			conn.disconnect();
		return result;
	}
	
	/**
	 * Returns 0 for OK, 1 for NO, 11 for NO1, 12 for NO2, 3 for ERR, for any other value or for a
	 * first element other than root, and -1 when any exception occurs. The result comparison
	 * ignores case, so "ok" also gives 0.
	 */
	public int sendInviteSMS(Contact contact){
		
		int success = 3; 
		StringBuffer buffer = null;
		HttpURLConnection conn = null;
		PrintWriter pw = null;
		
		try
		{
			String m_url = domain + "/" + "smart_invite_sms_xml.asp";
			conn = (HttpURLConnection)new URL(m_url).openConnection();
			conn.setRequestProperty("cookie", pm.getCookie());
			// This assignment changes the caller's Contact, whose SMS keeps the "<br/>" form
			// afterwards; the replace repeated in the body then finds no newlines.
			contact.SMS = contact.SMS.replace("\n", "<br/>");
			
			if(conn != null)
			{
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				buffer = new StringBuffer();
				// Dashes are stripped from the phone, so "010-1234-5678" is sent as "01012345678";
				// the message is URL-encoded and hcode comes from preferences.
				buffer.append("hp").append("=").append(contact.Phone.replace("-", "")).append("&")
					  .append("msg").append("=").append(URLEncoder.encode(contact.SMS.replace("\n", "<br/>"), "UTF-8")).append("&")
					  .append("hcode").append("=").append(pm.getHcode());
					
				pw = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF8"));
				pw.write(buffer.toString());
				pw.flush();
				parser.setInput(new InputStreamReader(conn.getInputStream()));
				int event = parser.getEventType();
				boolean check = false;
				while(event != XmlPullParser.END_DOCUMENT && !check)
				{
					switch(event)
					{
						case XmlPullParser.START_TAG:
							String tag = parser.getName();
							if(tag.equalsIgnoreCase("root"))
							{
								success = 3;
								// A root without a result attribute makes this call throw, which
								// the catch turns into -1.
								if(parser.getAttributeValue(null, "result").equalsIgnoreCase("OK"))
								{
									success = 0;
								}
								if(parser.getAttributeValue(null, "result").equalsIgnoreCase("NO"))
								{
									success = 1;
								}
								if(parser.getAttributeValue(null, "result").equalsIgnoreCase("NO1"))
								{
									success = 11;
								}
								if(parser.getAttributeValue(null, "result").equalsIgnoreCase("NO2"))
								{
									success = 12;
								}
								if(parser.getAttributeValue(null, "result").equalsIgnoreCase("ERR"))
								{
									success = 3;
								}
							}
							
							// Set on the first start tag of any name, so only the document's first
							// element is examined.
							check = true;
							break;		
					}
					event = parser.next();
				}
			}
		}
		catch(Exception e)
		{
			Log.i("http", "Exception = " + e.toString());
			e.printStackTrace();
			success = -1;
		}
		if(conn != null)
			conn.disconnect();
		return success;
	}
	
	/**
	 * Registers a member from the MemberJoin fields, all appended without encoding, and returns
	 * root's result or null. The finally block closes the stream and disconnects on every path.
	 */
	public String memberJoin(MemberJoin memberJoin) 
	{
		String result = null;
		StringBuffer buffer = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try
		{
			buffer = new StringBuffer();
			buffer.append("name").append("=").append(memberJoin.name).append("&")
			      .append("jumin1").append("=").append(memberJoin.jumin1).append("&")
			      .append("jumin2").append("=").append(memberJoin.jumin2).append("&")
			      .append("hp").append("=").append(memberJoin.hp).append("&")
			      .append("email").append("=").append(memberJoin.email).append("&")
			      .append("agree1").append("=").append(memberJoin.agree1).append("&")
			      .append("agree2").append("=").append(memberJoin.agree2).append("&")
			      .append("agree3").append("=").append(memberJoin.agree3).append("&")
			      .append("agree4").append("=").append(memberJoin.agree4);
			
			String m_url = domain + "/" + "smart_regist_xml2.asp";
			conn = (HttpURLConnection)new URL(m_url).openConnection();
			is = getConnectInputStream(conn, buffer);
			parser.setInput(new InputStreamReader(conn.getInputStream()));
			Log.i("LEVEL", conn.getInputStream().toString());
			int event = parser.getEventType();
			boolean check = false;
			while(event != XmlPullParser.END_DOCUMENT && !check)
			{
				switch(event)
				{
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if(tag.equalsIgnoreCase("root"))
						{
							// Returns null rather than overwriting when root has no result
							// attribute.
							if(parser.getAttributeValue(null, "result") != null)
								result = parser.getAttributeValue(null, "result");
							
							check = true;
						}
						break;		
				}
				event = parser.next();
			}
		}
		catch(Exception e)
		{
			Log.i("http", "Exception = " + e.toString());
			e.printStackTrace();
		}
		finally 
		{
			connectionClose(is, conn);
		}
		return result;
	}
	
	/**
	 * POSTs mnum and an optional page and returns a Media with result, totalpage and totalnum
	 * (from totalphoto) plus one MediaArray per photo element. With page null the body is
	 * "mnum=X"; with page "2" it is "mnum=X&page=2".
	 */
	public Media photoList(String str, String page) 
	{
		Media medias = new Media();
		HttpURLConnection conn = null;
		try {
			String m_url = domain + "/" + "smart_photo_list_xml.asp";
			conn = (HttpURLConnection)new URL(m_url).openConnection();
			conn.setRequestProperty("cookie", pm.getCookie());
			if(conn != null)
			{
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				StringBuffer buffer = new StringBuffer();
				buffer.append("mnum");
				buffer.append("=");
				buffer.append(str);
				
				if(page !=null)
				{
				buffer.append("&");
				buffer.append("page");
				buffer.append("=");
				buffer.append(page);
				}

				PrintWriter pw = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF8"));
				pw.write(buffer.toString());
				pw.flush();
				parser.setInput(new InputStreamReader(conn.getInputStream()));
				int event = parser.getEventType();
				MediaArray media = null;
				boolean check = false;
				while(event != XmlPullParser.END_DOCUMENT && !check)
				{
					switch(event)
					{
						case XmlPullParser.START_TAG:
							String startTag = parser.getName();
							if(startTag.equalsIgnoreCase("photoList"))
							{
								medias.result = parser.getAttributeValue(null, "result");
								medias.totalpage = parser.getAttributeValue(null, "totalpage");
								medias.totalnum = parser.getAttributeValue(null, "totalphoto");
							}
							else if(startTag.equalsIgnoreCase("photo"))
							{
								media = new MediaArray();
							} 
							else if(startTag.equalsIgnoreCase("date"))
							{
								// date, place and ThumbnailUrl fill the entry begun at the latest
								// photo start tag; ThumbnailUrl becomes uri.
								media.date = parser.nextText().trim();
								
							}
							else if(startTag.equalsIgnoreCase("place"))
							{
								media.place = parser.nextText().trim();
							}
							else if(startTag.equalsIgnoreCase("ThumbnailUrl"))
							{
								media.uri = parser.nextText().trim();
							}
							break;
						case XmlPullParser.END_TAG:
							String endTag = parser.getName();
							if(endTag.equalsIgnoreCase("photo"))
							{
								medias.list.add(media);
							}
							else if(endTag.equalsIgnoreCase("photoList"))
							{
								check = true;
							}
					}
					event = parser.next();
				}
			}
		} 
		catch (Exception e) 
		{
			Log.i("http", "Exception = " + e.toString());
			e.printStackTrace();
		}
		finally
		{
			// Disconnect runs in finally with its own catch so a failure there cannot replace the
			// returned Media.
			if(conn != null)
			{
				try
				{
					conn.disconnect();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return medias;
	}
	
	/**
	 * Returns a Media filled like photoList's but from movie elements, with totalnum taken from
	 * totalmovie.
	 */
	public Media movieList(String str) 
	{
		Media medias = new Media();
		HttpURLConnection conn = null;
		try 
		{
			String m_url = null;
			
			// The endpoint depends on the WMV streaming preference: the video list when set, the
			// movie list otherwise.
			if(pm.getWmvStreaming())
				m_url = domain + "/" + "smart_video_list_xml.asp";
			else
				m_url = domain + "/" + "smart_movie_list_xml.asp";
			conn = (HttpURLConnection)new URL(m_url).openConnection();
			conn.setRequestProperty("cookie", pm.getCookie());
			if(conn != null)
			{
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				StringBuffer buffer = new StringBuffer();
				buffer.append("mnum").append("=").append(str);
				PrintWriter pw = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF8"));
				pw.write(buffer.toString());
				pw.flush();
				parser.setInput(new InputStreamReader(conn.getInputStream()));
				int event = parser.getEventType();
				MediaArray media = null;
				boolean check = false;
				while(event != XmlPullParser.END_DOCUMENT && !check)
				{
					switch(event)
					{
						case XmlPullParser.START_TAG:
							String startTag = parser.getName();
							if(startTag.equalsIgnoreCase("movieList"))
							{
								medias.result = parser.getAttributeValue(null, "result");
								medias.totalpage = parser.getAttributeValue(null, "totalpage");
								medias.totalnum = parser.getAttributeValue(null, "totalmovie");
							}
							else if(startTag.equalsIgnoreCase("movie"))
							{
								media = new MediaArray();
							} 
							else if(startTag.equalsIgnoreCase("date"))
							{
								media.date = parser.nextText().trim();
								
							}
							else if(startTag.equalsIgnoreCase("place"))
							{
								media.place = parser.nextText().trim();
							}
							else if(startTag.equalsIgnoreCase("wmvUrl"))
							{
								// A WMV entry takes its thumbnail from the same path with ".wmv"
								// replaced by ".jpg", so "a/b.wmv" gives "a/b.jpg".
								media.uri = parser.nextText().trim();
								media.thumbUri = media.uri.replace(".wmv", ".jpg");
							}
							else if(startTag.equalsIgnoreCase("mp4Url"))
							{
								// uri and thumbUri keep the last value read within one movie
								// element, so a ThumbnailUrl after wmvUrl overrides the derived
								// thumbnail.
								media.uri = parser.nextText().trim();
							}
							else if(startTag.equalsIgnoreCase("ThumbnailUrl"))
							{
								media.thumbUri = parser.nextText().trim();
							}
							break;
						case XmlPullParser.END_TAG:
							String endTag = parser.getName();
							if(endTag.equalsIgnoreCase("movie"))
							{
								medias.list.add(media);
							}
							else if(endTag.equalsIgnoreCase("movieList"))
							{
								check = true;
							}
					}
					event = parser.next();
				}
			}
		} 
		catch (Exception e) 
		{
			Log.i("http", "Exception = " + e.toString());
			e.printStackTrace();
		}
		if(conn != null)
			conn.disconnect();
		return medias;
	}
	
	/**
	 * Returns at once; the task shows the dialog and downloads on its own thread, reading the list
	 * from the field.
	 */
	public void downloadBitmapImage(ArrayList<MediaArray> list)
	{
		this.list = list;
		this.downLoad = new PhotoDownLoad();
		this.downLoad.execute();
	}
	
	/**
	 * Reverse-geocodes the coordinates in str, placed unencoded as latlng (e.g. "37.5,127.0"), and
	 * returns the first formatted_address text, or null if none was read or the request failed.
	 */
	public String geoCoder(String str)
	{
		InputStream is = null;
		String address = null;
		try 
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// A local parser is used here, so this method does not reset the shared field.
			XmlPullParser parser = factory.newPullParser();
			String m_url = "http://maps.google.com/maps/api/geocode/xml?latlng=" + str + "&language=ko&sensor=true";
			URL Url = new URL(m_url);
			is = Url.openStream();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			boolean check = false;
			while(event != XmlPullParser.END_DOCUMENT && !check)
			{
				switch(event)
				{
					case XmlPullParser.START_TAG:
						String startTag = parser.getName();
						if(startTag.equalsIgnoreCase("formatted_address"))
						{
							address = parser.nextText();
							check = true;
						}
						break;
				}
				event = parser.next();
			}
		} 
		catch (Exception e) 
		{
			Log.i("http", "Exception = " + e.toString());
			e.printStackTrace();
		}
		finally 
		{
			// Passing null for the connection makes the helper only close the stream.
			connectionClose(is, null);
		}
		return address;
	}
	
	/**
	 * Configures conn as a POST with 5000 ms timeouts, writes str when it is non-null, and returns
	 * the response stream. getInputStream is what sends the request and waits for the reply;
	 * exceptions go to the caller.
	 */
	private InputStream getConnectInputStream(HttpURLConnection conn, StringBuffer str) throws Exception
	{
		if(conn != null)
		{
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
		}		
		// A null conn skips the setup above but throws here, and the caller's catch handles it.
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF8"));
		if(str != null)
			pw.write(str.toString());
		pw.flush();
		return conn.getInputStream();
	}
	
	/**
	 * Closes the stream, logging an IOException instead of throwing it, then disconnects; either
	 * argument may be null.
	 */
	private void connectionClose(InputStream is, HttpURLConnection conn)
	{
		if(is != null)
		{
			try
			{
				is.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		if(conn != null)
			conn.disconnect();
	}
	
	/**
	 * Saves each item's image as <external storage>/<app_name>/Temps/<date without spaces>.jpg,
	 * skipping files that already exist. doInBackground returns list.size() regardless of how many
	 * downloads succeeded.
	 */
	private class PhotoDownLoad extends AsyncTask<String, Integer, Integer>
	{	
		@Override
		protected Integer doInBackground(String... params) 
		{
			// The Temps directory is not created here; if it is missing, FileOutputStream throws
			// and the item's catch runs.
			File sdPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ ctx.getResources().getString(R.string.app_name), "Temps");
			for(int i = 0; i < list.size(); i++)
			{
				byte[] buffer = new byte[2048];
				BufferedInputStream bis = null;
				BufferedOutputStream bos = null;
				FileOutputStream fos = null;
				File file = null;
				
				try
				{
					// Set to i + 1 so the bar reaches its maximum, list.size(), at the last item.
					bar.setProgress(i + 1);
					
					// The file name comes from the item's date with spaces removed, so date "a b"
					// saves to "ab.jpg"; an existing file is counted as already downloaded.
					file = new File(sdPath, list.get(i).date.replace(" ", "") + ".jpg");
					if(file.isFile())
						continue;
					
					URL Url = new URL(list.get(i).uri);
					// Assigns the outer class's conn field, not a local.
					conn = Url.openConnection();
					conn.connect();
					
					bis = new BufferedInputStream(
					conn.getInputStream());
					fos = new FileOutputStream(file);
					bos = new BufferedOutputStream(fos);
					
					int read = 0;
					while((read = bis.read(buffer)) != -1)
						bos.write(buffer, 0, read);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					// a partial file would be skipped as done on the next run
					if(file != null)
						file.delete();
				}
				finally
				{
					try
					{
						if(bis != null)
							bis.close();
						// Closing the buffered output stream flushes its remaining bytes into the
						// file.
						if(bos != null)
							bos.close();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			
			return list.size();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the UI thread once doInBackground returns, closing the dialog before the
			// completion toast.
			bar.dismiss();
			Toast.makeText(ctx, "\ufffd\u0339\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\u067f\ufffd \ufffd\ufffd \u00fc\u0169 \ufffd\u03f7\ufffd!", Toast.LENGTH_LONG).show();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so bar exists before the loop's first
			// setProgress.
			bar = new ProgressDialog(ctx);
			bar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			bar.setMessage("\ufffd\u0339\ufffd\ufffd\ufffd \ufffd\u067f\ufffd\u03b5\ufffd \ufffd\ufffd FILE CHECK \ufffd\ufffd \ufffd\u0534\u03f4\ufffd....");
			bar.setIndeterminate(false);
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			bar.setCancelable(false);
			bar.setMax(list.size());
			bar.show();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Applies a published progress value on the UI thread.
			bar.setProgress(values[0]);
		}
	}
}
