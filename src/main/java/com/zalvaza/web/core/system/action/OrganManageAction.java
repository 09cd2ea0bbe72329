/*
 * Serves the organization tree to the admin screens as JSON. query pages organs by the bound query
 * filter and turns each page entry, with all its descendants, into nested JSON. findNode and loads
 * start from the children of id, or from the top-level organs when id is absent. save rejects a
 * duplicate code before calling saveOrUpdate. loadForCombox flattens the tree into one list whose
 * names are indented by depth. The organ and query fields are filled from the request before any
 * of these run.
 */
package com.zalvaza.web.core.system.action;

import com.zalvaza.web.core.SystemJsonAction;
import com.zalvaza.web.core.common.LogicException;
import com.zalvaza.web.core.common.Node;
import com.zalvaza.web.core.system.Organ;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts2.convention.annotation.InterceptorRef;
import org.apache.struts2.convention.annotation.InterceptorRefs;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.hibernate.criterion.DetachedCriteria;

/**
 * <p class="detail">
 * 功能：组织机构定义
 * </p>
 * @ClassName OrganManageAction
 */
@Namespace("")
@InterceptorRefs({@InterceptorRef(value="backStack")})
@Results({@Result(name="success",location="/system/organ.jsp")})
public class OrganManageAction extends SystemJsonAction {
	private static final long serialVersionUID = 9107610847716595429L;
	
	// Record posted by save; save replaces it with the persisted result and edit with the loaded
	// entity.
	private Organ organ;
	// Filter passed to Organ.getCriteriaQuery when paging.
	private Organ query;
	
	public Organ getOrgan() {
		return organ;
	}

	public void setOrgan(Organ organ) {
		this.organ = organ;
	}

	public Organ getQuery() {
		return query;
	}

	public void setQuery(Organ query) {
		this.query = query;
	}

	@Override
	public String execute() {
		super.execute();

		// If the JSP is on disk, "success" maps to /system/organ.jsp through @Result. Otherwise an
		// empty model goes to response with the template name, and null tells Struts to render no
		// result.
		File file = new File(webPath + "/system/organ.jsp");
		if (file.exists()) {
			return "success";
		} else {
			Map<String,Object> root = new HashMap<String,Object>();
			
			response(root,"system/organ");
			return null;
		}		
	}

	@Override
	public String query() {
		try {
			DetachedCriteria dc = Organ.getCriteriaQuery(query);
			pageInfo = service.findPageByCriteria(dc, pageInfo);
			JSONArray arr = new JSONArray();
			// Only the page's own items are paged; their descendants are added by handlerToTree
			// whatever the page size.
			handlerToTree(pageInfo.getItems(), arr);
			response(arr);
		} catch (LogicException e) {
			log.error("error",e);
			response(e);
		} catch (Exception e) {
			log.error("error",e);
			response(e);
		}
		return null;
	}
	
	// Depth-first. leaf is true exactly when getChilds is empty, and "children" is only added for
	// non-empty child sets. code, address, clerk and tell pass through trim; id, name and prinical
	// are copied as they are.
	private void handlerToTree(Collection<?> lists,JSONArray arr){
		Iterator<?> it = lists.iterator();
		while(it.hasNext()){
			Organ o = (Organ)it.next();
			JSONObject obj = new JSONObject();
			obj.accumulate("id", o.getId())
			   .accumulate("code", trim(o.getCode()))
			   .accumulate("name", o.getName())
			   .accumulate("prinical", o.getPrinical())
			   .accumulate("address", trim(o.getAddress()))
			   .accumulate("clerk", trim(o.getClerk()))
			   .accumulate("tell", trim(o.getTell()))
			   .accumulate("leaf", o.getChilds().size() <= 0);
			if(o.getChilds().size() > 0){
				JSONArray jarr = new JSONArray();
				handlerToTree(o.getChilds(), jarr);
				obj.accumulate("children", jarr);
			}
			arr.add(obj);
		}
	}

	@Override
	protected List<Node> findNode() {
		List<?> objs = null;
		// A null or non-positive id selects roots, meaning parent null or at most 0. This matches
		// save, which stores a parent of 0 as null.
		if(id != null && id > 0){
			objs = service.findObjectBySql("from Organ a where a.parent = ?", id);
		}else{
			objs = service.findObjectBySql("from Organ a where a.parent is null or a.parent <= 0");
		}
		
		List<Node> nodes = new ArrayList<Node>();
		Iterator<?> it = objs.iterator();
		while(it.hasNext()){
			Organ organ = (Organ)it.next();
			// Returns a single level only. The leaf flag comes from the child count, so the client
			// knows which nodes can expand.
			Node node = new Node(organ.getId(),organ.getId().toString(),organ.getName(),organ.getChilds().size() <= 0);
			nodes.add(node);
		}
		return nodes;
	}
	
	public void loads(){
		// Only the literal value "1" switches these on; a missing parameter or any other value
		// means false.
		boolean isExpand = request.getParameter("expand") == null ? false : request.getParameter("expand").equals("1");
		boolean hasCheck = request.getParameter("hasCheck") == null ? false : request.getParameter("hasCheck").equals("1");
		// Same child-or-root choice as findNode, but generator then walks every descendant.
		List<?> objs = service.findObjectBySql("from Organ a where " + (id != null && id > 0 ? ("a.parent = " + id):"a.parent is null or a.parent <= 0"));
		JSONArray jarr = new JSONArray();
		generator(objs,jarr,hasCheck,isExpand);

		log.info(jarr.toString());
		response(jarr);
	}
	
	// "checked" is added only with hasCheck and "expended" only with isExpand. Both flags are
	// passed down unchanged to every depth.
	private void generator(Collection<?> list, JSONArray jarr,boolean hasCheck,boolean isExpand){
		Iterator<?> it = list.iterator();
		while (it.hasNext()) {
			Organ organ = (Organ)it.next();
			JSONObject obj = new JSONObject();
			obj.accumulate("id", organ.getId())
			   .accumulate("text", organ.getName())
			   .accumulate("leaf", organ.getChilds().size() <= 0);
			if(hasCheck){
				obj.accumulate("checked", false);
			}
			if(isExpand){
				obj.accumulate("expended", true);
			}
			if(organ.getChilds().size() > 0){
				JSONArray arr = new JSONArray();
				generator(organ.getChilds(), arr,hasCheck,isExpand);
				obj.accumulate("children", arr);
			}
			jarr.add(obj);
		}
	}

	@Override
	public String save() {
		JSONObject obj = new JSONObject();
		// With no posted organ the reply is an empty JSON object, with no success key.
		if(organ == null){
			
		}else{
			// 保存时上级为0的情况处理为NULL
			if(organ.getParent() != null && organ.getParent() == 0){
				organ.setParent(null);
			}
			boolean exist = false;
			// For a new record any organ with the same code is a duplicate. For an existing one
			// the id filter excludes the record itself, so keeping its own code passes.
			if (organ.getId() == null) {
				Organ org = service.findOrganByCode(organ.getCode());
				if (org != null)
					exist = true;
			} else {
				List<?> duplicates = service.findObjectBySql(
						"from Organ o where o.code = ? and o.id <> ?",
						new Object[] { organ.getCode(), organ.getId() });
				if (duplicates.size() > 0)
					exist = true;
			}
			if (exist) {
				obj.accumulate("success", false).accumulate("message", "您输入的部门代号已经存在，请重新输入！");
				response(obj);
				return null;
			}
				
			
			// Reassigned so the reply carries the id generated for a new record.
			organ = (Organ)service.saveOrUpdate(organ);
			
			JSONArray arr = new JSONArray();
			JSONObject item = new JSONObject();
			// Same id/text/leaf shape as the generator nodes. leaf is always reported true here,
			// even for an edited organ that has children.
			item.accumulate("id", organ.getId())
				.accumulate("text", organ.getName())
				.accumulate("leaf", true);
			arr.add(item);
			
			obj.accumulate("success", true)
				.accumulate("items", arr);
		}
		
		response(obj);
		return null;
	}
	
	@Override
	public String edit() {
		JSONObject obj = new JSONObject();
		// id comes from the request. The entity is wrapped as a one-item result with results fixed
		// at 1.
		organ = (Organ)service.load(Organ.class, id);
		obj.accumulate("success", true)
		   .accumulate("results", 1)
		   .accumulate("items", getJsonString(organ));
		response(obj);
		return null;
	}
	
	/**
	 * <p class="detail">
	 * 功能: 加载下拉框用的机构列表，名称按层级缩进
	 */
	public void loadForCombox(){
		String strParent = request.getParameter("parent");
		List<Organ> organs = new ArrayList<Organ>();
		// A non-empty parent is parsed with new Long, so non-numeric text throws
		// NumberFormatException. An absent or empty parent selects the root organs.
		if(strParent != null && !"".equals(strParent)){
			List<?> objs = service.findObjectBySql("from Organ a where a.parent = ?", new Long(strParent));
			generator(objs,organs,0);
		}else{
			List<?> objs = service.findObjectBySql("from Organ a where a.parent is null or a.parent <= 0");
			generator(objs,organs,0);
		}
		JSONObject obj = new JSONObject();
		obj.accumulate("success", true).accumulate("items",getJsonString(organs));
		response(obj);
	}
	
	// Pre-order walk that prefixes level*2 full-width spaces to each name: none at level 0, two at
	// level 1, four at level 2. setName changes the loaded entity objects themselves.
	public void generator(Collection<?> objs, List<Organ> organs,Integer level){
		Iterator<?> it = objs.iterator();
		while (it.hasNext()) {
			Organ organ = (Organ)it.next();
			int n = level * 2;
			StringBuffer names = new StringBuffer(organ.getName());
			for(int k = 0; k < n; k++){
				names.insert(0, "　");
			}
			organ.setName(names.toString());
			organs.add(organ);
			// Recursing right after adding the parent keeps each subtree directly under its parent
			// in the flat list.
			generator(organ.getChilds(),organs,level+1);
		}
	}
	
	@Override
	protected Class<?> getEntityClass() {
		return Organ.class;
	}

	@Override
	protected String getExclude() {
		return "users";
	}
}
