/*
 * Maintains program (module) definitions and generates code from them. save merges field rows from
 * jsons into the posted program and persists it. It then reloads the fields in sort order and,
 * when progType is set, renders a page template, a bean template and an action template into files
 * under webPath/generator. findDataType and findProgType return fixed option lists, and move
 * re-parents a program. The fields must be reloaded before generation so the templates see the
 * persisted fields in sort order.
 */
package com.zalvaza.web.core.system.action;

import com.zalvaza.web.core.SystemJsonAction;
import com.zalvaza.web.core.common.JsonData;
import com.zalvaza.web.core.common.ParamBean;
import com.zalvaza.web.core.system.Program;
import com.zalvaza.web.core.system.ProgramField;

import java.io.File;
import java.io.IOException;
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
 * 功能：系统模块定义
 * </p>
 * @ClassName ProgramManageAction
 */
@Namespace("")
@InterceptorRefs({@InterceptorRef(value="backStack")})
@Results({@Result(name="success",location="/system/program.jsp")})
public class ProgramManageAction extends SystemJsonAction {
	private static final long serialVersionUID = 9107610847716595429L;
	
	private Program program;
	private Program query;
	// Target parent id used by move; a null value makes move store a null parent.
	private Long parent;
	
	public Program getProgram() {
		return program;
	}

	public void setProgram(Program program) {
		this.program = program;
	}

	public Program getQuery() {
		return query;
	}

	public void setQuery(Program query) {
		this.query = query;
	}

	public Long getParent() {
		return parent;
	}

	public void setParent(Long parent) {
		this.parent = parent;
	}
	
	@Override
	public String execute(){
		super.execute();
		File file = new File(webPath + "/system/program.jsp");
		if(file.exists()){
			return "success";
		}else{
			Map<String,Object> root = new HashMap<String,Object>();
			
			response(root, "system/program");
			return null;
		}
	}

	@Override
	public void load(){
		// Returns the string built by findAllModel unchanged, using this action's role codes and
		// ids.
		String models = service.findAllModel(this.getRoleCodes(), this.getRoleIds(), false, false,true,false);

		response(models);
	}
	@Override
	protected void executeQuery() {
		pageInfo = service.findPageByCriteria(Program.getCriteriaQuery(query), pageInfo);
	}
	
	@Override
	public String edit() {
		program = (Program)service.load(Program.class, id);
		JSONObject obj = new JSONObject();
		obj.accumulate("success", true)
		   .accumulate("results", 1)
		   .accumulate("items", getJsonString(program));
		response(obj);
		return null;
	}
	@Override
	protected Class<?> getEntityClass() {
		return Program.class;
	}
	@Override
	public String save(){
		// With no posted program the reply is success=true and nothing is saved.
		if(program == null){
			JSONObject obj = new JSONObject();
			obj.put("success",true);
			response(obj);
			return null;
		} else {
			// With empty jsons no field rows are added, and the program is saved with the fields
			// it already holds.
			if (jsons != null && !"".equals(jsons)) {
				Map<String, Class<?>> classMap = new HashMap<String, Class<?>>();
				classMap.put("data", ProgramField.class);
				JsonData jd = (JsonData) JSONObject.toBean(
						JSONObject.fromObject(jsons), JsonData.class, classMap);
				Iterator<?> it = jd.getData().iterator();
				while (it.hasNext()) {
					ProgramField pf = (ProgramField) it.next();
					// Unset flags get defaults: drak, query, read and unique become "0", and
					// isNull becomes "1".
					if (pf.getDrak() == null)
						pf.setDrak("0");
					if (pf.getIsNull() == null)
						pf.setIsNull("1");
					if (pf.getQuery() == null)
						pf.setQuery("0");
					if (pf.getRead() == null)
						pf.setRead("0");
					if (pf.getUnique() == null)
						pf.setUnique("0");
					program.addField(pf);
				}
			}
			
			// Reassigned to the persisted result so the reply and the file names use its stored id
			// and values.
			program = (Program)service.saveOrUpdate(program);

			// The in-memory field set is emptied (removeAll on itself) and refilled from the
			// database ordered by sort.
			List<?> fields = service.findObjectBySql("from ProgramField pf where pf.program.id = ? order by pf.sort",
					program.getId());
			program.getFields().removeAll(program.getFields());
			Iterator<?> it = fields.iterator();
			while (it.hasNext()) {
				ProgramField pf = (ProgramField) it.next();
				program.addField(pf);
			}	
			Integer type = program.getProgType();
			// The program is already saved at this point; a failed generation is answered with its
			// error instead of the success reply below.
			try{
				if(type != null){
					// progType 1 selects form.ftl and 2 selects tree.ftl; any other non-null
					// value, such as 3, selects grid.ftl. A null progType skips generation.
					String tempFile = (type == 1 ? "form" : (type == 2 ? "tree" : "grid")) + ".ftl";
					Map<String,Object> rootMap = new HashMap<String,Object>();
					rootMap.put("program", program);
					// For code "ORDER" and clsName "Order" this writes order.jsp, Order.java and
					// OrderManageAction.java.
					templateToFile(tempFile, rootMap, generatorFile(program.getCode().toLowerCase() + ".jsp"));
					templateToFile("bean.ftl", rootMap, generatorFile(program.getClsName() + ".java"));
					templateToFile("action.ftl", rootMap, generatorFile(program.getClsName() + "ManageAction.java"));
				}
			} catch(Exception e){
				log.error("error", e);
				response(e);
				return null;
			}
			JSONObject obj = new JSONObject();
			JSONObject item = new JSONObject();
			item.accumulate("id", program.getId())
				.accumulate("text", program.getName())
				.accumulate("leaf", true)
				.accumulate("no", program.getId());
			obj.accumulate("success", true)
			.accumulate("items", item);
			response(obj);
			return null;
		}
	}
	// 生成文件必须直接位于生成目录下
	private static String generatorFile(String name) throws IOException {
		// A name containing a directory part does not equal its own last path element and is
		// rejected. "../x.jsp" gives "x.jsp", so it fails; a null name fails too.
		if (name == null || !name.equals(new File(name).getName())) {
			throw new IOException("Invalid file name: " + name);
		}
		// 生成目录在应用根目录下的 generator
		new File(webPath, "generator").mkdirs();
		// The directory is created on every call if missing, and the full path is returned as a
		// string.
		return new File(new File(webPath, "generator"), name).getPath();
	}
	@Override
	protected List<?> findDetail() {
		// Same field query as save, keyed by the request id.
		return service.findObjectBySql("from ProgramField pf where pf.program.id = ? order by pf.sort", id);
	}
	/**
	 * <p class="detail">
	 * 功能:获取数据类型
	 */
	public void findDataType(){
		try {
			// Fixed data-type codes with their display labels, sent in this order.
			List<ParamBean> params = new ArrayList<ParamBean>();
			params.add(new ParamBean("B", "邮箱"));
			params.add(new ParamBean("C", "字符"));
			params.add(new ParamBean("V", "可变字符"));
			params.add(new ParamBean("D", "日期"));
			params.add(new ParamBean("T", "日期时间"));
			params.add(new ParamBean("I", "整型"));
			params.add(new ParamBean("N", "数值"));
			params.add(new ParamBean("J", "金额"));
			params.add(new ParamBean("L", "长整型"));
			params.add(new ParamBean("A", "电话/传真"));
			params.add(new ParamBean("S", "生日"));
			params.add(new ParamBean("X", "文本"));
			params.add(new ParamBean("F", "二进制"));
			
			JSONObject obj = new JSONObject();
			obj.accumulate("success", true).accumulate("items",
					getJsonString(params));
			response(obj);
		} catch (Exception e) {
			log.error("error",e);
			response(e);
		}
	}
	// 获取提供，直接生成的类型
    public void findProgType(){
    	try{
			List<ParamBean> params = new ArrayList<ParamBean>();
			// These values drive the template choice in save: 1 is form, 2 is tree, 3 is grid.
			params.add(new ParamBean(1, "表单编辑"));
			params.add(new ParamBean(2, "树表单"));
			params.add(new ParamBean(3, "表格编辑"));
			
			JSONObject obj = new JSONObject();
			obj.accumulate("success", true).accumulate("items",
					getJsonString(params));
			response(obj);
		} catch (Exception e) {
			log.error("error",e);
			response(e);
    	}
	}
    // 移动节点位置到目标节点
    public void move(){
		// Loads by id, sets the parent and saves; no reply is written.
		program = (Program)service.load(Program.class, id);
		program.setParent(parent);
		service.saveOrUpdate(program);
    }
	@Override
	protected String getExclude() {
		return "funcperms,funcs1,funcs2,fields,menu";
	}
}
