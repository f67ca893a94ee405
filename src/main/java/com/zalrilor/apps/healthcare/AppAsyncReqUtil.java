/*
 * Static helpers for checking connectivity and fetching a URL's body as a trimmed string over HTTP
 * GET with Apache HttpClient. The two fetch loops differ only in their timeouts (30 s versus 10
 * s). Each attempt builds a fresh client, shuts its connection manager down after the call, and
 * turns any failure into ERROR_DEF_RESP. The single-argument wrappers make one attempt only.
 */
package com.zalrilor.apps.healthcare;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class AppAsyncReqUtil {

	private final static String TAG = "AppAsyncReqUtil";
	/**
	 * Sentinel returned in place of a body when the last attempt fails; the fetch methods catch
	 * every Exception instead of letting it out.
	 */
	public static final String ERROR_DEF_RESP = "ERROR";

	/**
	 * Returns true only when there is an active network that reports itself connected; a missing
	 * active network counts as offline and is logged.
	 */
	public static boolean isNetworkAvailable(ConnectivityManager conManager) {

		boolean isNetAvail = false;
		NetworkInfo activeNetworkInfo = conManager.getActiveNetworkInfo();

		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()){
			isNetAvail = true;
		}else{
			Log.e(TAG, "Network Not Available...");
		}

		return isNetAvail;

	}

	/**
	 * Makes at most noRtrs + 1 attempts, because the limit check runs before the counter
	 * increments. With noRtrs = 2, failures at counts 0, 1 and 2 end the loop after three tries; 0
	 * or a negative value gives exactly one try. There is no pause between attempts.
	 */
	public static String readHttpRtrResp(final String httpURL, final int noRtrs){

		int rtryCnt = 0;
		boolean is2Retry = true;
		String responseBody = ERROR_DEF_RESP;

		while(is2Retry){
			try{
				Log.d(TAG, "Reading 4rm HTTP API ["+rtryCnt+"/"+noRtrs+"] = "+ httpURL);

				HttpGet getRequest = new HttpGet(httpURL);
				DefaultHttpClient httpclient = new DefaultHttpClient();
				// BasicResponseHandler returns the body only for status codes below 300. Other
				// codes raise an HttpResponseException, which is a ClientProtocolException, so
				// they land in the first catch and are retried.
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				HttpParams httpParameters = httpclient.getParams();
				httpParameters.setParameter("http.connection.timeout", 30000);
				httpParameters.setParameter("http.socket.timeout", 30000);
				httpclient.setParams(httpParameters);

				try{
					responseBody = httpclient.execute(getRequest, responseHandler);
				}finally{
					// Shutting down in finally frees this attempt's connections even when execute
					// throws, since every retry builds a new client.
					httpclient.getConnectionManager().shutdown();
				}
				// A response without an entity yields null here, so trim throws and the general
				// catch turns it into a retry.
				responseBody = responseBody.trim();
				is2Retry = false;

			}catch(ClientProtocolException e1){
				Log.e(TAG, "HTTP API Read Error:- ", e1);
				responseBody = ERROR_DEF_RESP;
				if(rtryCnt >= noRtrs){
					is2Retry = false;
				}
				rtryCnt++;
			}catch(IOException e2){
				Log.e(TAG, "HTTP API Read Error:- ", e2);
				responseBody = ERROR_DEF_RESP;
				if(rtryCnt >= noRtrs){
					is2Retry = false;
				}
				rtryCnt++;
			}catch(Exception e3){
				Log.e(TAG, "HTTP API Read Error:- ", e3);
				responseBody = ERROR_DEF_RESP;
				if(rtryCnt >= noRtrs){
					is2Retry = false;
				}
				rtryCnt++;
			} finally{
				Log.d(TAG, "Reading HTTP API Response Done........["+ responseBody +"]");
			}
		}	

		return responseBody;
	} 
	
	/**
	 * Same retry loop as readHttpRtrResp, but with 10-second connect and read timeouts instead of
	 * 30.
	 */
	public static String readHttpRtrRespWithTimeOut(final String httpURL, final int noRtrs){

		int rtryCnt = 0;
		boolean is2Retry = true;
		String responseBody = ERROR_DEF_RESP;

		while(is2Retry){
			try{
				Log.d(TAG, "Reading 4rm HTTP API ["+rtryCnt+"/"+noRtrs+"] = "+ httpURL);

				HttpGet getRequest = new HttpGet(httpURL);
				DefaultHttpClient httpclient = new DefaultHttpClient();
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				HttpParams httpParameters = httpclient.getParams();
				httpParameters.setParameter("http.connection.timeout", 10000);
				httpParameters.setParameter("http.socket.timeout", 10000);
				httpclient.setParams(httpParameters);

				try{
					responseBody = httpclient.execute(getRequest, responseHandler);
				}finally{
					httpclient.getConnectionManager().shutdown();
				}
				responseBody = responseBody.trim();
				is2Retry = false;

			}catch(ClientProtocolException e1){
				Log.e(TAG, "HTTP API Read Error:- ", e1);
				responseBody = ERROR_DEF_RESP;
				if(rtryCnt >= noRtrs){
					is2Retry = false;
				}
				rtryCnt++;
			}catch(IOException e2){
				Log.e(TAG, "HTTP API Read Error:- ", e2);
				responseBody = ERROR_DEF_RESP;
				if(rtryCnt >= noRtrs){
					is2Retry = false;
				}
				rtryCnt++;
			}catch(Exception e3){
				Log.e(TAG, "HTTP API Read Error:- ", e3);
				responseBody = ERROR_DEF_RESP;
				if(rtryCnt >= noRtrs){
					is2Retry = false;
				}
				rtryCnt++;
			} finally{
				Log.d(TAG, "Reading HTTP API Response Done........["+ responseBody +"]");
			}
		}	

		return responseBody;
	} 

	public static String readHttpResp(final String httpURL){

		// Zero retries means a single attempt with the 30-second timeouts.
		return readHttpRtrResp(httpURL, 0);
	}
	
	public static String readHttpRespWithTimeOut(final String httpURL){

		return readHttpRtrRespWithTimeOut(httpURL, 0);
	}

}
