/*
 * Manages parameter dictionary entries. findNode lists every parameter as a flat set of leaf
 * nodes. executeQuery pages entries by the query filter. executeSave parses a batch of entries
 * from jsons and saves them in one call. When id is set, each entry in the batch gets its image
 * stored through saveFile and its parent set to id.
 */
package com.zalvaza.web.core.system.action;

import com.zalvaza.web.core.SystemJsonAction;
import com.zalvaza.web.core.common.JsonData;
import com.zalvaza.web.core.common.Node;
import com.zalvaza.web.core.system.Parameter;

import java.io.File;
import java.util.ArrayList;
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
 * <p class="detail">
 * 功能：字段字典定义
 * </p>
 * @ClassName ParamManageAction
 */
@Namespace("")
@InterceptorRefs({@InterceptorRef(value="backStack")})
@Results({@Result(name="success",location="/system/param.jsp")})
public class ParamManageAction extends SystemJsonAction{
	private static final long serialVersionUID = 9107610847716595429L;
	
	private Parameter param;
	private Parameter query;
	
	public Parameter getParam() {
		return param;
	}
	public void setParam(Parameter param) {
		this.param = param;
	}
	public Parameter getQuery() {
		return query;
	}
	public void setQuery(Parameter query) {
		this.query = query;
	}
	@Override
	public String execute() {
		super.execute();

		// Same JSP-or-template choice as the other actions, using /system/param.jsp.
		File file = new File(webPath + "/system/param.jsp");
		if (file.exists()) {
			return "success";
		} else {
			Map<String,Object> root = new HashMap<String,Object>();
			
			response(root,"system/param");
			return null;
		}
	}
	@Override
	protected List<Node> findNode() {
		List<?> list = service.findAllParameter();
		List<Node> nodes = new ArrayList<Node>();
		Iterator<?> it = list.iterator();
		while(it.hasNext()){
			Parameter p = (Parameter)it.next();
			// Every node is a leaf, and it is keyed by the parameter code.
			Node node = new Node(p.getId(),p.getCode(),p.getName(),true);
			nodes.add(node);
		}
		return nodes;
	}
	@Override
	protected void executeQuery() {
		pageInfo = service.findPageByCriteria(Parameter.getCriteriaQuery(query), pageInfo);
	}
	
	@Override
	protected Class<?> getEntityClass() {
		return Parameter.class;
	}
	@Override
	protected Long executeSave() {
		// The class map makes json-lib build the "data" array as Parameter beans rather than
		// generic maps.
		Map<String,Class<Parameter>> classMap = new HashMap<String,Class<Parameter>>();
		classMap.put("data", Parameter.class);
		JsonData jd = (JsonData)JSONObject.toBean(JSONObject.fromObject(jsons), JsonData.class,classMap);
		// Only when id is present are images stored and parent assigned; without an id the entries
		// are saved exactly as parsed.
		if(id != null){
			Iterator<?> it = jd.getData().iterator();
			while (it.hasNext()) {
				Parameter p = (Parameter)it.next();
				p.setImage(saveFile("images", p.getImage()));
				p.setParent(id);
			}
		}
		
		service.saveOrUpdate(jd.getData());
		// Returns 0L rather than any saved id.
		return 0L;
	}
	@Override
	protected String getExclude() {
		return "principal,user";
	}
}
