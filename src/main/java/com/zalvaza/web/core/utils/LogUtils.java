/*
 * Builds audit records for entity changes in a web request, taking the user from the session
 * attribute "loginUser" and the client IP from the request held in the XWork ActionContext. addLog
 * only stamps create and modify fields on the entities themselves. makeLog returns an unsaved Log,
 * and its service variant loads the stored entity and turns property differences into LogDetail
 * entries through compareValue and make. login and logout build their Log and save it at once.
 */
package com.zalvaza.web.core.utils;

import com.opensymphony.xwork2.ActionContext;
import com.zalvaza.web.core.bean.BaseId;
import com.zalvaza.web.core.bean.LogId;
import com.zalvaza.web.core.log.Log;
import com.zalvaza.web.core.log.LogDetail;
import com.zalvaza.web.core.service.IService;
import com.zalvaza.web.core.system.User;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.PropertyUtils;

public class LogUtils implements Constant{

    /**
     * Names are wrapped in commas so a lookup for ",field," matches whole names only: "version" is
     * skipped, but a property such as "versionNo" would not match and is still compared.
     */
    private static String excludeNames = ",version,createUser,createTime,modifyUser,modifyTime,class,deleted,";

    /**
     * Dates are compared at day precision, so a change only in the time of day yields no detail.
     * SimpleDateFormat is not thread-safe, so each thread gets its own.
     */
    private static ThreadLocal<SimpleDateFormat> sdf = new ThreadLocal<SimpleDateFormat>() {
	protected SimpleDateFormat initialValue() {
	    return new SimpleDateFormat("yyyy-MM-dd");
	}
    };

    /**
     * Stamps audit fields in place and saves nothing; each list element is handled on its own, and
     * objects that are not LogId are left unchanged.
     */
    public static void addLog(Object obj) {
	if(obj instanceof List) {
	    List<?> list = (List<?>)obj;
	    Iterator<?> it = list.iterator();
	    while(it.hasNext()) {
		Object tmpObj = it.next();
		handlerLog(tmpObj);
	    }
	} else {
	    handlerLog(obj);
	}
    }

    private static void handlerLog(Object obj) {
        if(obj instanceof LogId) {
    	    LogId lg = (LogId)obj;
    	    // Creation time and creator are filled only when missing, so a re-saved entity keeps
    	    // its original values, while modify time and user are overwritten on every call.
    	    if(lg.getCreateTime()==null) {
    		lg.setCreateTime(new Date());
    	    }
    	    lg.setModifyTime(new Date());
    	    // The session must hold a User under "loginUser"; without one su is null and the
    	    // getName calls throw NullPointerException.
    	    User su = (User)ActionContext.getContext().getSession().get("loginUser");
    	    if(lg.getCreateUser()==null || "".equals(lg.getCreateUser()))
    		lg.setCreateUser(su.getName());
    	    lg.setModifyUser(su.getName());
    	}
    }

    /**
     * Records only who, where, when, which table and how many, with no property differences and
     * always the same fixed type. For a list the table comes from the first element, so an empty
     * list makes get(0) throw IndexOutOfBoundsException.
     */
    public static Log makeLog(Object object) {
	Log log = new Log();
	// 获取当前用户
	User user = (User) ActionContext.getContext().getSession().get("loginUser");
	// 获取操作IP
	HttpServletRequest req = (HttpServletRequest) ActionContext.getContext()
	    .get("com.opensymphony.xwork2.dispatcher.HttpServletRequest");
	log.setIp(req.getRemoteAddr());
	log.setCode(user.getCode());
	log.setName(user.getName());
	log.setNum(1);
	log.setOperDate(new Date());

	if (object instanceof java.util.List) {
	    List<?> list = (List<?>) object;
	    BaseId bean = (BaseId) list.get(0);
	    log.setTable(bean.getTableName());
	    log.setNum(list.size());
	} else {
	    BaseId bean = (BaseId) object;
	    log.setTable(bean.getTableName());
	}

	log.setType("删除");
	return log;
    }

    /**
     * 创建log对象
     * @param service
     * @param object
     * @return Log -- log对象
     * @throws IllegalAccessException 
     * @throws InvocationTargetException 
     * @throws NoSuchMethodException 
     */
    public static Log makeLog(IService service, Object object) throws IllegalAccessException, 
		InvocationTargetException, NoSuchMethodException {
	Log log = new Log();
	// 获取当前用户
	User user = (User) ActionContext.getContext().getSession().get("loginUser");
	// 获取操作IP
	HttpServletRequest req = (HttpServletRequest) ActionContext.getContext()
	    .get("com.opensymphony.xwork2.dispatcher.HttpServletRequest");
	log.setIp(req.getRemoteAddr());
	log.setCode(user.getCode());
	log.setName(user.getName());
	log.setNum(1);
	log.setOperDate(new Date());

	// Every list element with a positive id is diffed into this one Log, so details from all
	// elements accumulate and the table name ends as that of the last element.
	if (object instanceof java.util.List) {
	    List<?> list = (List<?>) object;
	    log.setNum(list.size());
		BaseId bean = null;
		Long id = null;
		Object obj = null;
	    Iterator<?> it = list.iterator();
	    while(it.hasNext()) {
	    	     obj = it.next();
	    	     bean = (BaseId)obj;
		     log.setTable(bean.getTableName());
		     id = bean.getId();
		    // A null or non-positive id counts as not yet stored, so there is no old copy to load.
		    if(id!=null && id>0) {
		    	 Object oldObj = service.load(obj.getClass(), id);
			compareValue(log, obj, oldObj);
		    }
	    }
	} else {
		BaseId bean = null;
		Long id = null;
		bean = (BaseId)object;
		log.setTable(bean.getTableName());
		id = bean.getId();
		// A positive id marks an edit: the stored copy is loaded and compared; otherwise the
		// record is an add with no details.
		if(id!=null && id>0) {
			log.setType("编辑");
		    Object oldObj = service.load(object.getClass(), id);
		    compareValue(log, object, oldObj);
		} else {
			log.setType("新增");
		}
	}

	return log;
    }

    /**
     * Walks the old object's property names from PropertyUtils.describe, skips Set-typed
     * properties and excludeNames, and picks a branch by the runtime type of the new value. A null
     * new value falls to the last branch and becomes "", so old "abc" against new null yields a
     * detail with new value "" and old value "abc".
     */
    private static void compareValue(Log log, Object obj, Object oldObj) throws IllegalAccessException, 
    					InvocationTargetException, NoSuchMethodException {
		Map<?, ?> newMap = PropertyUtils.describe(obj);
		Map<String,Object> oldMap = PropertyUtils.describe(oldObj);
		Object newVal = null;
		Object oldVal = null;
		String field = null;
		LogDetail detail = null;
		for (Iterator<?> it = oldMap.keySet().iterator(); it.hasNext();) {
			field = it.next().toString();
			Class<?> clazz = PropertyUtils.getPropertyType(oldObj, field);
			if(clazz==Set.class)
				continue;
			else if(excludeNames.indexOf(",".concat(field).concat(","))!=-1)
				continue;
			newVal = newMap.get(field);
			oldVal = oldMap.get(field);
			// Related entities are compared by id only, and the detail stores the ids as text
			// rather than the objects.
			if(newVal instanceof BaseId) { // 关联对象，比较ID
				if(newVal instanceof BaseId) {
					BaseId newBean = (BaseId)newVal;
					BaseId oldBean = (BaseId)oldVal;
					detail = new LogDetail();
					if(newBean!=null) {
						// 老数据不为空，且ID不一致
						if(oldBean!=null) {
							if(!newBean.getId().equals(oldBean.getId())) {
								detail.setField(field);
								detail.setNewValue(String.valueOf(newBean.getId()));
								detail.setOldValue(String.valueOf(oldBean.getId()));
								log.addDetail(detail);
							}
						} else {
							detail.setField(field);
			    				detail.setNewValue(String.valueOf(newBean.getId()));
			    				detail.setOldValue(null);
			    				log.addDetail(detail);
						}
					} else {
						if(oldBean!=null) {
							detail.setField(field);
						    	detail.setNewValue(null);
						    	detail.setOldValue(String.valueOf(newBean.getId()));
						    	log.addDetail(detail);
						}
					}
				}
				continue;
			} else if(newVal instanceof Date) { // 日期类型的数据
				String nv = newVal==null ? "" : sdf.get().format(newVal);
				String ov = oldVal==null ? "" : sdf.get().format(oldVal);
				make(log, field, nv, ov);
			} else if(newVal instanceof Integer || newVal instanceof BigDecimal||
					newVal instanceof Double|| newVal instanceof Long) { // 数字类型的值
				// Numbers are compared by their text, so BigDecimal 1.0 against 1.00 gives "1.0"
				// and "1.00" and is recorded as a change.
				String nv = newVal==null ? "" : newVal.toString();
				String ov = oldVal==null ? "" : oldVal.toString();
				make(log, field, nv, ov);
			} else if(newVal instanceof Character) { // 单个字符的值
				String nv = newVal==null ? "" : String.valueOf(newVal);
				String ov = oldVal==null ? "" : String.valueOf(oldVal);
				make(log, field, nv, ov);
			} else { // 字符串类型的值
				String nv = newVal==null ? "" : newVal.toString();
				String ov = oldVal==null ? "" : oldVal.toString();
				if(nv.length()>255 || ov.length()>255)
					return;
				make(log, field, nv, ov);
			}
		}
    }

    /**
     * Adds a detail only when the texts differ; callers pass "" for null, so null against ""
     * counts as no change.
     */
    private static void make(Log log, String field, String nv, String ov) {
		if(!nv.equals(ov)) {
			LogDetail detail = new LogDetail();
			detail.setField(field);
			detail.setNewValue(String.valueOf(nv));
			detail.setOldValue(String.valueOf(ov));
			log.addDetail(detail);
		}
    }

    /**
     * 记录登录日志
     * @param user
     */
    public static void login(User user, IService service) {
	// Count 0 and table "-" mark a record with no entity behind it; unlike makeLog, the Log is
	// saved here through the service, and the user comes from the argument rather than the
	// session.
	Log log = new Log();
	// 获取操作IP
	HttpServletRequest req = (HttpServletRequest) ActionContext.getContext()
	    .get("com.opensymphony.xwork2.dispatcher.HttpServletRequest");
	log.setIp(req.getRemoteAddr());
	log.setCode(user.getCode());
	log.setName(user.getName());
	log.setNum(0);
	log.setOperDate(new Date());
	log.setTable("-");
	log.setType("登入系统");

	service.saveOrUpdate(log);
    }

    /**
     * 记录退出日志
     * @param user
     */
    public static void logout(User user, IService service) {
	// Same as login except for the fixed type text.
	Log log = new Log();
	// 获取操作IP
	HttpServletRequest req = (HttpServletRequest) ActionContext.getContext()
	    .get("com.opensymphony.xwork2.dispatcher.HttpServletRequest");
	log.setIp(req.getRemoteAddr());
	log.setCode(user.getCode());
	log.setName(user.getName());
	log.setNum(0);
	log.setOperDate(new Date());
	log.setTable("-");
	log.setType("登出系统");

	service.saveOrUpdate(log);
    }
}
