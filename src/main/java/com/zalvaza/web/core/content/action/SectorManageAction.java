/*
 * Struts action for the tree of information sectors. Tree requests load the sectors below the
 * inherited id through service.findSectors and turn them into Node lists, or into nested JSON
 * through the recursive generator. loads and loadRecomm first prune that tree by sector type with
 * the recursive filter. save and edit answer with JSON objects that carry success and items, and
 * move hands a new parent to the service.
 */
package com.zalvaza.web.core.content.action;

import com.zalvaza.web.core.SystemJsonAction;
import com.zalvaza.web.core.common.LogicException;
import com.zalvaza.web.core.common.Node;
import com.zalvaza.web.core.content.Sector;
import com.zalvaza.web.core.system.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;

/**
 * 功能说明:信息板块管理控制器<br/>
 */
@Namespace("")
@Results( { @Result(name = "success", location = "/content/sector.jsp") })
public class SectorManageAction extends SystemJsonAction {
	private static final long serialVersionUID = 9107610847716595429L;
	// 板块实体
	private Sector sector;
	// 板块查询实体
	private Sector query;
	// 父级
	private Long parent;
	// Sector type that loadByType queries by when no positive id is given.
	private Character type;

	public Sector getSector() {
		return sector;
	}

	public void setSector(Sector sector) {
		this.sector = sector;
	}

	public Sector getQuery() {
		return query;
	}

	public void setQuery(Sector query) {
		this.query = query;
	}

	public Long getParent() {
		return parent;
	}

	public void setParent(Long parent) {
		this.parent = parent;
	}
	

	public Character getType() {
		return type;
	}

	public void setType(Character type) {
		this.type = type;
	}

	/**
	 * 功能说明：执行动作入口
	 */
	@Override
	public String execute() {
		super.execute();

		File file = new File(webPath + "/content/sector.jsp");
		if (file.exists()) {
			return "success";
		}

		// 动态转成HTML文件
		Map<String, Object> root = new HashMap<String, Object>();
		super.response(root, "content/sector");
		return null;
	}

	@Override
	protected List<Node> findNode() {
		// Builds one flat level of tree nodes; each node's id and text come from the sector, and a
		// node is marked leaf when its sector has no children.
		List<?> objs = super.service.findSectors(id);
		List<Node> nodes = new ArrayList<Node>();
		Iterator<?> it = objs.iterator();
		while (it.hasNext()) {
			Sector s = (Sector) it.next();
			Node node = new Node(s.getId(), s.getId().toString(),s.getName(),
					(s.getChilds().size() <= 0));
			nodes.add(node);
		}
		return nodes;
	}
	
	@Override
	public void loadAll(){
		try {
			// Without a session user a LogicException is thrown, and the catch below turns it into
			// an empty JSON array, as it does any other failure.
			User user = super.toUser();
			if (user == null) {
				throw new LogicException("您的连接已经超时，请重新登录！");
			}
			List<?> objs = super.service.findSectors(id);
			JSONArray jarr = new JSONArray();
			// generator recurses through getChilds, so the whole subtree under each returned
			// sector is serialized.
			generator(objs, jarr);
			super.response(jarr);
		} catch (LogicException e) {
			log.error("error", e);
			response("[]");
		} catch (Exception e) {
			log.error("error", e);
			response("[]");
		}
	}
	
	/**
	 * 过滤掉E、F、G类型的板块
	 */
	public void loads(){
		try {
			User user = super.toUser();
			if (user == null) {
				throw new LogicException("您的连接已经超时，请重新登录！");
			}
			List<?> objs = super.service.findSectors(id);
			// Removes sectors of type E, F and G, including parents whose children were all
			// removed and whose own type is listed.
			filter(objs,",E,F,G,");
			JSONArray jarr = new JSONArray();
			generator(objs, jarr);
			super.response(jarr);
		} catch (LogicException e) {
			log.error("error", e);
			this.response("[]");
		} catch (Exception e) {
			log.error("error", e);
			this.response("[]");
		}
	}
	
	/**
	 * 过滤掉A、B、C、D类型的板块
	 */
	public void loadRecomm(){
		try {
			User user = super.toUser();
			if (user == null) {
				throw new LogicException("您的连接已经超时，请重新登录！");
			}
			List<?> objs = super.service.findSectors(id);
			// Same pruning as loads, but for types A, B, C and D.
			filter(objs,",A,B,C,D,");
			JSONArray jarr = new JSONArray();
			generator(objs, jarr);
			super.response(jarr);
		} catch (LogicException e) {
			log.error("error", e);
			this.response("[]");
		} catch (Exception e) {
			log.error("error", e);
			this.response("[]");
		}
	}
	
	// Appends one JSON object per sector with id, text and leaf; a children array is added only
	// when the sector has children, and this same method builds it. For a root with two childless
	// children the output is [{id,text,leaf:false,children:[{...,leaf:true},{...,leaf:true}]}].
	private void generator(Collection<?> list,JSONArray jarr){
		Iterator<?> it = list.iterator();
		while(it.hasNext()){
			Sector s = (Sector)it.next();
			JSONObject obj = new JSONObject();
			obj.accumulate("id", s.getId()).accumulate("text", s.getName()).accumulate("leaf", (s.getChilds().size()<=0));
			if(s.getChilds().size() > 0 ){
				JSONArray arr = new JSONArray();
				generator(s.getChilds(),arr);
				obj.accumulate("children", arr);
			}
			jarr.add(obj);
		}
	}
	
	/**
	 * 类型过滤，types信息类型
	 * @param sectors 板块集合
	 * @param types 被过滤的类型
	 */
	private void filter(Collection<?> sectors,String types){
		Sector s = null;
		Iterator<?> it = sectors.iterator();
		while(it.hasNext()){
			s = (Sector)it.next();
			if(s.getChilds().size() > 0){
				// Children are filtered first, so a parent is judged only after its subtree is
				// pruned; a parent that still has children is kept whatever its type.
				filter(s.getChilds(),types);
				if(s.getChilds().size() <= 0 && types.indexOf(","+s.getType()+",") != -1 ){
					it.remove();
				}
				continue;
			}
			// A leaf is removed only when it has a type and that type is in the list.
			if(s.getType() != null && types.indexOf(","+s.getType()+",") != -1){
				it.remove();
			}
		}
	}
	
	/**
	 * 功能说明：按父级或类型查询板块
	 */
	@SuppressWarnings("unchecked")
	public void loadByType() {
		String jsons = null;
		try {
			List<?> objs = null;
			// A positive id selects the direct children of that sector; otherwise the sectors of
			// the requested type are returned, whatever their parent.
			if (id != null && id > 0) {
				objs = super.service.findObjectBySql(
						"from Sector s where s.parent.id =?", id);
			} else {
				objs = super.service.findObjectBySql(
						"from Sector s where s.type = ?", type);
			}
			List<Node> nodes = new ArrayList<Node>();
			Sector s = null;
			Node node = null;
			Iterator<Sector> it = ((Collection<Sector>)objs).iterator();
			while (it.hasNext()) {
				s = it.next();
				node = new Node(s.getId(), s.getId().toString(), s.getName(),
						(s.getChilds().size() <= 0));
				nodes.add(node);
			}
			jsons = getJsonString(nodes).toString();
			log.info(jsons);
		} catch (LogicException e) {
			jsons = "[]";
			log.error("error", e);
		} catch (Exception e) {
			jsons = "[]";
			log.error("error", e);
		} finally {
			// The response is written in finally, so exactly one body goes out: the node list, or
			// "[]" after any exception.
			super.response(jsons);
		}
	}
	
	@Override
	protected Class<?> getEntityClass() {
		return Sector.class;
	}

	@Override
	public String save() {
		if (sector != null) {

			// 保存文件
			if (file != null && file.getFile() != null) {
				sector.setIcon(super.saveFile("picture", sector.getIcon()));
			}

			// A parent reference with a null or non-positive id is dropped, so the sector is saved
			// as a top-level sector.
			if (sector.getParent() != null
					&& (sector.getParent().getId() == null || sector
							.getParent().getId() <= 0)) {
				sector.setParent(null);
			}

			sector = (Sector) service.saveOrUpdate(sector);
			JSONObject obj = new JSONObject();
			JSONObject item = new JSONObject();
			// The reply always describes the saved sector as a leaf, whether it is new or already
			// has children.
			item.accumulate("id", sector.getId()).accumulate("text",
					sector.getName()).accumulate("leaf", true);
			obj.accumulate("success", true).accumulate("items", item);
			super.response(obj);
		}
		// Returning null means no Struts result; the JSON written above is the whole reply, and
		// nothing is written when sector is null.
		return null;
	}

	@Override
	public String edit() {
		try {
			// On failure the error is logged and answered.
			sector = (Sector) super.service.load(Sector.class, id);
			JSONObject obj = new JSONObject();
			// The loaded sector is serialized with getJsonString and wrapped as {success: true,
			// items: ...}.
			obj.accumulate("success", true).accumulate("items",
					getJsonString(sector));
			super.response(obj);
		} catch (Exception e) {
			log.error("error", e);
			response(e);
		}
		return null;
	}
	
	/**
	 * 功能说明：将板块移动到新的父级下
	 */
	public void move() {
		// Moves the sector given by id under parent; this method writes no response itself.
		service.updateSector(id,parent);
	}
	
	@Override
	protected String getExclude(){
		return "articles,recomms,banners,products,lists";
	}
}
