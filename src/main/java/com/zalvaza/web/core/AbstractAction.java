/*
 * Base for Struts2 actions that binds each request's servlet objects, the Spring web context and
 * paging fields, then offers helpers to save and delete uploaded files under the web root, build
 * Hibernate OR criteria, read the logged-in user and role from the session, and write JSON, XML or
 * FreeMarker output. Struts calls setServletRequest, which resolves the static web context and web
 * root on first use and then calls the subclass's getService. The file helpers rely on webPath
 * being set by then. A static map shared by every action caches values under keys prefixed with
 * the current role code.
 */
package com.zalvaza.web.core;

import com.opensymphony.xwork2.ActionSupport;
import com.zalvaza.web.core.bean.MQClient;
import com.zalvaza.web.core.common.JsonData;
import com.zalvaza.web.core.common.LogicException;
import com.zalvaza.web.core.common.PageInfo;
import com.zalvaza.web.core.common.Upload;
import com.zalvaza.web.core.component.UserMessageResource;
import com.zalvaza.web.core.excel.IExcelImport;
import com.zalvaza.web.core.processor.JsonDateValueProcessor;
import com.zalvaza.web.core.service.IService;
import com.zalvaza.web.core.system.Role;
import com.zalvaza.web.core.system.User;
import com.zalvaza.web.core.utils.Constant;
import com.zalvaza.web.core.utils.Timestamper;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Subclasses supply getService. The fields below are filled by Struts parameter binding through
 * their setters.
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractAction extends ActionSupport implements  SessionAware,ServletRequestAware,ServletResponseAware,Constant {
	private static final long serialVersionUID = 961901982919527916L;
	protected Logger log = LoggerFactory.getLogger(getClass());
	protected static final SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
	protected static final SimpleDateFormat ymdhms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	protected static final SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Static, so it is shared by every action instance; keys are the role code followed by the
	 * caller's code (see existCache, addParameter and clearCache).
	 */
	private static final Map<String, Object> params = new HashMap<String, Object>();
	
	protected static final String FLOW = "flow";
	protected static final String EDIT = "edit";
	
	/**
	 * Set once by the first setServletRequest. Later requests reuse it, and webPath always ends
	 * with a separator so "webPath + path" forms a valid path.
	 */
	protected static WebApplicationContext webContext;
	protected static String webPath;
	protected HttpServletRequest request;
	protected HttpServletResponse response;
	protected Map<String, Object> att;
	protected HttpSession session;
	private String _dc;
	
	@Autowired
	private UserMessageResource messageResource;
	
	public String get_dc() {
		return _dc;
	}
	public void set_dc(String _dc) {
		this._dc = _dc;
	}
	/**
	 * setPage and setLimit push their values into this object, so the paging request parameters
	 * reach it without further calls.
	 */
	protected PageInfo pageInfo = PageInfo.getInstance();
	protected Upload file;
	protected String message;
	protected Long id;
	protected Long[] ids;
	protected Long relId;
	protected Integer importType;
	protected Integer page;
	protected int limit;
	protected String sort;
	protected String index;
	protected Long programId;
	protected MQClient client;
	

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public Upload getFile() {
		return file;
	}
	public void setFile(Upload file) {
		this.file = file;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * Holds the Struts session attribute map, which is separate from the HttpSession field set in
	 * setServletRequest.
	 */
	public void setSession(Map<String, Object> att) {
		this.att = att;
	}
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long[] getIds() {
		return ids;
	}

	public void setIds(Long[] ids) {
		this.ids = ids;
	}

	public Long getRelId() {
		return relId;
	}

	public void setRelId(Long relId) {
		this.relId = relId;
	}
	
	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}
	public Integer getImportType() {
		return importType;
	}
	public void setImportType(Integer importType) {
		this.importType = importType;
	}
	public Integer getPage() {
		return page;
	}
	public void setPage(Integer page) {
		this.page = page;
		this.pageInfo.setCurrentPage(page);
	}
	public int getLimit() {
		return limit;
	}
	public void setLimit(int limit) {
		this.limit = limit;
		this.pageInfo.setPageSize(limit);
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getSort() {
		return sort;
	}
	public Long getProgramId() {
		return programId;
	}

	public void setProgramId(Long programId) {
		this.programId = programId;
	}

	public MQClient getClient() {
		return client;
	}

	public void setClient(MQClient client) {
		this.client = client;
	}

	/**
	 * Only the first call builds the static context; later calls see it non-null and skip it.
	 */
	@Override
	public void setServletRequest(HttpServletRequest request) {
		synchronized (this) {
			if(webContext == null) {
				ServletContext context = ServletActionContext.getServletContext();
				// Throws IllegalStateException when no root Spring context is registered with the
				// servlet context.
				webContext = WebApplicationContextUtils.getRequiredWebApplicationContext(context);
				webPath = webContext.getServletContext().getRealPath("/");
				// Jetty answers the web root without the trailing separator that "webPath + path" needs
				webPath = webPath.endsWith(File.separator) ? webPath : webPath + File.separator;
			}
		}
		// getSession() creates a session when none exists, and getService runs only after request,
		// session and webContext are set, so the subclass hook can use all three.
		this.request = request;
		session = request.getSession();
		getService();
	}
	
	@Override
	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}

	/**
	 * Invoked on every request binding from setServletRequest; its return value is not kept here.
	 */
	protected abstract IService getService();
	
	/**
	 * 保存文件
	 * @return	文件名
	 */
	protected String saveFile() {
		return saveFile("affix");
	}
	
	/**
	 * 保存文件
	 * @param path	保存文件的目录
	 * @return	文件名，没有上传文件时为 null
	 */
	protected String saveFile(String path) {
		// Returns null when nothing was uploaded. For example, path "affix" and upload
		// "report.pdf" move the temp file to webPath/affix/<timestamp>.pdf and return
		// "<timestamp>.pdf".
		if(file == null || file.getFile() == null) {
			return null;
		}
		String fileName = null;
		String paths = webPath + path + System.getProperty("file.separator");
		File f = new File(paths);
		if(!f.exists()) {
			f.mkdirs();
		}
		fileName = getFileName(file.getFileFileName());
		paths += fileName;
		file.getFile().renameTo(new File(paths));
		return fileName;
	}
	/**
	 * The result array has one slot per uploaded file. A slot stays null when its upload entry is
	 * null, so indexes line up with the uploads.
	 */
	private final String[] saveFiles(String path) {
		if(file == null || file.getFile() == null) {
			return null;
		}
		String[] fileName = null;
		String paths = webPath + path + System.getProperty("file.separator");
		File f = new File(paths);
		if(!f.exists()) {
			f.mkdirs();
		}
		fileName = new String[file.getFiles().length];
		for(int i=0; i<file.getFiles().length; i++) {
			if(file.getFiles()[i] != null) {
				fileName[i] = getFileName(file.getFilesFileName()[i]);
				String filePath = paths + fileName[i];
				file.getFiles()[i].renameTo(new File(filePath));
			}
		}
		return fileName;
	}
	/**
	 * Deletes the old file before saving the new ones. Unlike the single-file saveFile(path,
	 * oldFile), it returns null rather than the old name when there is nothing to save.
	 */
	protected String[] saveFiles(String path, String oldFile) {
		if(file == null || file.getFiles() == null || path == null) {
			return null;
		}
		if(oldFile != null && !"".equals(oldFile)) {
			deleteFile(path, oldFile);
		}
		return saveFiles(path);
	}
	/**
	 * 保存文件
	 * @param path	保存文件的目录
	 * @param oldFile	需要删除的旧文件名
	 * @return	新文件名，未保存时返回旧文件名
	 */
	protected String saveFile(String path, String oldFile) {
		// Returns oldFile unchanged when there is no upload or no path, so callers can assign the
		// result straight back to the stored file name.
		if(file == null || file.getFile() == null || path == null) {
			return oldFile;
		}
		if(oldFile != null && !"".equals(oldFile)) {
			deleteFile(path, oldFile);
		}
		return saveFile(path);
	}
	/**
	 * 保存文件到默认目录
	 * @param file	需要保存的文件
	 * @param fileName	原文件名称
	 * @param oldName	需要删除的旧文件名
	 * @return	新文件名，未保存时返回旧文件名
	 */
	protected String saveFile(File file, String fileName, String oldName) {
		return saveFile("affix", file, fileName, oldName);
	}
	/**
	 * 保存文件
	 * @param path	保存文件的目录
	 * @param file	需要保存的文件
	 * @param fileName	原文件名称
	 * @param oldName	需要删除的旧文件名
	 * @return	新文件名，未保存时返回旧文件名
	 */
	protected String saveFile(String path, File file, String fileName, String oldName) {
		// The given file is moved with renameTo, not copied. The old name is removed before the
		// new file is placed.
		if(file == null || path == null) {
			return oldName;
		}
		if(oldName != null && !"".equals(oldName)) {
			deleteFile(path, oldName);
		}
		String name = getFileName(fileName);
		String paths = webPath + path + System.getProperty("file.separator");
		// mkdirs leaves an existing directory untouched, so it can be called without checking
		// first.
		new File(paths).mkdirs();
		paths += name;
		file.renameTo(new File(paths));
		return name;
	}
	/**
	 * 删除文件
	 * @param filePath	相对于应用根目录的路径
	 */
	protected void deleteFile(String filePath) {
		// Resolves the path against the web root and does nothing when the target falls outside
		// that root.
		String paths = webPath + filePath;
		File f = new File(paths);
		if(!isInside(new File(webPath), f)) {
			return;
		}
		if(f.exists()) {
			f.delete();
		}
	}
	/**
	 * Containment is checked against the target directory, not the web root. For example, path
	 * "affix" with fileName "../x" resolves to webPath/x, which is outside webPath/affix/, so
	 * nothing is deleted.
	 */
	protected void deleteFile(String path, String fileName) {
		String paths = webPath + path + System.getProperty("file.separator");
		File base = new File(paths);
		paths += fileName;
		File f = new File(paths);
		if(!isInside(base, f)) {
			return;
		}
		if(f.exists()) {
			f.delete();
		}
	}
	/**
	 * Removes only the direct children of webPath + dir, then the directory itself. File.delete
	 * fails on a child directory that still has content, and then the parent stays as well.
	 */
	protected void deleteDir(String path, String dir) {
		String paths = webPath + dir;
		File file = new File(paths);
		if(!isInside(new File(webPath), file)) {
			return;
		}
		for(File f : file.listFiles()) {
			if(f.exists()) {
				f.delete();
			}
		}
		file.delete();
	}
	/**
	 * Canonical paths resolve "." and ".." before the comparison. With base /w the prefix is
	 * "/w/": /w/a is inside, /w itself is not because of the length check, and /wx/a is not
	 * because of the separator.
	 */
	private static boolean isInside(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.startsWith(prefix) && targetPath.length() > prefix.length();
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * 获取文件名称
	 * @param fileName	原文件名称
	 * @return	文件名称
	 */
	protected String getFileName(String fileName) {
		// Keeps only the original extension. If a slash or backslash follows the last dot, that
		// dot belongs to a directory name: "a.b/c" gives "<timestamp>", while "photo.JPG" gives
		// "<timestamp>.JPG". A null name throws NullPointerException.
		int index = fileName.lastIndexOf(".");
		if(index != -1 && (fileName.indexOf('/', index) != -1 || fileName.indexOf('\\', index) != -1)) {
			index = -1;
		}
		String name = null;
		if(index != -1) {
			name = Timestamper.next() + fileName.substring(index);
		} else {
			name = String.valueOf(Timestamper.next());
		}
		return name;
	}
	/**
	 * 连接多个条件，使用 "OR" 连接
	 * @param cri1
	 * @param cri2
	 * @return
	 */
	protected final Criterion or(Criterion cri1, Criterion cri2) {
		// Null-tolerant: when one side is null the other is returned, and when both are null the
		// result is null.
		if(cri1 == null) {
			return cri2;
		}
		if(cri2 == null) {
			return cri1;
		}
		return Restrictions.or(cri1, cri2);
	}
	/**
	 * 连接多个条件，使用 "OR" 连接
	 * @param cris
	 * @return
	 */
	protected final Criterion or(Criterion ... cris) {
		// Folds left: for three criteria the result is or(or(c0, c1), c2). A single criterion is
		// returned as is. Elements are passed to Restrictions.or without null filtering, unlike
		// the two-argument version.
		if(cris == null || cris.length <= 0) {
			return null;
		}
		Criterion or = cris[0];
		int length = cris.length;
		for(int i=0; i<length; i++) {
			if(i + 1 < length) {
				or = Restrictions.or(or, cris[i + 1]);
			}
		}
		return or;
	}
	protected String trim(String value) {
		return value == null ? "" : value.trim();
	}
	/** 
	 * 获取4位随机数 
	 */ 
	protected final String getRandom() {
		return getRandom(4);
	}
	/** 
	 * 获取指定位数的随机数，并保存到会话中
	 */ 
	protected final String getRandom(Integer len) {
		// Each digit comes from SecureRandom in 0-9, and leading zeros are kept because the result
		// is a string. The value overwrites any earlier "randoms" session attribute. A null len
		// throws on unboxing.
		Random random = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<len; i++){
			String rand = String.valueOf(random.nextInt(10));
			sb.append(rand);
		}
		session.setAttribute("randoms", sb.toString());
		return sb.toString();
	}
	/**
	 * 根据key，获取消息内容
	 * 
	 * @param keyName
	 * @return
	 */
	protected String getMessage(String keyName) {
		// Any failure, including a missing key, yields an empty string. The locale is fixed to
		// Locale.CHINA.
		try {
			return this.messageResource.getMessage(keyName, null, Locale.CHINA);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 根据后台返回的key和对应的消息列表，获取前端页面的消息值
	 * 
	 * @param keyName
	 * @param obj
	 * @return
	 */
	protected String getMessage(String keyName, Object ... obj) {
		try {
			return this.messageResource.getMessage(keyName, obj, Locale.CHINA);
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Returns null when nobody is logged in. isAdmin calls this without a null check, so it needs
	 * a logged-in user.
	 */
	protected User toUser() {
		return (User) session.getAttribute("loginUser");
	}
	protected boolean isAdmin() {
		return toUser().getRole() != null ? toUser().getRole().getCode().equals("administrator") : false;
	}
	/**
	 * Returned as Object; getRoleIds and getRoleCodes cast it to Role.
	 */
	protected Object toRole() {
		return session.getAttribute("loginRole");
	}
	protected boolean isLogin() {
		if(session.getAttribute("loginUser") != null) {
			return true;
		}
		return false;
	}
	/**
	 * Only builds the path under webPath/temp; neither the file nor the directory is created here.
	 */
	protected File getTempFile(String suffix) {
		String fileName = Timestamper.next() + "." + suffix;
		return new File(webPath + "/temp/" + fileName);
	}
	/**
	 * Hook for subclasses that import Excel files; the base returns null.
	 */
	protected IExcelImport createImport(File file) {
		return null;
	}
	/**
	 * Subclasses return comma-separated property names that are prepended to the fixed exclusion
	 * list in the JSON configs.
	 */
	protected String getExclude() {
		return "";
	}
	
	/**
	 * Leaves out child collections and Hibernate proxy internals during serialization. If
	 * getExclude returns "password", the excludes become ["password", "childs", "details", ...];
	 * with an empty hook the first entry is "".
	 */
	private JsonConfig getConfig() {
		JsonConfig config=new JsonConfig(); 		
		config.setIgnoreDefaultExcludes(false); 
		config.registerJsonValueProcessor(java.util.Date.class, new JsonDateValueProcessor()); 
		String excludes = getExclude() +
		",childs" +
		",details" +
		",hibernateLazyInitializer" +
		",entityName" +
		",identifier" +
		",implementation" +
		",delegate" +
		",innermostDelegate";	
		config.setExcludes(excludes.split(","));
		return config;
	}
	/**
	 * Same exclusions as getConfig(), but Dates are written with the given format.
	 */
	private JsonConfig getConfig(String format) {
		JsonConfig config=new JsonConfig(); 		
		config.setIgnoreDefaultExcludes(false); 
		config.registerJsonValueProcessor(java.util.Date.class, new JsonDateValueProcessor(format)); 
		String excludes = getExclude() +
		",childs" +
		",details" +
		",hibernateLazyInitializer" +
		",entityName" +
		",identifier" +
		",implementation" +
		",delegate" +
		",innermostDelegate";	
		config.setExcludes(excludes.split(","));
		return config;
	}
	/**
	 * JSONArray.fromObject wraps a single bean in an array, so the text always starts with "[".
	 * Returns null after logging a failure.
	 */
	protected String getJsonString(Object obj){
		try {
			return JSONArray.fromObject(obj,getConfig()).toString();
		} catch (Exception e) {
			log.error("error",e);
		}
		return null;
	}
	protected String getJsonString(Object obj, String format){
		try {
			return JSONArray.fromObject(obj,getConfig(format)).toString();
		} catch (Exception e) {
			log.error("error",e);
		}
		return null;
	}
	@SuppressWarnings("static-access")
	protected String getJsonString1(Object obj){
		try {
			JsonConfig config=new JsonConfig(); 		
			config.setIgnoreDefaultExcludes(false); 
			String excludes = getExclude() +
			",childs" +
			",details" +
			",hibernateLazyInitializer" +
			",entityName" +
			",identifier" +
			",implementation" +
			",delegate" +
			",innermostDelegate";	
			config.setExcludes(excludes.split(","));
			
			return new JSONArray().fromObject(obj,config).toString();
		} catch (Exception e) {
			log.error("error",e);
		}
		return null;
	}
	/**
	 * The class map tells json-lib to build elements of the "data" property as cls instead of
	 * generic dynamic beans.
	 */
	protected JsonData convertJsonToBean(String jsons, Class<?> cls){
		Map<String,Class<?>> classMap = new HashMap<String,Class<?>>();    
		classMap.put("data", cls);
		JSONObject json = JSONObject.fromObject(jsons);
		return (JsonData)JSONObject.toBean(json,JsonData.class,classMap);
	}
	/**
	 * reset() clears the buffered body and headers first. On a committed response it throws
	 * IllegalStateException, which is caught and logged here. The content type is text/html even
	 * when the body is JSON.
	 */
	protected void response(String jsons){
		try {
			this.response.reset();
			this.response.setContentType("text/html;charset=utf-8");
			this.response.addHeader("Access-Control-Allow-Origin", "*");
			this.response.getWriter().print(jsons);
			this.response.getWriter().flush();
		} catch (Exception e) {
			log.error("error",e);
		}
	}
	protected void response(JSONObject obj){
		response(obj.toString());
	}
	protected void response(JSONArray arr){
		response(arr.toString());
	}
	/**
	 * SUCCESS is the ActionSupport result constant used as the key, giving
	 * {"success":true,"message":"ok"}.
	 */
	protected void response() {
		JSONObject obj = new JSONObject();
		obj.accumulate(SUCCESS, true).accumulate("message", "ok");
		response(obj);
	}
	/**
	 * The message is taken straight from the throwable and may be null.
	 */
	protected void response(Throwable e) {
		JSONObject obj = new JSONObject();
		obj.accumulate(SUCCESS, false).accumulate("code", -1).accumulate("message", e.getMessage());
		response(obj.toString());
	}
	protected void response(boolean success, String content) {
		try {
			this.response.reset();
			this.response.setContentType("text/html;charset=utf-8");
			this.response.addHeader("Access-Control-Allow-Origin", "*");
			// content must be member text that completes the object. For example, "msg:'saved'"
			// builds "{success: true, msg:'saved'}", which json-lib parses and re-serializes with
			// quoted keys.
			JSONObject obj = JSONObject.fromObject("{success: " + success + ", " + content + "}");
			this.response.getWriter().print(obj.toString());
			this.response.getWriter().flush();
		} catch (Exception e) {
			log.error("error",e);
		}
	}
	/**
	 * Unlike the JSON helpers, this adds no Access-Control-Allow-Origin header.
	 */
	protected void responseXML(String xml){
		try {
			this.response.reset();
			this.response.setContentType("text/xml;charset=utf-8");
			this.response.getWriter().print(xml);
			this.response.getWriter().flush();
		} catch (Exception e) {
			log.error("error",e);
		}
	}
	protected void responseToXML(Object obj){
		try {
			// XStream serializes the whole object graph reachable from obj.
			XStream xstream = new XStream(new DomDriver());
			String xml = xstream.toXML(obj);
			this.response.reset();
			this.response.setContentType("text/xml;charset=utf-8");
			this.response.getWriter().print(xml);
			this.response.getWriter().flush();
		} catch (IOException e) {
			log.error("error",e);
		} catch (Exception e) {
			log.error("error",e);
		}
	}
	/**
	 * Adds the menu data, panel style and a hand-built user JSON string ("{}" when logged out) to
	 * the model. It then renders classpath /template/<code>.ftl straight into the response without
	 * resetting it. The panel style cast throws if the context attribute is not an Integer.
	 */
	protected void response(Map<String, Object> root, String code) {
		root.put("funcs", request.getAttribute("funcs"));
		root.put("program", request.getAttribute("program"));
		root.put("panelStyle", (Integer) session.getServletContext().getAttribute("system.panel.style"));
		User user = toUser();
		root.put("user", user == null ? "{}" : ("{\"id\":" + user.getId() + ",\"code\": \"" + user.getCode()
			+ "\", \"name\": \"" + user.getName() + "\"}"));
		
		Configuration cfg = new Configuration();
		cfg.setClassForTemplateLoading(getClass(), "/template");
		cfg.setDefaultEncoding("UTF-8");
		cfg.setURLEscapingCharset("UTF-8");
		cfg.setLocale(Locale.CHINA);
		try {
			Template tmp = cfg.getTemplate(code + ".ftl");
			response.setContentType("text/html; charset=" + tmp.getEncoding());
			// 604800000 ms is seven days. The setHeader("Expires") call below replaces the
			// date-form value set by setDateHeader with this raw millisecond number.
			Long expDate = System.currentTimeMillis() + 604800000L;
			response.setDateHeader("Expires", expDate);
			response.addHeader("Access-Control-Allow-Origin", "*");
			response.setHeader("Last-Modified", new Date().toGMTString());
			response.setHeader("Expires", expDate.toString());
			response.setHeader("Cache-Control","public");
			response.setHeader("Pragma","Pragma");
			Writer out = response.getWriter();
			tmp.process(root, out);
		} catch (IOException e) {
			log.error("error",e);
		} catch (TemplateException e) {
			log.error("error",e);
		}
	}
	/**
	 * Same template lookup as response(Map, String), but without user or panel style. Returns ""
	 * when loading or rendering fails.
	 */
	protected String getStringFromTemplate(Map<String, Object> root, String code) {
		root.put("funcs", request.getAttribute("funcs"));
		root.put("program", request.getAttribute("program"));
		Configuration cfg = new Configuration();
		cfg.setClassForTemplateLoading(getClass(), "/template");
		cfg.setDefaultEncoding("UTF-8");
		cfg.setURLEscapingCharset("UTF-8");
		cfg.setLocale(Locale.CHINA);
		try {
			Template tmp = cfg.getTemplate(code + ".ftl");
			StringWriter sw = new StringWriter();
			tmp.process(root, sw);
			return sw.toString();
		} catch (IOException e) {
			log.error("error",e);
		} catch (TemplateException e) {
			log.error("error",e);
		}
		return "";
	}
	/**
	 * templateFile must include its extension, unlike the other template helpers, which append
	 * ".ftl". outFile is overwritten, and any failure is rethrown as LogicException.
	 */
	protected void templateToFile(String templateFile, Map<String, Object> root, String outFile) {
		try {
			Configuration cfg = new Configuration();
			cfg.setClassForTemplateLoading(getClass(), "/template");
			cfg.setDefaultEncoding("UTF-8");
			cfg.setURLEscapingCharset("UTF-8");
			cfg.setLocale(Locale.CHINA);
			Template template = cfg.getTemplate(templateFile);
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(outFile)));
			template.process(root, pw);
			pw.close();
		} catch (Exception e) {
			throw new LogicException(e);
		}
	}
	/**
	 * The key is the role code plus code. For example, role "sales" and code "menu" give
	 * "salesmenu"; with no role in the session it is "administratormenu".
	 */
	protected Object existCache(String code) {
		return params.get(getRoleCodes() + code);
	}
	protected synchronized void addParameter(String code, Object obj) {
		params.put(getRoleCodes() + code, obj);
	}
	/**
	 * Removes every key that starts with the current role code. A role code that is a prefix of
	 * another, such as "ad" and "admin", also clears the other role's entries.
	 */
	protected final void clearCache() {
		for(Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			if(key.startsWith(getRoleCodes())) {
				it.remove();
			}
		}
	}
	/**
	 * 获取Integer的值，默认为 0
	 * @param val
	 * @return
	 */
	protected final Integer getInteger(Object val) {
		// Only Integer inputs pass, converted through their string form. Long values and numeric
		// strings give 0.
		if(val instanceof Integer) {
			return val == null ? 0 : new Integer(val.toString());
		}
		return 0;
	}
	protected final Integer getInteger(Integer val) {
		return val == null ? 0 : val;
	}
	protected final String getString(Object val) {
		return val == null ? "" : val.toString();
	}
	protected final String getString(String val) {
		return val == null ? "" : val;
	}
	protected final String getString(String val1, String val2) {
		return val1 == null ? (val2 == null ? "" : val2) : val1;
	}
	
	protected final Double getDouble(Object val) {
		// Casts directly, so a non-Double value such as an Integer throws ClassCastException.
		return val == null ? 0.0D : (Double) val;
	}
	protected final Double getDouble(Double val) {
		return val == null ? 0.0D : val;
	}
	protected final Float getFloat(Float val) {
		return val == null ? 0f : val;
	}
	protected final Float getFloat(Object val) {
		// Like getDouble(Object), this throws ClassCastException for anything but a Float or null.
		return val == null ? 0 : (Float) val;
	}
	
	protected final Long getLong(Long val) {
		return val == null ? 0L : val;
	}
	protected final Long getLong(Object val) {
		// Parses the string form: "12" gives 12, while "3.5" or any non-numeric text throws
		// NumberFormatException.
		return val == null || val.equals("") ? 0L : new Long(val.toString());
	}
	/**
	 * Numbers count only when greater than zero, strings when non-empty (whitespace counts), and
	 * every other non-null type counts as a value.
	 */
	protected final boolean hasValue(Object val) {
		if(val == null) {
			return false;
		}
		if(val instanceof Double) {
			Double v = (Double) val;
			if(v > 0.0D) {
				return true;
			} else {
				return false;
			}
		} else if(val instanceof Integer) {
			Integer v = (Integer) val;
			if(v > 0) {
				return true;
			} else {
				return false;
			}
		} else if(val instanceof Float) {
			Float v = (Float) val;
			if(v > 0F) {
				return true;
			} else {
				return false;
			}
		} else if(val instanceof BigDecimal) {
			BigDecimal v = (BigDecimal) val;
			if(v.doubleValue() > 0.0D) {
				return true;
			} else {
				return false;
			}
		} else if(val instanceof String) {
			String v = (String) val;
			return !v.equals("");
		}
		return true;
	}
	/**
	 * Empty when no Role is in the session under "loginRole".
	 */
	protected List<Long> getRoleIds() {
		// The list holds at most one id, because the session stores a single role.
		List<Long> roleIds = new ArrayList<Long>();
		if(toRole() != null)
			roleIds.add(((Role) toRole()).getId());
		return roleIds;
	}
	/**
	 * Falls back to "administrator", the same code isAdmin compares against, and this fallback
	 * also becomes the cache key prefix.
	 */
	protected String getRoleCodes() {
		return toRole() == null ? "administrator" : ((Role) toRole()).getCode();
	}
}
