/*
 * Manages program listener records for the flow module. execute chooses the programListener JSP or
 * the "system/listener" template. executeQuery pages ProgramListener rows matched by the bound
 * query bean. executeSave converts the JSON batch in jsons into ProgramListener beans and saves
 * them in one call, adding no defaults or foreign keys.
 */
package com.zalvaza.web.core.system.action;

import com.zalvaza.web.core.SystemJsonAction;
import com.zalvaza.web.core.common.JsonData;
import com.zalvaza.web.core.flow.ProgramListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.struts2.convention.annotation.InterceptorRef;
import org.apache.struts2.convention.annotation.InterceptorRefs;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.hibernate.criterion.DetachedCriteria;

/**
 * 流程监听管理
 */
@Namespace(value="")
@InterceptorRefs({
	@InterceptorRef(value="backStack")
})
@Results({
	@Result(name="success", location="/system/programListener.jsp")
})
public class ListenerManageAction extends SystemJsonAction {

	private static final long serialVersionUID = 9107610847716595429L;
	private ProgramListener listener;
	private ProgramListener query;
	
	public ProgramListener getListener() {
		return listener;
	}

	public void setListener(ProgramListener listener) {
		this.listener = listener;
	}

	public ProgramListener getQuery() {
		return query;
	}

	public void setQuery(ProgramListener query) {
		this.query = query;
	}

	@Override
	public String execute() {
		super.execute();
		File file = new File(webPath + "/system/programListener.jsp");
		if(file.exists()) {
			return "success";
		}
		Map<String, Object> root = new HashMap<String, Object>();
		response(root, "system/listener");
		return null;
	}

	@Override
	protected void executeQuery() {
		DetachedCriteria dc = ProgramListener.getCriteriaQuery(query);
		pageInfo = service.findPageByCriteria(dc, pageInfo);
	}

	@Override
	protected Class<?> getEntityClass() {
		return ProgramListener.class;
	}

	@Override
	protected Long executeSave() {
		Map<String, Class<?>> classMap = new HashMap<String, Class<?>>();
		// Binding "data" to ProgramListener makes json-lib create listener beans for the array
		// elements instead of untyped maps; those beans are the list handed to saveOrUpdate.
		classMap.put("data", ProgramListener.class);
		JsonData jd = (JsonData) JSONObject.toBean(JSONObject.fromObject(jsons), JsonData.class, classMap);
		service.saveOrUpdate(jd.getData());
		// Always returns 0, never the id of a saved row.
		return 0L;
	}

	//页面不向服务器传递的字段定义
	@Override
	protected String getExclude() {
		return "organs,users,perms,datas";//数组对象转换成json之后,递归存在循环
	}

}
