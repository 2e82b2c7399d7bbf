/*
 * Holds process-wide SDK configuration in mutable static fields that init fills from the caller's
 * IDs and from the device. Until init runs, channel and platform keep their defaults "1" and "3"
 * and the other string fields are null. init gets the channel through getChannelCode. That reads a
 * one-line channel file, copying it from the app's assets into private storage on first run. The
 * device key comes from KeyUtils. The fields are static and unsynchronised, so a second init call
 * overwrites every value it assigns.
 */
package com.obratix.android.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obratix.android.utils.KeyUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class CoreModel {
	/**
	 * 商户id
	 */
	public static String merchantId;
	/**
	 * 应用id
	 */
	public static String appId;
	/**
	 * 应用key
	 */
	public static String appKey;
	/**
	 * 服务区id
	 */
	public static String serverId;
	
	/**
	 * 渠道id
	 */
	public static String channel = "1";
	/**
	 * 平台号
	 */
	public static String platform = "3";
	
	public static boolean isBiliSdk;
	public static Context context;
	public static String app_ver;
	public static String sdk_name;
	public static String sdk_ver;
	public static String api_ver;
	public static String type = "1";
	
	public static String role;
	public static String serverName;
	public static String role_id;
	
	public static String key;
	
	public static void init(Context context ,String merchant_id,String app_id,String server_id,String app_key,String sdkName,String sdkVersion,boolean isBili,String apiVersion){
		merchantId = merchant_id;
		appId = app_id;
		serverId = server_id;
		isBiliSdk = isBili;
		app_ver = getAppVersion(context);
		sdk_name = sdkName;
		sdk_ver = sdkVersion;
		api_ver = apiVersion;
		appKey = app_key;
		// Must stay after sdk_name is assigned, because getAssetsChannel builds its cache path
		// from sdk_name; run earlier, the path would contain "null".
		channel = getChannelCode(context);
		key = KeyUtils.getKey(context);
	}
	
	/**
	 * Falls back to a fixed default only when getAssetsChannel returns null, which happens when an
	 * IOException occurs before any line was read. An empty channel file yields "" rather than
	 * null, so the default is not used then.
	 */
	public static String getChannelCode(Context context) {
		String _channel = getAssetsChannel(context);
		if (_channel == null) {
			_channel = "bili";
		}
		return _channel;
	}
	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本名
	 */
	private static String getAppVersion(Context context) {
		// Returns "" when the package lookup fails.
		String versionName = "";
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * With sdk_name "abc" and package "com.x", the cache is <filesDir>/abc/com.x/distributor.txt.
	 * The first run reads the first line of the bundled distributor.txt and stores it there. Later
	 * runs read only the cached copy, so a changed asset does not reach an install that already
	 * has the cache.
	 */
	private static String getAssetsChannel(Context context){
		
		String result = null;
		
		try {
			String path = context.getFilesDir().getAbsolutePath();
			path += "/" + sdk_name + "/" + context.getPackageName() + "/" + "distributor.txt";
			
			File file = new File(path);
			// Set to "" once the path is built, so the catch can tell "nothing read yet" apart
			// from a line read before a later failure.
			result = "";
			if(!file.exists()){
				
				InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open("distributor.txt"));
			    BufferedReader bufReader = new BufferedReader(inputReader);
			    String line = bufReader.readLine();
			    
			    if(line != null){
			    	result = line;
			    }
			    
			    inputReader.close();
			    
				// An IOException while writing the cache comes after result already holds the
				// line, so the read channel is still returned.
				if(file.getParentFile().mkdirs() && file.createNewFile()){
					Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), "utf8"));
					out.write(result);
					out.close();
				}
			}else{
				InputStreamReader inputReader = new InputStreamReader(new FileInputStream(path),"utf8");
			    BufferedReader bufReader = new BufferedReader(inputReader);
			    String line = bufReader.readLine();
			    if(line != null){
			    	result = line;
			    }
			    inputReader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Nothing was read, so getChannelCode's fallback applies.
			if ("".equals(result)) {
				result = null;
			}
		}
		
		return result;
	}
}
