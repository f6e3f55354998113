/*
 * Uploads one statistics Body to the task's URL and reports the outcome to the listener.
 * run(HttpClient) checks connectivity, posts through doPostRequest, and maps the response or
 * exception to a result code; doPostRequest wraps the body with a header carrying the access type,
 * serializes it to JSON, gzips it and sends it. run() does nothing, so the task only works through
 * the client-taking overload.
 */
package com.sina.statistic.sdk.task;

import com.google.gson.Gson;
import com.sina.statistic.sdk.config.HeaderConfig;
import com.sina.statistic.sdk.data.bean.AbsStatisticsInfo;
import com.sina.statistic.sdk.net.NetUtils;
import com.sina.statistic.sdk.util.ApnUtil;
import com.sina.statistic.sdk.util.Logger;
import com.sina.statistic.sdk.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 发送数据的task
 */
public class UploadStatisticsInfoTask extends ATask {
	protected AbsStatisticsInfo.Body mBody;

	public UploadStatisticsInfoTask(int type, AbsStatisticsInfo.Body theBody, String url) {
		mBody = theBody;
		this.setType(type);
		this.setUrl(url);
	}

	@Override
	public void run() {
	}

	@Override
	public void run(HttpClient httpClient) {
		// A null client is replaced by NetUtils.getSslHttpClient(), so callers may pass null.
		if (httpClient == null) {
			httpClient = NetUtils.getSslHttpClient();
		}

		try {
			Logger.NET.info("doGetRequest start:" + this.getUrl());
			if (Util.hasNetwork()) {
				HttpResponse response = doPostRequest(httpClient, this.getUrl());
				Logger.NET.info("doGetRequest end:" + this.getUrl());
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					Logger.NET.info("upload succ");
					if (this.mListener != null) {
						// mBody goes back with every outcome except no network, so the listener
						// can match the result to the batch that was sent.
						this.mListener.OnTaskFinished(TASK_OK, this, mBody);
					}
				} else {
					Logger.NET.info("upload failed");
					if (this.mListener != null) {
						this.mListener.OnTaskFinished(TASK_NETWORK_ERR, this, mBody);
					}
				}
			} else {
				if ((this.mListener != null) && (this.mListener != null)) {
					// With no network the body argument is null, unlike the other failure paths.
					this.mListener.OnTaskFinished(TASK_NETWORK_ERR, this, null);
				}
			}
		} catch (IOException ex) {
			Logger.NET.info("doGetRequest Exception:" + ex.getMessage());
			if (this.mListener != null) {
				this.mListener.OnTaskFinished(TASK_NETWORK_ERR, this, mBody);
			}
		} catch (Exception ex) {
			Logger.NET.error("doGetRequest Exception:", ex);
			if (this.mListener != null) {
				// Non-IO failures report 0, a value outside the TASK_ codes, which keeps them
				// distinct from TASK_NETWORK_ERR.
				this.mListener.OnTaskFinished(0, this, mBody);
			}
		}
	}

	private HttpResponse doPostRequest(HttpClient client, String url) throws IOException {
		// prepare for http post
		HttpPost httpPost = new HttpPost(url);
		String proxy = ApnUtil.userProxy(client);
		if (proxy != null) {
			httpPost.setHeader("Proxy-Authorization", proxy);
		}
		httpPost.setHeader("content-type", "application/x-www-form-urlencoded");
		String sAccess = "";
		// The access value is the literal "wifi" on Wi-Fi, otherwise the APN name from ApnUtil.
		if (Util.isWifi()) {
			sAccess = "wifi";
		} else {
			sAccess = ApnUtil.getApnName();
		}
		AbsStatisticsInfo.Header theHeader = HeaderConfig.getHeader();
		theHeader.setAccess(sAccess);
		AbsStatisticsInfo data = new AbsStatisticsInfo();
		data.setBody(mBody);
		data.setHeader(theHeader);
		String dataString = new Gson().toJson(data);
		if ((dataString != null)) {
			Logger.TEST.debug("before gzip: " + dataString.length());
			// The JSON is encoded as UTF-8 and gzipped before sending; the two debug logs give the
			// character count before and the compressed byte count after.
			byte[] bys = dataString.getBytes("utf-8");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gos = new GZIPOutputStream(baos);
			gos.write(bys);
			gos.flush();
			// finish writes the gzip trailer and the stream is closed before toByteArray, so the
			// copied bytes form a complete gzip stream.
			gos.finish();
			gos.close();
			baos.flush();
			baos.close();
			Logger.TEST.debug("after gzip: " + baos.size());
			byte[] gzip = baos.toByteArray();
			ByteArrayEntity bz2e = new ByteArrayEntity(gzip);
			httpPost.setEntity(bz2e);
		}
		return client.execute(httpPost);
	}
}
