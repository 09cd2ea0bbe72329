/*
 * Keeps an in-memory registry of clients keyed by uuid and judges from each one's last contact
 * whether it is late. The static map is shared by all threads.
 */
package com.zalvaza.web.core.utils;

import com.zalvaza.web.core.bean.MQClient;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

public class MQUtils {
    private static LinkedHashMap<String,MQClient> uuidMap = new LinkedHashMap<String,MQClient>();

    private static int heartTime = 3;

    public static synchronized void addClient(MQClient cust) {
	if(!uuidMap.containsKey(cust.getUuid())) {
	    uuidMap.put(cust.getUuid(), cust);
	}
	// Only the first instance registered for a uuid is kept; a later object with the same uuid
	// just refreshes the stored entry's send time.
	cust = uuidMap.get(cust.getUuid());
	cust.setLastSendTime(new Date());
    }

    public static boolean isBuy() {
	return false;
    }

    public static synchronized MQClient getClient(String uuid) {
	return uuidMap.get(uuid);
    }

    /**
     * The uuid must be registered, or cust is null. With heartTime 3, a client last seen 3 minutes
     * 1 second ago is timing out here but counts as timed out only after 4 minutes.
     */
    public static boolean isTimeouting(String uuid) {
	MQClient cust = getClient(uuid);
	Calendar c = Calendar.getInstance();
	c.setTime(cust.getLastSendTime());
	c.add(Calendar.MINUTE, heartTime);
	if(Calendar.getInstance().getTimeInMillis()>c.getTimeInMillis()) {
	    return true;
	}else{
	    return false;
	}
    }

    public static boolean isTimeouted(String uuid) {
	MQClient cust = getClient(uuid);
	Calendar c = Calendar.getInstance();
	c.setTime(cust.getLastSendTime());
	c.add(Calendar.MINUTE, heartTime+1);
	if(Calendar.getInstance().getTimeInMillis()>c.getTimeInMillis()) {
	    return true;
	}else{
	    return false;
	}
    }
}
