package com.zalvaza.web.core.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DownloadUtils {
	
	public static void download(String urlPath, String outPath) throws IOException {
		// The local name is the text after the last '/', so ".../files/report.pdf?v=2" is saved as
		// "report.pdf".
		int index = urlPath.lastIndexOf("/");
		String fileName = urlPath.substring(index + 1);
		index = fileName.indexOf("?");
		// strip the query string, if any
		if (index != -1) {
			fileName = fileName.substring(0, index);
		}
		File outFile = new File(outPath, fileName);
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(urlPath);
		HttpResponse response = client.execute(get);
		// Any status other than 200 returns silently without writing a file. The whole body is
		// held in memory before the write.
		if (response.getStatusLine().getStatusCode() == 200) {
			byte[] result = EntityUtils.toByteArray(response.getEntity());
			BufferedOutputStream bw = new BufferedOutputStream(new FileOutputStream(outFile));
			try {
				bw.write(result);
				bw.flush();
			} finally {
				bw.close();
			}
		}
		// The client serves this call only. Shutting it down closes its connections, including one
		// still holding an unread response.
		client.getConnectionManager().shutdown();
	}
}
