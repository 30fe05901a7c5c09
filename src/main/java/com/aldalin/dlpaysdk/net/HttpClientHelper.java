/*
 * Lazily builds one pooled Apache HttpClient that AppUtil's requests share, with 60-second connect
 * and socket timeouts. The registry holds only the http scheme, so an https URL fails with this
 * client.
 */
package com.aldalin.dlpaysdk.net;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 共用的 HttpClient（本 SDK 的接口都是 http）
 */
public class HttpClientHelper {

	private static HttpClient httpClient;

	/**
	 * synchronized so first callers on different threads (sendData runs on its own thread) still
	 * build only one client.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			// 只注册 http：httpclient 默认的 https 工厂要用到 Android 自带的旧版 org.apache.http 类里没有的成员
			Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory())
					.build();
			// 60 * 1000 ms is 60 s, both for connecting and for waiting on socket data.
			RequestConfig config = RequestConfig.custom()
					.setConnectTimeout(60 * 1000)
					.setSocketTimeout(60 * 1000)
					.build();
			httpClient = HttpClients.custom()
					.setConnectionManager(new PoolingHttpClientConnectionManager(registry))
					.setDefaultRequestConfig(config)
					.build();
		}
		return httpClient;
	}
}
