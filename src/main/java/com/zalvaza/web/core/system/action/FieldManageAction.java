/*
 * Backs the page that edits the field definitions of module tables. execute picks the field JSP or
 * falls back to the "system/table" template. load returns the list of models as a string, and
 * executeQuery pages ProgramField rows filtered by the bound query bean. executeSave takes a JSON
 * batch of fields from jsons, fills unset flags with defaults and saves them in one call. The base
 * action drives these hooks, and findDetail lists the fields of one program by its id.
 */
package com.zalvaza.web.core.system.action;

import com.zalvaza.web.core.SystemJsonAction;
import com.zalvaza.web.core.common.JsonData;
import com.zalvaza.web.core.system.ProgramField;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.struts2.convention.annotation.InterceptorRef;
import org.apache.struts2.convention.annotation.InterceptorRefs;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;

/**
 * 模块表字段管理
 */
@Namespace(value="")
@InterceptorRefs({
	@InterceptorRef(value="backStack")
})
@Results({
	@Result(name="success", location="/system/field.jsp")
})
public class FieldManageAction extends SystemJsonAction {

	private static final long serialVersionUID = 9107610847716595429L;
	private ProgramField field;
	private ProgramField query;
	
	public FieldManageAction() {
	}
	
	public ProgramField getField() {
		return field;
	}
	public void setField(ProgramField field) {
		this.field = field;
	}

	public ProgramField getQuery() {
		return query;
	}

	public void setQuery(ProgramField query) {
		this.query = query;
	}
	
	@Override
	public String execute() {
		super.execute();
		File file = new File(webPath + "/system/field.jsp");
		if(file.exists()) {
			return "success";
		}
		Map<String, Object> root = new HashMap<String, Object>();
		response(root, "system/table");
		return null;
	}

	/**
	 * 查询全部表
	 */
	@Override
	public void load() {
		String models = service.findAllModel(getRoleCodes(), getRoleIds(), false, false, true, false);
		response(models);
	}
	
	/**
	 * 查询分页数据
	 */
	@Override
	protected void executeQuery() {
		pageInfo = service.findPageByCriteria(ProgramField.getCriteriaQuery(query), pageInfo);
	}

	@Override
	protected Class<?> getEntityClass() {
		return ProgramField.class;
	}
	
	/**
	 * 保存表的字段
	 */
	@Override
	protected Long executeSave() {
		// Nothing is saved unless both the bound field and the JSON payload arrived; 0 is returned
		// either way, so the result does not show whether a save happened.
		if(field == null || jsons == null) {
			return 0L;
		}
		Map<String, Class<?>> classMap = new HashMap<String, Class<?>>();
		// Binding "data" to ProgramField makes json-lib build typed beans for the array elements,
		// which the cast in the loop below relies on.
		classMap.put("data", ProgramField.class);
		JsonData jd = (JsonData) JSONObject.toBean(JSONObject.fromObject(jsons), JsonData.class, classMap);
		//未设置的属性取默认值
		Iterator<?> it = jd.getData().iterator();
		while(it.hasNext()) {
			ProgramField ptf = (ProgramField)it.next();
			// Each flag defaults to "N" and sort defaults to 1 when the client left it out; a row
			// sent with only a name is stored as drak=N, query=N, isNull=N, unique=N, sort=1.
			if(ptf.getDrak() == null) {
				ptf.setDrak("N");
			}
			if(ptf.getQuery() == null) {
				ptf.setQuery("N");
			}
			if(ptf.getIsNull() == null) {
				ptf.setIsNull("N");
			}
			if(ptf.getUnique() == null) {
				ptf.setUnique("N");
			}
			if(ptf.getSort() == null) {
				ptf.setSort(1);
			}
		}
		//定义的字段
		service.saveOrUpdate(jd.getData());
		return 0L;
	}

	@Override
	protected List<?> findDetail() {
		//查询表的字段
		return service.findObjectBySql("from ProgramField ld where ld.program.id = ?", id);
	}

	//页面不向服务器传递的字段定义
	@Override
	protected String getExclude() {
		return "funcperms,funcs,fields,menu,program";//数组对象转换成json之后,递归存在循环
	}
}
