/*
 * Gates the game's start on a remote version check. onCreate passes the stored local version to a
 * background thread, which fetches the online version string and then shows an update prompt if
 * the online version is newer, or starts MainActivity. On the update path (preloadGame, reached
 * from the permission methods), the zip is downloaded into a directory derived from gameUrl under
 * preloadPath and unpacked beside itself. The new version is then saved to the VersionData
 * preferences and the game starts. Worker threads report progress through the shared loadLen and
 * totalLen fields and the handler, and all dialog changes go through showMyDialog.
 */
package com.garnevio.mzyw;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class LaunchActivity extends Activity {
	  /** This is the EgretNativeAndroid core object */
	public static EgretNativeAndroid nativeAndroid;

	/**
	 * The whole response body, with its lines joined and no separators, becomes the online version
	 * string.
	 */
	private final String versionUrl = "http://version.example:6601/getVersion";
	/**
	 * Only used by getFileDirByUrl to name the local directory; it is never fetched here.
	 */
	private final String gameUrl = "http://update.example/update/game/index.html";
	private final String zipUrl = "http://update.example/update/game.zip";
	/**
	 * Root for downloaded game files, also passed to MainActivity as the preloadPath extra.
	 */
	private final String preloadPath = "/sdcard/egretGame/";
	private final Number gameVersion = 0;
	private MyLoadDialog myload = null;
	private LaunchActivity self;
	private boolean isUpdate = false;
	/**
	 * Set by checkVersion and saved to preferences by unzip once an update is unpacked.
	 */
	private String onlineVer = null;
	
	private int loadLen = 0;
	/**
	 * Compressed download size from Content-Length, which is -1 when the server sends none; unzip
	 * also divides by it.
	 */
	private int totalLen = 0;
	/**
	 * Request code 111 ties requestPermissions to onRequestPermissionsResult.
	 */
	private static String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private boolean isNotInitReq = false;
	
	
	  @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    self = this;
	    nativeAndroid = new EgretNativeAndroid(this);
	    if(myload==null) myload = new MyLoadDialog(this);

		// Asynchronous: onCreate returns before the online version is known.
		checkVersion(getLocalVersion());// 比较线上版本
		System.out.println("LaunchActivity 界面出来啦~~~~~~~！1");

	  }

	
	
	
	@Override
    public void onDestroy() {
		super.onDestroy();
	}
	
	
	private void test(){
		showMyDialog("a", "hello");
	}

	/**
	 * Runs on a new thread, posts a what=0 handler message after each chunk of up to 4 KB, then
	 * unpacks on that same thread.
	 */
	private void downloadGameRes(final String url, final String savePath) {
		String zipFileName = savePath+"game.zip";
		final File zipFile = new File(zipFileName);
        showMyDialog("", "更新加载中...");
        new Thread(new Runnable(){  
            @Override  
            public void run() {  
                URL downloadUrl;
                HttpURLConnection connection = null;
                InputStream is = null;
                FileOutputStream os = null;
                boolean unzip = false;
				try {  
					downloadUrl = new URL(url);
	                connection = (HttpURLConnection) downloadUrl.openConnection();
	                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {//连接结果
	                	is = connection.getInputStream();
	                	os = new FileOutputStream(zipFile);
	                	totalLen = connection.getContentLength();
	                	byte[] buffer = new byte[1024*4];
	                	int len = 0;
	                	loadLen = 0;
	                	while ((len = is.read(buffer)) != -1) {
	                		os.write(buffer, 0, len);
	                		loadLen += len;
		    		        Message md = new Message();
		    				md.what = 0;
		    				handler.sendMessage(md);
		                }
	                	unzip = true;
	                }else{
	                	showMyDialog("", "更新出错，请检查网络是否连接");
	                }

				} catch (Exception e) {
					e.printStackTrace();
			        showMyDialog("", "更新出错，请检查网络是否连接");
				}finally{
					try {
                        if(os!=null)  os.close();
                        if(is!=null)  is.close();
                        if(connection!=null) connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
				}
                // Reached with unzip true only after an HTTP 200 whose body was read to the end; a
                // failed close returns early and skips it, and no failure path starts the game.
                if(unzip) unzip(zipFile);
            }  
        }).start();  
	}  
	
	
	/** 由url得到文件目录 */  
    private static String getFileDirByUrl(String url) {  
        // 通过url截取目录信息
        String dirUrl = url.substring(0, url.lastIndexOf('/')+1).replaceFirst("://", "/").replace(":", "#0A");
        // For gameUrl, the prefix up to the last '/' becomes "http/update.example/update/game/"
        // once the first "://" turns into "/"; any remaining ':', such as a port separator,
        // becomes "#0A".
        return dirUrl;  
    }  
	
	private void preloadGame(){
		// With the current constants this resolves to
		// /sdcard/egretGame/http/update.example/update/game/, created with parents if absent.
		final String gameDir = preloadPath+getFileDirByUrl(gameUrl);
		File f = new File(gameDir);
		if (!f.exists()) {
			f.mkdirs();
		}
		
        downloadGameRes(zipUrl, gameDir);

	}
	

	/* 检测版本更新 */
	private void checkVersion(final String localVer) {

        new Thread(new Runnable(){  
            @Override  
            public void run() {  

                StringBuffer sb = new StringBuffer();
                HttpURLConnection con = null;
                BufferedReader buffer = null;
                try {
                    //建立连接
                    URL url = new URL(versionUrl);
                    con = (HttpURLConnection) url.openConnection();
                    
                    //设置连接属性
                    con.setRequestMethod("GET");
                    con.connect();
                    
                    //获取输入流
                    buffer = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String line = null;
                    while ((line = buffer.readLine()) != null) {
                        sb.append(line);
                    }
                    buffer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                    if (buffer != null) {
                        try {
                            buffer.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A failed request leaves sb empty, which falls through to start(), so the game
                // still launches without updating.
                String online = sb.toString();
                onlineVer = online;
                // A version segment that is not numeric makes compareVersion throw from this
                // worker before either branch runs.
                Log.i("加载版本配置", online);
                //版本判断：
                if (!online.isEmpty() && compareVersion(online, localVer) == 1) {
                	//弹出更新
                    showMyDialog("update", "检测到系统有更新，是否更新？建议在WIFI环境下更新");
                }else{
                    start();
                }



            }  
        }).start(); 
		

	}

	/**
	 * Returns 1 if version is newer, -1 if older, 0 if equal, comparing '.' or '_' separated
	 * segments as longs from the left. For example, "1.2.10" vs "1.2.9" gives 1, "1.2.0" vs "1.2"
	 * gives 0 because the extra segment is zero, and "1.2.1" vs "1.2" gives 1.
	 */
	public int compareVersion(String version, String localver) {
		if (version.equals(localver)) {
			return 0;
		}

		String[] arrVer = version.split("[._]");
		String[] arrLocal = localver.split("[._]");
		int idx = 0;
		int minLength = Math.min(arrVer.length, arrLocal.length);
		long diff = 0;

		// diff is assigned only while idx is in range, so matching common segments leave diff at 0
		// and idx at minLength.
		while (idx < minLength
				&& (diff = Long.parseLong(arrVer[idx])
						- Long.parseLong(arrLocal[idx])) == 0) {
			++idx;
		}
		if (diff != 0) {
			return (diff > 0) ? 1 : -1;
		}
		// 公共部分相同时，多出的部分含非零段者较新
		for (int i = idx; i < arrVer.length; i++) {
			if (Long.parseLong(arrVer[i]) > 0) {
				return 1;
			}
		}
		for (int i = idx; i < arrLocal.length; i++) {
			if (Long.parseLong(arrLocal[i]) > 0) {
				return -1;
			}
		}
		return 0;
	}

	
	/* 解压 */
	private void unzip(File zipfile) {
		//开始解压
		String oldFile = zipfile.getAbsolutePath();
		String savePath = zipfile.getParent()+"/";
		//建立输入流
		FileInputStream zin = null;
		ZipInputStream ZipIn = null;
		
		try {  
			zin = new FileInputStream(oldFile);
			ZipIn = new ZipInputStream(new BufferedInputStream(zin));
			ZipEntry entry;
			// loadLen now counts uncompressed bytes while totalLen keeps the compressed size, so
			// the percentage below can pass 100 and is capped.
			loadLen = 0;
			while ((entry = ZipIn.getNextEntry()) != null) {
				BufferedOutputStream bos = null;
				try {
					byte[] buffer = new byte[1024 * 4];
					
					int size = 0;
					String name = entry.getName();
					File f = new File(savePath+name);// 输出解压文件
					// 跳过会解压到目标目录之外的条目
					if (!f.getCanonicalPath().startsWith(new File(savePath).getCanonicalPath() + File.separator)) {
						continue;
					}
					// Entries whose names end in '/' are directories and have no data to copy.
					if (name.endsWith("/")) {
						f.mkdirs();
						continue;
					}

					// 新建子目录
					File parent = new File(f.getParent());
					if (!parent.exists()) {
						parent.mkdirs();
					}

					// 解压文件
					FileOutputStream os = new FileOutputStream(f);
					bos = new BufferedOutputStream(os, 1024 * 4);
					while ((size = ZipIn.read(buffer, 0, buffer.length)) != -1) {
						bos.write(buffer, 0, size);
						loadLen += size;
					}
					
			        // Sent once per file. For example, totalLen 2,000,000 and loadLen 500,000 give
			        // 25%; with totalLen 0, the Infinity result casts to Integer.MAX_VALUE and is
			        // capped to 100.
			        float p = (float)loadLen/totalLen*100;
			        int pi = (int)p;
			        if(pi>100)pi = 100;
					Message msg = new Message();
					msg.what = 1;
					msg.obj = "解压中..."+pi+"%";
					Log.i("ACTIVITY", "执行解压"+loadLen+"/"+totalLen+" p:"+p);
					handler.sendMessage(msg);
					

					bos.flush();
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
					try {
						if(bos!=null) bos.close();
					} catch (Exception e1) {
					}
					showMyDialog("", "解压更新包出错");
					// A failure on any entry ends the update without saving the version or
					// starting the game.
					return;
				}
			}
			ZipIn.close();
        } catch (Exception e) {
            e.printStackTrace();
            showMyDialog("", "解压更新包出错");
            return;
		}finally{
			try {
				if(ZipIn!=null) ZipIn.close();
				if(zin!=null) zin.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached only after every entry was handled without error.
		isUpdate = true;
		// 记下已更新到的版本
		getSharedPreferences("VersionData", Activity.MODE_PRIVATE).edit().putString("localVer", onlineVer).commit();
		zipfile.delete();
		showMyDialog("", "游戏更新完成，启动游戏中");
        start();
	}

	private void start() {
		
		// 启动游戏
		hideMyDialog();
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("preloadPath", preloadPath);
		//启动游戏
		startActivity(intent);
	}


	/**
	 * Built during construction on the main thread, so messages from the download and unzip
	 * threads are handled there; codes other than 0 and 1 are ignored.
	 */
	private Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
        	if(!Thread.currentThread().isInterrupted()){
        		String text = "";
	            switch (msg.what) {  
	                case 0:  
	                	// Below 5,120,000 bytes, sizes show in kb (divided by 1024), otherwise in
	                	// Mb (divided by 1024000); for example, loadLen 1,000,000 of totalLen
	                	// 3,000,000 shows "976kb/2929kb".
	                	String postfix = totalLen<5*1024000?"kb":"Mb";
	                	int unit = totalLen<5*1024000?1024:1024000;
	                	text = "加载中...("+loadLen /unit+postfix+"/"+totalLen/unit+ postfix+")";
	                    break;
	                case 1:
	                	text = msg.obj.toString();
	                	break;
	                default:
	                	return;
	            }  
	        	self.showMyDialog("", text);
        	}
        }
   };  
   
   	private void hideMyDialog(){
		if(myload!=null) {  
			myload.dismiss();
		}
	}
	/* 显示自定义加载框 */
	private void showMyDialog(final String type, final String msg) {
		// Posting to the UI thread lets worker threads call this directly.
		Log.i("showMyDialogload:", msg);
		self.runOnUiThread(new Runnable(){
        	@Override
			public void run() {
        		//状态设置
        		myload.setTxt(type, msg);
        		//展示遮罩层
        		myload.show();

			}
		});
	}

	
	/**
	 * On API 23 and later without the permission, this only shows the permission dialog; otherwise
	 * the download starts at once.
	 */
	public void checkPermission(){
		// Android 6.0 以后动态请求权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { 
			if (ActivityCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) { 
				showMyDialog("permission", "更新需要你授权下载，是否同意？");
				return;
			}
			preloadGame();// 预加载
			Log.i("ACTIVITY", "执行预加载");
			return;
		}
		preloadGame();// 预加载
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String permissions[], @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The download starts whatever the grant results are, and isNotInitReq is cleared for
		// every request code.
		if(requestCode == 111){
			for(int i=0;i<permissions.length;i++){
				Log.i("LaunchActivity", "申请的权限为：" + permissions[i] + ",申请结果：" + grantResults[i]);
			}
			preloadGame();// 预加载
			Log.i("ACTIVITY", "执行预加载");
		}
		isNotInitReq = false;
	}

	public void requestPermissions(boolean isInitReq){
		if(!isInitReq) isNotInitReq = true;
		ActivityCompat.requestPermissions(this, permissions, 111);  
	}
	
	/**
	 * Defaults to "1.0.0" until unzip has saved a version.
	 */
	private String getLocalVersion(){
		SharedPreferences sp = this.getSharedPreferences("VersionData", Activity.MODE_PRIVATE);
		return sp!=null?sp.getString("localVer","1.0.0"):"1.0.0";		
	}

}
