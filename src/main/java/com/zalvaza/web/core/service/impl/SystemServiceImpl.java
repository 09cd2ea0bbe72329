/*
 * Handles system-level operations: checking logins and password changes against MD5 hashes of the
 * user code joined with the password, building menu and tree JSON of Program entries filtered by a
 * user's role permissions, replacing a role's permissions from an XML document, withdrawing flow
 * tasks, and reading and re-parenting Sectors. The menu methods all follow one path. They load the
 * top-level programs or a single program. Unless codes contains "administrator", they gather the
 * permitted program ids from Permission rows into a comma-delimited string and pass it to
 * handlerPermission. They then render the result through getModels or getModelForIcon. The
 * filterLimit and actionExtend fields steer both the pruning and the URLs produced.
 */
package com.zalvaza.web.core.service.impl;

import com.zalvaza.web.core.annotation.Property;
import com.zalvaza.web.core.common.LogicException;
import com.zalvaza.web.core.common.MD5;
import com.zalvaza.web.core.content.Sector;
import com.zalvaza.web.core.flow.Task;
import com.zalvaza.web.core.service.ISystemService;
import com.zalvaza.web.core.system.Permission;
import com.zalvaza.web.core.system.PermissionData;
import com.zalvaza.web.core.system.PermissionFunction;
import com.zalvaza.web.core.system.Program;
import com.zalvaza.web.core.system.ProgramFunction;
import com.zalvaza.web.core.system.Role;
import com.zalvaza.web.core.system.User;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service("systemService")
public class SystemServiceImpl extends AbstractServiceImpl implements ISystemService {

	/**
	 * When "Y", handlerPermission removes entries the user may not open. Any other value keeps
	 * them and marks them with limit '0'. The setter turns null or empty into "Y".
	 * handlerPermission and getModels call equals on this field, so it must be set before they
	 * run.
	 */
	private String filterLimit;
	/**
	 * Suffix placed in the "frame!load.<ext>?id=<id>" URLs. The setter defaults it to "do", so
	 * program 5 gives frame!load.do?id=5.
	 */
	private String actionExtend;
	
	@Property(name="system.filter.limit")
	public void setFilterLimit(String filterLimit) {
		if(filterLimit == null || filterLimit.equals("")) this.filterLimit = "Y";
		else this.filterLimit = filterLimit;
	}
	
	@Property(name="system.action.extend")
	public void setActionExtend(String actionExtend) {
		if(actionExtend == null || "".equals(actionExtend)) this.actionExtend = "do";
		else this.actionExtend = actionExtend;
	}
	
	@Transactional(readOnly=true,propagation=Propagation.NOT_SUPPORTED)
	public User login(String username, String password) {
		// The hash covers the username followed by the password, so the same password gives
		// different hashes for different users. The query must match both the code and the hash.
		// The first matching row is returned, or null when there is none.
		String pass = MD5.MD5Encode(username + password);
		List<?> list = getHibernateTemplate().find("from User u where u.code = ? and u.password = ?", new Object[]{username, pass});
		if(list.size() > 0) {
			return (User)list.get(0);
		} else {
			return null;
		}
	}

	@Transactional
	public User updatePassword(Long id, String password, String newPass) {
		User u = getHibernateTemplate().load(User.class, id);
		// The old password is checked by hashing the same way as login. A mismatch throws
		// LogicException before the new hash is stored.
		String pass = MD5.MD5Encode(u.getCode() + password);
		if(!pass.equals(u.getPassword())) throw new LogicException("原密码输入不正确，请重新输入！");
		u.setPassword(MD5.MD5Encode(u.getCode() + newPass));
		return getHibernateTemplate().merge(u);
	}

	@Transactional(readOnly=true,propagation=Propagation.NOT_SUPPORTED)
	public Object findParentModelsByUser(String codes, List<Long> roleIds, boolean json) {
		if(codes == null || "".equals(codes)) return null;
		// Top-level programs are those whose parent is null or below 1 and whose show flag is 'Y',
		// ordered by sort.
		List<?> list = getHibernateTemplate().find("from Program p where (p.parent is null or p.parent < 1) and p.show = 'Y' order by p.sort");
		
		// This is a substring test, so any codes value that contains "administrator" skips
		// filtering and sees every visible top-level program.
		if(codes.indexOf("administrator") < 0) {
			StringBuffer sb = new StringBuffer();
			
			// Builds one positional placeholder per role id to match roleIds.toArray(). For
			// example, three roles give "in (?,?,?)". roleIds must be non-null here.
			for(Long roleId : roleIds) {
				sb.append(sb.length() <= 0 ? "" : ",").append("?");
			}
			
			List<?> pers = getHibernateTemplate().find("from Permission p where p.role in (" + sb.toString() + ")", roleIds.toArray());
			// The string starts and ends with a comma, as in ",3,7,". A lookup for ",7," therefore
			// cannot match 17 or 70, and the same check skips program ids already added through
			// another role.
			StringBuffer strPers = new StringBuffer(",");
			
			Iterator<?> it = pers.iterator();
			while(it.hasNext()) {
				Permission p = (Permission)it.next();
				if(strPers.indexOf("," + p.getProg() + ",") < 0) strPers.append(p.getProg() + ",");
			}
			
			// Passing showAll as false means entries whose show flag is not 'Y' are also dropped
			// while walking the tree.
			handlerPermission(list, strPers.toString(), false);
		}
		
		if(json) {
			JSONArray jarr = new JSONArray();
			Iterator<?> it = list.iterator();
			while(it.hasNext()) {
				Program p = (Program)it.next();
				JSONObject obj = new JSONObject();
				JSONObject storeObj = new JSONObject();
				JSONObject rootObj = new JSONObject();
				JSONObject proxyObj = new JSONObject();
				
				rootObj.accumulate("id", p.getId())
					.accumulate("text", p.getName())
					.accumulate("expanded", true);
				
				// Each top-level program becomes a treepanel whose store fetches its nodes lazily
				// from the frame!load URL for that program's id.
				proxyObj.accumulate("url", "frame!load." + actionExtend + "?id=" + p.getId())
					.accumulate("type", "ajax");
				
				storeObj.accumulate("xtype", "tree")
					.accumulate("autoLoad", true)
					.accumulate("root", rootObj)
					.accumulate("proxy", proxyObj)
					.accumulate("fields", "[\"id\", \"text\", \"code\", \"limit\", \"type\"]");
				
				obj.accumulate("xtype", "treepanel")
					.accumulate("id", "panel-" + p.getId())
					.accumulate("title", p.getName())
					.accumulate("rootVisible", false)
					.accumulate("frame", false)
					.accumulate("autoScroll", true)
					.accumulate("containerScroll", true)
					.accumulate("border", false)
					.accumulate("animate", true)
					.accumulate("store", storeObj);
				
				jarr.add(obj);
			}
			return jarr.toString();
		} else {
			// Without json, the pruned list of Program entities is returned, so callers get either
			// a String or a List.
			return list;
		}
	}

	/**
	 * 根据用户权限获取用户能访问的模块
	 * @param codes 用户所关联的角色编码，将根据这些编码过滤数据
	 * @param roleIds 用户所关联的角色，将根据这些角色过滤数据
	 * @param json 返回数据是否转成json格式
	 */
	@Transactional(readOnly=true,propagation=Propagation.NOT_SUPPORTED)
	public Object findParentModelsForIconByUser(String codes, List<Long> roleIds, boolean json) {
		// Filtering is the same as in findParentModelsByUser. Only the JSON shape differs: a
		// navigate viewpanel carrying a listUrl instead of a tree store.
		if(codes == null || "".equals(codes)) return null;
		
		List<?> list = getHibernateTemplate().find("from Program p where (p.parent is null or p.parent < 1) and p.show = 'Y' order by p.sort");
		
		if(codes.indexOf("administrator") < 0) {
			StringBuffer sb = new StringBuffer();
			
			for(Long roleId : roleIds) {
				sb.append(sb.length() <= 0 ? "" : ",").append("?");
			}
			
			List<?> pers = getHibernateTemplate().find("from Permission p where p.role in (" + sb.toString() + ")", roleIds.toArray());
			StringBuffer strPers = new StringBuffer(",");
			
			Iterator<?> it = pers.iterator();
			while(it.hasNext()) {
				Permission p = (Permission)it.next();
				if(strPers.indexOf("," + p.getProg() + ",") < 0) strPers.append(p.getProg() + ",");
			}
			
			handlerPermission(list, strPers.toString(), false);
		}
		
		if(json) {
			JSONArray jarr = new JSONArray();
			Iterator<?> it = list.iterator();
			while(it.hasNext()) {
				Program p = (Program)it.next();
				JSONObject obj = new JSONObject();
				
				Long id = p.getId();
				obj.accumulate("xtype", "viewpanel")
					.accumulate("id", "panel-" + id)
					.accumulate("cls", "navigate")
					.accumulate("title", p.getName())
					.accumulate("autoScroll", true)
					.accumulate("containerScroll", true)
					.accumulate("animate", true)
					.accumulate("listUrl", "frame!load." + actionExtend + "?id=" + id);
				
				jarr.add(obj);
			}
			return jarr.toString();
		} else {
			return list;
		}
	}

	@Transactional(readOnly=true,propagation=Propagation.NOT_SUPPORTED)
	public String findModelByUser(String codes, List<Long> roleIds, Long progId, boolean showAll) {
		if(codes == null || "".equals(codes)) return null;
		
		// Only one program is loaded, so filtering works on a one-element list. With filterLimit
		// "Y", a program whose subtree keeps no permitted leaf is removed, and the result is "[]".
		List<?> lists = getHibernateTemplate().find("from Program p where p.id = ? and p.show = 'Y' order by p.sort", new Object[]{progId});
		
		if(codes.indexOf("administrator") < 0) {
			StringBuffer sb = new StringBuffer();
			
			for(Long roleId : roleIds) {
				sb.append(sb.length() <= 0 ? "" : ",").append("?");
			}
			
			List<?> pers = getHibernateTemplate().find("from Permission p where p.role in (" + sb.toString() + ")", roleIds.toArray());
			StringBuffer strPers = new StringBuffer(",");
			
			Iterator<?> it = pers.iterator();
			while(it.hasNext()) {
				Permission p = (Permission)it.next();
				if(strPers.indexOf("," + p.getProg() + ",") < 0) strPers.append(p.getProg() + ",");
			}
			
			handlerPermission(lists, strPers.toString(), false);
		}
		
		JSONArray jarr = new JSONArray();
		
		if(lists.size() > 0) {
			Program m = (Program)lists.get(0);
			// Only the program's children are rendered, as a plain tree without checkboxes,
			// function nodes or forced expansion.
			getModels(m.getChilds(), jarr, false, false, false);
		}
		return jarr.toString();
	}

	@Transactional(readOnly=true,propagation=Propagation.NOT_SUPPORTED)
	public String findModelForIconByUser(String codes, List<Long> roleIds, Long progId, boolean showAll) {
		if(codes == null || "".equals(codes)) return null;
		
		List<?> lists = getHibernateTemplate().find("from Program p where p.id = ? and p.show = 'Y' order by p.sort", new Object[]{progId});
		
		if(codes.indexOf("administrator") < 0) {
			StringBuffer sb = new StringBuffer();
			
			for(Long roleId : roleIds) {
				sb.append(sb.length() <= 0 ? "" : ",").append("?");
			}
			
			List<?> pers = getHibernateTemplate().find("from Permission p where p.role in (" + sb.toString() + ")", roleIds.toArray());
			StringBuffer strPers = new StringBuffer(",");
			
			Iterator<?> it = pers.iterator();
			while(it.hasNext()) {
				Permission p = (Permission)it.next();
				if(strPers.indexOf("," + p.getProg() + ",") < 0) strPers.append(p.getProg() + ",");
			}
			
			handlerPermission(lists, strPers.toString(), false);
		}
		
		JSONArray jarr = new JSONArray();
		
		if(lists.size() > 0) {
			Program m = (Program)lists.get(0);
			// Renders only one level of children, as a flat icon list. Grandchildren are not
			// included.
			getModelForIcon(m.getChilds(), jarr);
		}
		return jarr.toString();
	}

	/**
	 * 处理当前用户的权限过滤，判断模块是不是拥有访问权限
	 * 
	 * @throws LogicException
	 */
	private void handlerPermission(Collection<?> list, String perms, boolean showAll) throws LogicException {
		// Prunes in place through iterator.remove, changing the loaded Program objects and their
		// child collections. A branch whose children are all pruned is removed as well. Example
		// with perms ",4,": a parent holding leaves 4 and 5 keeps leaf 4 and survives. With perms
		// ",9,", both leaves go, the parent's child list empties, and the parent is removed.
		if(filterLimit.equals("Y")) { // 进行过滤，没有权限的项将不显示
			Iterator<?> it = list.iterator();
			while(it.hasNext()) {
				Program m = (Program)it.next();
				// Every visited entry starts as permitted. Only leaves are compared against perms,
				// so branches always keep '1'.
				m.setLimit('1');
				
				if(!showAll) {
					if(m.getShow() != 'Y') { // 判断模块是否不在菜单中显示
						it.remove();
						continue;
					}
				}
				
				if (m.getChilds().size() > 0) {
					handlerPermission(m.getChilds(), perms, showAll);
					if(m.getChilds().size() <= 0) it.remove();
				} else {
					if(perms.indexOf("," + m.getId().toString() + ",") == -1) { // 判断当前模块用户不具备访问权限
						it.remove();
					}
				}
			}
		} else {
			// This branch never removes anything, so the full tree stays visible. Hidden entries
			// are skipped before recursion, which leaves their subtree unvisited. Leaves missing
			// from perms get '0', which getModels shows as a greyed node.
			Iterator<?> it = list.iterator();
			while(it.hasNext()) {
				Program m = (Program)it.next();
				m.setLimit('1');
				
				if(!showAll) {
					if(m.getShow() != 'Y') { // 判断模块是否不在菜单中显示
						continue;
					}
				}
				
				if (m.getChilds().size() > 0) {
					handlerPermission(m.getChilds(), perms, showAll);
				} else {
					if(perms.indexOf("," + m.getId().toString() + ",") == -1) { // 判断当前模块用户不具备访问权限
						m.setLimit('0'); // 设置为无效
					}
				}
			}
		}
	}
	
	/**
	 * Walks the program tree recursively, building one node per program and nesting children under
	 * "children". With showFunc, a leaf program becomes a branch holding its functions. Their ids
	 * carry a "-f" suffix, so function 12 becomes "12-f" and does not clash with program 12. With
	 * checked, every node gets an unchecked checkbox.
	 */
	@SuppressWarnings("unchecked")
	private void getModels(Collection<?> list, JSONArray jarr, boolean checked, boolean showFunc, boolean isExpand) {
		Iterator<?> it = list.iterator();
		while(it.hasNext()) {
			Program prog = (Program)it.next();
			JSONObject obj = new JSONObject();
			obj.accumulate("id", prog.getId())
				.accumulate("type", "prog")
				.accumulate("code", prog.getCode())
				.accumulate("limit", prog.getLimit());
			if(checked) {
				obj.accumulate("checked", false);
			}
			if(isExpand) {
				obj.accumulate("expanded", true);
			}
			if(filterLimit.equals("Y")) { // 进行权限过滤，表示不显示非访问权限数据
				obj.accumulate("text", prog.getName());
			} else {
				// The greyed marking only matters when filtering is off. With "Y", unpermitted
				// leaves were already removed.
				obj.accumulate("text", (prog.getLimit() == '0' ? "<span class=\"x-node-unvalid\">" + prog.getName() + "</span>" : prog.getName()));
			}
			
			if(prog.getChilds().size() > 0) {
				obj.accumulate("leaf", false);
				
				JSONArray arr = new JSONArray();
				getModels(prog.getChilds(), arr, checked, showFunc, isExpand);
				
				obj.accumulate("children", arr);
			} else {
				if(showFunc) {
					// A leaf program is shown as a branch even when it has no functions, in which
					// case its children array is empty.
					obj.accumulate("leaf", false);
					
					JSONArray arr = new JSONArray();
					
					Iterator<ProgramFunction> funcIt = prog.getFuncs1().iterator();
					while(funcIt.hasNext()) {
						ProgramFunction f = funcIt.next();
						JSONObject funcObj = new JSONObject();
						
						funcObj.accumulate("id", f.getId() + "-f")
							.accumulate("text", f.getName())
							.accumulate("code", f.getCode())
							.accumulate("type", "func")
							.accumulate("leaf", true);
						if(checked) {
							funcObj.accumulate("checked", false);
						}
						
						arr.add(funcObj);
					}
					obj.accumulate("children", arr);
				} else {
					obj.accumulate("leaf", true);
				}
			}
			jarr.add(obj);
		}
	}

	/**
	 * Emits a flat list with no recursion. The id is repeated under "no", next to the three icon
	 * sizes and the limit flag.
	 */
	@SuppressWarnings("unchecked")
	private void getModelForIcon(Collection<?> list, JSONArray jarr) {
		Iterator<?> it = list.iterator();
		while(it.hasNext()) {
			Program prog = (Program)it.next();
			JSONObject obj = new JSONObject();
			obj.accumulate("id", prog.getId())
				.accumulate("no", prog.getId())
				.accumulate("code", prog.getCode())
				.accumulate("name", prog.getName())
				.accumulate("icon16", prog.getIcon16())
				.accumulate("icon32", prog.getIcon32())
				.accumulate("icon64", prog.getIcon64())
				.accumulate("limit", prog.getLimit());
			jarr.add(obj);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Transactional(readOnly=true,propagation=Propagation.NOT_SUPPORTED)
	public String findAllModel(String codes, List<Long> roleIds, boolean checked, boolean showFunc, boolean showAll, boolean isExpand) {
		List<?> list = getHibernateTemplate().find("from Program p where p.show = 'Y' and (p.parent is null or p.parent < 1) order by p.sort");
		// Unlike the other finders, codes is not checked here first, so it must be non-null.
		if(codes.indexOf("administrator") < 0) {
			StringBuffer sb = new StringBuffer();
			
			for(Long roleId : roleIds) {
				sb.append(sb.length() <= 0 ? "" : ",").append("?");
			}
			
			List<?> pers = getHibernateTemplate().find("from Permission p where p.role in (" + sb.toString() + ")", roleIds.toArray());
			StringBuffer strPers = new StringBuffer(",");
			
			Iterator<?> it = pers.iterator();
			while(it.hasNext()) {
				Permission p = (Permission)it.next();
				if(strPers.indexOf("," + p.getProg() + ",") < 0) strPers.append(p.getProg() + ",");
			}
			
			handlerPermission(list, strPers.toString(), false);
		}
		JSONArray jarr = new JSONArray();
		// Passes through the caller's checked, showFunc and isExpand flags. This lets the same
		// tree serve both menus and permission-assignment checklists.
		getModels(list, jarr, checked, showFunc, isExpand);
		return jarr.toString();
	}

	@SuppressWarnings("unchecked")
	public String findModelTreeBy(boolean showAll, boolean isFunc) {
		// Renders every visible top-level program and its subtree with no role filtering. Limit
		// values are whatever the loaded entities already hold.
		List<?> list = getHibernateTemplate().find("from Program p where p.show = 'Y' and (p.parent is null or p.parent < 1) order by p.sort");
		JSONArray jarr = new JSONArray();
		getModels(list, jarr, false, false, false);
		return jarr.toString();
	}

	@Transactional
	public void savePermission(Long roleId, String xml, Integer hasData) {
		try {
			// 禁止解析外部实体
			SAXReader reader = new SAXReader();
			// These features turn off external entities and external DTD loading while the
			// permission XML is parsed.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = reader.read(new StringReader(xml));
			Element root = doc.getRootElement();
			
			// 删除模块权限
			getHibernateTemplate().deleteAll(getHibernateTemplate().find("from Permission p where p.role = ?", roleId));
			
			// 保存模块权限
			List<Permission> perms = new ArrayList<Permission>();
			// The role's existing Permission rows are deleted just before this step, so the XML
			// fully replaces them. Only leaf prog elements produce rows. For example, <prog
			// id="1"><prog id="4"><func id="12"/></prog></prog> yields one Permission for program
			// 4 with function 12, and the id on the branch element is ignored.
			savePermission(root.elements("prog"), roleId, perms);
			for(Permission perm : perms) {
				getHibernateTemplate().merge(perm);
			}
			
			// 保存模块数据权限
			if(hasData != null && !hasData.equals(0)) {
				getHibernateTemplate().deleteAll(getHibernateTemplate().find("from PermissionData p where p.role = ?", roleId));
				
				String[] ids = StringUtils.split(((Element)root.selectSingleNode("premdatas")).attributeValue("ids"), ',');
				for(int i= 0; i < ids.length; i++) {
					PermissionData pd = new PermissionData(roleId, Long.parseLong(ids[i]));
					getHibernateTemplate().merge(pd);
				}
			}
		} catch(DocumentException e) {
			log.error("error", e);
			throw new LogicException(e);
		} catch(Exception e) {
			log.error("error", e);
			throw new LogicException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void savePermission(Collection<?> elems, Long roleId, List<Permission> perms) {
		Iterator<?> element = elems.iterator();
		while(element.hasNext()) {
			Element e = (Element)element.next();
			List<Element> elements = e.elements("prog");
			if(elements.size() > 0) {
				savePermission(elements, roleId, perms);
			} else {
				// Each leaf prog, and each func under it, must carry a numeric id attribute, or
				// Long.parseLong throws.
				Long pId = Long.parseLong(e.attributeValue("id"));
				Permission perm = new Permission(roleId, pId);
				Iterator<Element> funcs = e.elementIterator("func");
				while(funcs.hasNext()) {
					Element funcElem = funcs.next();
					perm.addFunc(new PermissionFunction(new ProgramFunction(Long.parseLong(funcElem.attributeValue("id")))));
				}
				perms.add(perm);
			}
		}
	}

	/**
	 * 撤销任务
	 */
	@Transactional
	public void undoTask(Long[] ids) {
		List<?> lists = load(Task.class, ids);
		
		Iterator<?> it = lists.iterator();
		while(it.hasNext()) {
			Task t = (Task)it.next();
			// A task that has already been handled cannot be withdrawn. The exception stops the
			// loop before the deleteAll at the end runs.
			if(t.getHandlerDate() != null) {
				throw new LogicException("当前任务已经被处理，不能撤回！");
			}
			
			// Finds the task this one came from: the one handled by this task's sponsor at exactly
			// its sponsor date, for the same business id and program. The first match is reopened
			// with status "1" and its handled date cleared.
			@SuppressWarnings("unchecked")
			List<?> ts = getHibernateTemplate().find("from Task t where t.handlerUser = ? and t.handlerDate = ? and t.bussId = ? and t.program.id = ?", new Object[]{t.getSponsor(), t.getSponsorDate(), t.getBussId(), t.getProgram().getId()});
			if(ts.size() > 0) {
				Task previous = (Task)ts.get(0);
				previous.setStatus("1");
				previous.setHandlerDate(null);
				getHibernateTemplate().merge(previous);
			}
		}
		// The withdrawn tasks themselves are deleted only after every task has passed the check
		// and its predecessor has been reopened.
		getHibernateTemplate().deleteAll(lists);
	}

	@Override
	public boolean hasPermission(Role role, String name) {
		// Role codes that begin with "administrator" pass every check.
		if(role.getCode().startsWith("administrator")) return true;
		
		List<?> list = findObjectBySql("from Permission p, Program p1 where p.prog = p1.id and p.role = ? and p1.code = ?", role.getId(), name);
		if(list.size() > 0) {
			return true;
		} else {
			// With no matching Permission, access is denied only when a Program with that code
			// exists. A code that names no program is allowed. For example, "reportX" with no
			// Program row returns true.
			List<?> programs = getHibernateTemplate().find("from Program p where p.code = ?", new Object[]{name});
			if(programs.size() > 0) return false;
			else return true;
		}
	}

	@Transactional(propagation=Propagation.NOT_SUPPORTED,readOnly=true)
	public List<?> findSectors(Long parentId) {
		// A null or non-positive parentId returns the root sectors, meaning those without a parent
		// or with a parent id of 0 or below.
		if(parentId == null || parentId <= 0) {
			return getHibernateTemplate().find("from Sector s where s.parent is null or s.parent.id <= 0 order by s.sort");
		} else {
			return getHibernateTemplate().find("from Sector s where s.parent.id = ? order by s.sort", new Object[]{parentId});
		}
	}

	@Transactional
	public void updateSector(Long id, Long parent) {
		Sector s = (Sector)load(Sector.class, id);
		// The new parent is attached through a Sector built from the id alone, and merge stores
		// the link on the loaded sector.
		s.setParent(new Sector(parent));
		getHibernateTemplate().merge(s);
	}

}
