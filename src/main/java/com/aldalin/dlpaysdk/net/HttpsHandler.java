/*
 * Handler that runs HTTP requests on background threads and posts their progress back as Messages
 * to the thread that owns it, where handleMessage routes each what code to an overridable onHttp
 * hook. Each public request method stores the Context and calls checkNet, which shows a no-network
 * dialog and stops the request when the device is offline. Otherwise it starts a RequestRunnable,
 * which POSTs JSON through HttpURLConnection and Base64-decodes and RSA-decrypts the reply, or a
 * PostHttpRunnable, which executes an Apache HttpPost through HttpClientHelper. Both runnables
 * post RESPONSE_START first and then an outcome message. The Context field is shared by the
 * dialogs, the SharedPreferences cookie store and the failure toast, so a request method must have
 * run before any of these are used.
 */
package com.aldalin.dlpaysdk.net;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.aldalin.dlpaysdk.encryutil.RSAUtil;
import com.aldalin.dlpaysdk.javabase64.Base64Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/**
 * https请求接口
 */
public class HttpsHandler extends Handler {

	/************** 状态值 **********************************/ 

	public static final int REQUEST_DEFAULT = 0;
	/**
	 * REQUEST_ values travel in Message.arg1 so a subclass can tell which request an outcome
	 * belongs to.
	 */
	public static final int REQUEST_GET_MSG = 1;
	public static final int REQUEST_REGISTER = 2;

    // 返回成功
    public static final int RESPONSE_SUCCESS = 0x00000;
    // 返回正在请求
    public static final int RESPONSE_START = 0x00001;
    // 请求出错
    public static final int RESPONSE_ERROR = 0x00002;
    // 请求失败
    public static final int RESPONSE_FAILURE = 0x00003;
    // 请求连接超时
    public static final int RESPONSE_CONNECT_TIMEOUT = 0x00004;
    // 请求超时时
    public static final int RESPONSE_RECEIVE_TIMEOUT = 0x00005;
    // 返回到登录界面
    public static final int RESPONSE_LOGINOUT = 0x00006;
    // 返回成功无关业务数据
    public static final int RESPONSE_SUCCESSES  = 0x00007;

    // 注销
    public static final int NOTLOGIN = 5;
    // 网络错误
    public static final int NETERROR = 6; 

    /**
     * Static, so every instance shares it; it is written from a worker thread with the "cashUrl"
     * field of the latest decrypted reply and keeps its old value when that field is absent.
     */
    private static String cashUrl;
    
    /**
     * Holds only the thread started with keepThread true, and each such call replaces it.
     */
    private Thread thread;
    
	/**
	 * Set only by the five-argument overload; either button of the no-network dialog dismisses it
	 * and clears it.
	 */
	private ProgressDialog loadingDialog;
	
	public static String getCashUrl() {
		return cashUrl;
	}
	
	
	// for cookie
	private SharedPreferences cookiePreferences;
	private Context ctx;
	public static final String TAG = HttpsHandler.class.getSimpleName();

	/**
	 * 发送请求
	 * @param ctx 内容环境
	 * @param url 请求地址
	 * @param requeststr 参数字符串
	 */
	public void getHttpsResponse(Context ctx, String url, String requeststr) {
		// ctx is stored before checkNet because the dialog, the cookie store and the failure toast
		// all read it.
		this.ctx = ctx;
        // 检测网络 
        if(!checkNet()){
            // 检测网络返回依然错误
            return;
        }

        // 发送请求
        new Thread(new RequestRunnable(url, requeststr)).start();
	}
	
	/**
	 * 发送请求
	 * @param ctx 内容环境
	 * @param url 请求地址
	 * @param requeststr 参数字符串
	 * @param keepThread 是否保持thread，true：保持，false；每次创建thread
	 */
	public void getHttpsResponse(Context ctx, String url, String requeststr, Boolean keepThread, ProgressDialog loadingDialog) {
		this.ctx =ctx;
		this.loadingDialog = loadingDialog;
        // 检测网络 
        if(!checkNet()){
            // 检测网络返回依然错误
            return;
        }
        
        // 保持thread引用
        if(keepThread){
        	// REQUEST_DEFAULT is 0, the same arg1 the three-argument overload produces, so
        	// kept-thread replies are tagged like plain ones, while the other branch tags replies
        	// with 1.
        	thread = new Thread(new RequestRunnable(url, requeststr, REQUEST_DEFAULT));
        	thread.start();
        }else{
        	new Thread(new RequestRunnable(url, requeststr, REQUEST_GET_MSG)).start();
        }
	}
	
	/** 
	 * check网络
	 * @return 有网络true，无网络false，
	 */
	private boolean checkNet(){
		// The dialog is not modal in the code sense: false is returned at once while the dialog
		// stays on screen, and the request is simply not started.
		boolean connected = isConnect(ctx);
		if (connected==false) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
			dialog.setMessage("亲，没有网络哦");
			dialog.setTitle("温馨提示");
			dialog.setPositiveButton("设置",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();
					
					// Opens the system settings screen so the user can turn on a network.
					ctx.startActivity(new Intent(Settings.ACTION_SETTINGS));
					if (loadingDialog!=null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				}
			});
			dialog.setNegativeButton(ctx.getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();
					if (loadingDialog!=null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				}
			});
			dialog.create().show();
		}
		return connected;
	}
	
	
	/** 
	 * check 是否有网络
	 * @return
	 */
	private boolean isConnect(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			if (cm != null) {
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null && ni.isConnected()) {
					// Connected is true only when an active network exists, reports isConnected
					// and is in state CONNECTED; a null ConnectivityManager or NetworkInfo counts
					// as offline.
					if (ni.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			// Any exception is logged and treated as no network.
			Log.v("error", e.toString());
		}
		return false;
	}
	
	/**
	 * Post 请求
	 * @param url : 请求地址
	 * @param requeststr : 参数字符串
	 */
	public void postHttp(Context ctx, String url, String requeststr,File file1, File file2, File file3) {
		this.ctx =ctx;
        // 检测网络 
        if(!checkNet()){
            // 检测网络返回依然错误
            return;
        }
        try {
	         // A failed UTF-8 encoding is only printed, and no thread is started.
	         requeststr = URLEncoder.encode(requeststr,"utf-8");
        	new Thread(new PostHttpRunnable(url, requeststr,file1,file2,file3)).start();
        	
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Post请求处理返回数据
	 */
	private class PostHttpRunnable implements Runnable {
		// 请求信息
		private  String url = null;
		/**
		 * No constructor sets this, so POST messages always carry arg1 0.
		 */
		private int arg1 = 0; // 同时处理相同请求的key，区分处理链接免得冲突
		// 请求的字符串
		private String requestParam = null;
		private File file1 =null;
		private File file2 = null;
		private File file3 = null;

		public PostHttpRunnable() {
		}

		public PostHttpRunnable(String url, String requeststr,File file1, File file2, File file3) {
			this.url = url;
			this.requestParam = requeststr;
			this.file1 = file1;
			this.file2 = file2;
			this.file3 = file3;
		}

		/**
		 * 获取本地的cookie
		 * 
		 * @return
		 */
		private String getLocalCookies() {
			String cookie = getCookie();
			if(cookie == null)
				return "";
			
			return cookie;
		}
		
		/**
		 * 保存服务器端的cookie至本地
		 * 
		 * @param connection
		 */
		private void setLocalCookies(HttpURLConnection connection) {
			// Each Set-Cookie header is saved in turn under the same preference key, so only the
			// last one is kept.
			Map<String, List<String>> head = connection.getHeaderFields();
			List<String> list = head.get("Set-Cookie");
			// save cookie
			if (list != null && list.size() > 0) {
				for (String cookie : list) {
					saveCookie(cookie);
				}
			}
		}

		@Override
		public void run() {
			// 发送消息 
			Message msg = obtainMessage(RESPONSE_START);
			msg.arg1 = arg1;
			msg.obj = "";
			sendMessage(msg);
			// 发送请求
			HttpPost httpRequest = new HttpPost(url);
			try {
				
				//获得HttpResponse对象
				HttpResponse httpResponse = HttpClientHelper.getHttpClient().execute(httpRequest);
				//判断是够请求成功
				if(httpResponse.getStatusLine().getStatusCode() == 200) 
					{ 
					StringBuilder builders = new StringBuilder(); 
					//获得响应信息  
					HttpEntity entitys = httpResponse.getEntity(); 
					//判断httpentity是否为空
					if(entitys!=null) {
						InputStream instreams = entitys.getContent();//获得输入流

						BufferedReader breaders = new BufferedReader(new InputStreamReader(instreams));
						String s="";
						// readLine drops line breaks, so the body reaches obj as one joined line,
						// or as "" when the entity is null.
						while ((s = breaders.readLine()) != null)  {
							builders.append(s);
						}
					}
					
					msg = obtainMessage(RESPONSE_SUCCESS);
					msg.arg1 = arg1;
					msg.obj = builders.toString();
					sendMessage(msg);
				} else {
					// 发送网络请求错误的消息
					msg = obtainMessage(RESPONSE_ERROR);
					msg.arg1 = arg1;
					msg.obj =  "系统维护中, 请稍后重试";
					sendMessage(msg);
				}
				// The request is aborted on both the normal and the error path, which releases its
				// connection.
				httpRequest.abort();
				
				
			} catch (Exception e) {
				httpRequest.abort();
				if (Log.isLoggable(TAG, Log.DEBUG)) {
					Log.d(TAG, "NetworkErrorException", e);
				}
				// 发送网络请求错误的消息
				msg = obtainMessage(RESPONSE_ERROR);
				msg.obj =  "网络通信错误";
				sendMessage(msg);
			}
		}
	}

	/**
	 * https 请求处理返回数据
	 */
	private class RequestRunnable implements Runnable {
		// 请求信息
		private  String url = null;
		private int arg1 = 0; // 同时处理相同请求的key，区分处理链接免得冲突
		// 请求的字符串
		private String requeststr = null;

		public RequestRunnable(String url, String requeststr) {
			this.url = url;
			this.requeststr = requeststr;
		}

		public RequestRunnable(String url, String requeststr, int arg1) {
			this.url = url;
			this.arg1 = arg1;
			this.requeststr = requeststr;
		}

		/**
		 * 获取本地的cookie
		 * 
		 * @return
		 */
		private String getLocalCookies() {
			String cookie = getCookie();
			if(cookie == null)
				return "";
			
			return cookie;
		}
		
		/**
		 * 保存服务器端的cookie至本地
		 * 
		 * @param connection
		 */
		private void setLocalCookies(HttpURLConnection connection) {
			Map<String, List<String>> head = connection.getHeaderFields();
			List<String> list = head.get("Set-Cookie");
			// save cookie
			if (list != null && list.size() > 0) {
				for (String cookie : list) {
					saveCookie(cookie);
				}
			}
		}

		/**
		 * Https 初始化
		 * @param url 
		 */
		@SuppressWarnings("unused")
		private HttpsURLConnection initHttps(String url) throws IOException, KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
			// The local ctx here is an SSLContext and hides the Context field; the socket factory
			// and hostname verifier are installed as process-wide defaults, so they affect every
			// later HttpsURLConnection, not just the one returned.
			SSLContext ctx = SSLContext.getInstance("TLS");  
			 // 使用系统默认的证书校验
			ctx.init(null, new TrustManager[]{new MyTrustManager()}, new SecureRandom());    
	         HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());   
	         // 域名校验
	         HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());  
			return (HttpsURLConnection) new URL(url)
					.openConnection();
		}

		/**
		 * Http 链接初始化
		 * @param url
		 */
		private HttpURLConnection initHttp(String url) throws IOException { 
			// For an https URL, openConnection returns an HttpsURLConnection, which is also an
			// HttpURLConnection, so the cast holds for both schemes.
			return (HttpURLConnection) new URL(url).openConnection();

		}
		
		@Override
		public void run() {
			// 发送消息 RESPONSE_START
			Message msg = obtainMessage(RESPONSE_START);
			msg.arg1 = arg1;
			msg.obj = "";
			sendMessage(msg);
			// 发送请求
			try {
				HttpURLConnection httpURLConnection = initHttp(url);
				httpURLConnection.setDoInput(true);// 允许输入
				httpURLConnection.setDoOutput(true);// 允许输出
				httpURLConnection.setUseCaches(false);// 不使用缓存
				httpURLConnection.setRequestMethod("POST");// 以POST方式提交
				// Each timeout is 60 seconds; a timeout surfaces as an exception and ends in
				// RESPONSE_ERROR, not in the timeout constants above.
				httpURLConnection.setConnectTimeout(60 * 1000);
				httpURLConnection.setReadTimeout(60 * 1000);
				httpURLConnection.setRequestProperty("Content-Type","application/json");
				httpURLConnection.connect();
				
				// 发送请求
				DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());
				System.err.println(requeststr);
				// The body is requeststr sent as UTF-8 bytes labelled application/json; a null
				// requeststr throws and becomes RESPONSE_ERROR.
				byte[] data = requeststr.getBytes("utf-8");
				out.write(data, 0, data.length);
				out.flush();
				out.close();
				int responseCode = httpURLConnection.getResponseCode();
				// 请求失败，不是200
				if (responseCode != HttpURLConnection.HTTP_OK) {
					if (Log.isLoggable(TAG, Log.DEBUG)) {
						Log.d(TAG, "responseCode" + responseCode);
					}
					// 发送网络请求错误的消息
					msg = obtainMessage(RESPONSE_ERROR);
					msg.arg1 = arg1;
					msg.obj =  "系统维护中, 请稍后重试";
					sendMessage(msg);
					// Returning early also skips saving cookies.
					return;
				}
				// 读取请求的返回值
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				// The reply lines are joined, Base64-decoded, decrypted with the embedded public
				// key and parsed as JSON; a failure at any step falls to the catch and sends
				// RESPONSE_ERROR.
				byte[] encrypted = Base64Utils.decode(sb.toString());
				// 用服务端公钥解密返回数据
				String body = new String(RSAUtil.decryptByPublicKey(encrypted,
						"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC0dYM3DXkVg9q+WcNjBPWaUwKoeRMrwdE4p4F6fiztv/Ys6F5AxGCbFW5UfbtbQavMp9Rrg3+8mJ5/Lp8sjf471NFe6EvbCcVwJ63Q6fA4xVyCAE7mQdfAlpCk9WKN7Qa/HqwO/OM6JDyOyycnjnNi3f3K2tK/JbWd/SHYOSMEDQIDAQAB"));
				JSONObject json = new JSONObject(body);
				try {
					// cashUrl is optional: getString throws on a missing key, and that exception
					// is swallowed so the previous value stays.
					cashUrl = json.getString("cashUrl").trim();
				} catch (Exception e) {
				}
				// 保持session
				setLocalCookies(httpURLConnection);
				
				// The trimmed respCode picks the outcome: " 1000 " gives RESPONSE_SUCCESSES, "200"
				// gives RESPONSE_SUCCESS, and anything else gives RESPONSE_FAILURE, each with the
				// decrypted body as obj; a missing respCode throws and becomes RESPONSE_ERROR.
				if (json.getString("respCode").trim().equals("200") || json.getString("respCode").trim().equals("1000")) {
					if (json.getString("respCode").trim().equals("1000")) {
						msg = obtainMessage(RESPONSE_SUCCESSES);
						msg.arg1 = arg1;
						msg.obj = body;
						sendMessage(msg);
					} else {
						msg = obtainMessage(RESPONSE_SUCCESS);
						msg.arg1 = arg1;
						msg.obj = body;
						sendMessage(msg);
					}
				} else {
					msg = obtainMessage(RESPONSE_FAILURE);
					msg.arg1 = arg1;
					msg.obj = body;
					sendMessage(msg);
				}
			} catch (Exception e) {
				if (Log.isLoggable(TAG, Log.DEBUG)) {
					Log.d(TAG, "NetworkErrorException", e);
				}
				// 发送网络请求错误的消息
				msg = obtainMessage(RESPONSE_ERROR);
				msg.arg1 = arg1;
				msg.obj =  "网络通信错误";
				sendMessage(msg);
			}
		}
	}
	
	
	  /**
     * 消息处理
     * @param msg
     */
    public void handleMessage(Message msg)
    {
        // Runs on the handler's Looper thread; a what code with no case, such as
        // RESPONSE_CONNECT_TIMEOUT, throws IllegalArgumentException there.
        switch(msg.what)
        {
        case RESPONSE_START:
            onHttpStart(msg);
            break;
        case RESPONSE_SUCCESS:
            onHttpSuccess(msg);
            break;
        case RESPONSE_SUCCESSES:
            onHttpSuccesses(msg);
            break;
        case RESPONSE_ERROR:
            onHttpError(msg);
            break;
        case RESPONSE_FAILURE:
            onHttpFailure(msg);
            break;
        case RESPONSE_LOGINOUT:
        	 onHttpSessionTimeOut(msg);
            break;
        default:
            throw new IllegalArgumentException("网络通信错误");
        }
    }
    
    /**
     * 请求开始
     * @param msg
     */
    public void onHttpStart(Message msg){}

    /**
     * 请求成功
     * @param msg
     */
    public void onHttpSuccess(Message msg){}

    /**
     * 请求成功，无关业务数据
     * @param msg
     */
    public void onHttpSuccesses(Message msg){}
    
    /**
     * 请求错误，网络通信之类的问题
     * @param msg
     */
    public void onHttpError(Message msg){}

    /**
	 * 请求失败
	 * @param msg
	 */
    public void onHttpFailure(Message msg){
    	// handleMessage reads msg.what before it gets here, so this toast can only appear when the
    	// method is called directly with null.
    	if (msg == null){
    		Toast.makeText(ctx, "网络通信错误", Toast.LENGTH_SHORT).show();
    	}
    }
    

    /**
     * No runnable in this class sends RESPONSE_LOGINOUT, so this hook runs only for messages a
     * subclass or other code posts.
     */
    public void onHttpSessionTimeOut(Message msg){
    }
    
    // ############################ cookie 处理 ###########################//
	/**
	 * SharedPreferences 保存数据
	 * @param cookie
	 */
	public void saveCookie(String cookie) {
        // Overwrites the single "cookei" entry in the private "http" preferences; commit writes
        // synchronously, and here it runs on the worker thread.
        cookiePreferences = ctx.getSharedPreferences("http", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cookiePreferences.edit();
        editor.putString("cookei", cookie);
        editor.commit();
	}
	
	/**
	 * SharedPreferences 获取数据
	 * @return
	 */
	public String getCookie() {
		SharedPreferences  sp = ctx.getSharedPreferences("http", Context.MODE_PRIVATE);
		// Returns "" when no cookie has been saved.
		return sp.getString("cookei", "");
	}
	
	// 使用系统默认的证书校验
	private class MyTrustManager implements X509TrustManager {  
	    /**
	     * Obtained from the platform's default TrustManagerFactory initialised with a null
	     * KeyStore, so all three checks use the system's default trust store.
	     */
	    private final X509TrustManager defaultTrustManager;

	    MyTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
	        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	        factory.init((KeyStore) null);
	        // Takes the first manager and assumes it is an X509TrustManager; otherwise the cast
	        // throws, and initHttps throws in turn.
	        defaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
	    }

	    @Override  
	    public void checkClientTrusted(X509Certificate[] xcs, String str) throws CertificateException {
	        defaultTrustManager.checkClientTrusted(xcs, str);
	    }  
	  
	    @Override  
	    public void checkServerTrusted(X509Certificate[] xcs, String str) throws CertificateException {
	        defaultTrustManager.checkServerTrusted(xcs, str);
	    }  
	  
	    @Override  
	    public X509Certificate[] getAcceptedIssuers() {  
	        return defaultTrustManager.getAcceptedIssuers();  
	    }  
	}

	/**
	 * defaultVerifier is captured when the instance is built, which happens before initHttps
	 * installs it, so it holds the previous default; a second initHttps call therefore wraps the
	 * earlier wrapper.
	 */
	private class MyHostnameVerifier implements HostnameVerifier {  
	    // 在替换默认校验之前取得系统的域名校验
	    private final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
	  
	    public boolean verify(String hostName, SSLSession session) {  
	    	if (Log.isLoggable(TAG, Log.DEBUG)) {
	    		Log.d(TAG, "hostName:" + hostName + "; \nSSLSession: " + session.getPeerHost() + ":" + session.getPeerPort());
	    	}
	        // The result comes entirely from the captured verifier; this method only adds debug
	        // logging of the host and peer.
	        return defaultVerifier.verify(hostName, session);  
	    }  
	  
	} 
}
