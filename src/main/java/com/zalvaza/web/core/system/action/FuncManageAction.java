/*
 * Manages function points of type 'A' attached to a program. load asks findModelTreeBy for the
 * tree with true as its second flag. executeQuery pages only type 'A' rows matching the query
 * bean. executeSave converts the JSON batch in jsons into ProgramFunction beans, tags them with
 * type and program, and saves them in one call. Apart from the type letter, the page and that
 * flag, it mirrors Func1ManageAction, which handles type 'B'.
 */
package com.zalvaza.web.core.system.action;

import com.zalvaza.web.core.SystemJsonAction;
import com.zalvaza.web.core.common.JsonData;
import com.zalvaza.web.core.system.ProgramFunction;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.struts2.convention.annotation.InterceptorRef;
import org.apache.struts2.convention.annotation.InterceptorRefs;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * 功能点管理
 */
@Namespace(value="")
@InterceptorRefs({
	@InterceptorRef(value="backStack")
})
@Results({
	@Result(name="success",location="/system/func.jsp")
})
public class FuncManageAction extends SystemJsonAction {

	private static final long serialVersionUID = 9107610847716595429L;
	private ProgramFunction func;
	private ProgramFunction query;
	
	public FuncManageAction() {
	}
	
	public ProgramFunction getFunc() {
		return func;
	}
	public void setFunc(ProgramFunction func) {
		this.func = func;
	}

	public ProgramFunction getQuery() {
		return query;
	}

	public void setQuery(ProgramFunction query) {
		this.query = query;
	}

	@Override
	public String execute() {
		super.execute();
		File file = new File(webPath + "/system/func.jsp");
		if(file.exists()) {
			return "success";
		}
		Map<String, Object> root = new HashMap<String, Object>();
		response(root, "system/func");
		return null;
	}
	
	/**
	 * 树加载
	 */
	@Override
	public void load() {
		String models = service.findModelTreeBy(false, true);
		response(models);
	}
	
	/**
	 * 查询分页数据
	 */
	@Override
	protected void executeQuery() {
		DetachedCriteria dc = ProgramFunction.getCriteriaQuery(query);
		// Whatever criteria the query bean yields, this filter keeps type 'B' rows, which
		// Func1ManageAction owns, out of the result page.
		dc.add(Restrictions.eq("type", 'A'));
		pageInfo = service.findPageByCriteria(dc, pageInfo);
	}

	/**
	 * 获取实体类
	 */
	@Override
	protected Class<?> getEntityClass() {
		return ProgramFunction.class;
	}

	/**
	 * 保存
	 */
	@Override
	protected Long executeSave() {
		Map<String, Class<?>> classMap = new HashMap<String, Class<?>>();
		classMap.put("data", ProgramFunction.class);
		JsonData jd = (JsonData) JSONObject.toBean(JSONObject.fromObject(jsons), JsonData.class, classMap);
		// Only when id is present does every bean get type 'A' and program id. Otherwise the type
		// and program come from the JSON as sent.
		if(id != null) {
			Iterator<?> it = jd.getData().iterator();
			while(it.hasNext()) {
				ProgramFunction pf = (ProgramFunction)it.next();
				//设置为功能
				pf.setType('A');
				//设置表外键
				pf.setProgram(id);
			}
		}
		// Saves all rows in one call. The 0 returned is fixed and never identifies a saved record.
		service.saveOrUpdate(jd.getData());
		return 0L;
	}

	//页面不向服务器传递的字段定义
	@Override
	protected String getExclude() {
		return "funcperms,funcs,fields,menu";//数组对象转换成json之后,递归存在循环
	}
}
