/*
 * Static access to Baidu Cloud object storage (BOS). One shared client is built when the class
 * loads, using the baidu.endpoint, baidu.access.key and baidu.secret.key settings from
 * PropertyManager. The methods upload files, delete objects and hand out presigned links.
 */
package com.zalvaza.web.core.utils;

import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;

import java.io.File;
import java.net.URL;
import java.util.List;

public class BaiduUtils {

	
	
	public static BosClient client;
	
	static {
		BosClientConfiguration config = new BosClientConfiguration();
		PropertyManager pm = PropertyManager.getInstance();
		String endpoint = pm.getProperty("baidu.endpoint");
		// An empty endpoint keeps the SDK default.
		if(!"".equals(endpoint)){
			config.setEndpoint(endpoint);
		}
		String accessKey = pm.getProperty("baidu.access.key");
		String secretKey = pm.getProperty("baidu.secret.key");
		config.setCredentials(new DefaultBceCredentials(accessKey,secretKey));
		client = new BosClient(config);
		pm = null;
	}
	
	public static String upload(String bucket, String dir, String fileName,File file){
		// The key is built as /dir/fileName, so dir video with a.mp4 gives /video/a.mp4; it is
		// returned for later deletes or signing.
		String object = "/"+dir+"/"+fileName;
		client.putObject(bucket,object,file);
		return object;
	}
	
	public static void deleteObject(String bucket,List<String> videoList){
		for(String object:videoList){
			// Empty entries in the list are skipped.
			if(!"".equals(object)){
				client.deleteObject(bucket,object);
			}
		}
	}
	
	public static String getSignPath(String bucketName,String videoPath){
		if(videoPath==null || "".equals(videoPath)){
			return "";
		}
		// The presigned link is valid for 600 seconds; an empty path returns "" without calling
		// the client.
		URL url = client.generatePresignedUrl(bucketName,videoPath,600);
		return url.toString();
	}
}
