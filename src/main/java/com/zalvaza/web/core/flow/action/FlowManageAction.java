/*
 * Backs the workflow designer screen. It renders flow.jsp or the "system/workflow" template,
 * stores diagram XML on a program, and answers the designer's data requests with hand-built
 * JSON-like strings. loadFlow lists every flow-enabled program with its flow data and funcs2
 * entries. loadBusiness lists non-root programs that have a code, loadField lists one program's
 * funcs2 entries, loadDept walks the department tree recursively, and loadUser pages users for one
 * id. Handlers write their text through response rather than throwing, and on failure send a
 * success:false object.
 */
package com.zalvaza.web.core.flow.action;

import com.zalvaza.web.core.SystemJsonAction;
import com.zalvaza.web.core.common.LogicException;
import com.zalvaza.web.core.system.Organ;
import com.zalvaza.web.core.system.Program;
import com.zalvaza.web.core.system.ProgramFunction;
import com.zalvaza.web.core.system.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.struts2.convention.annotation.InterceptorRef;
import org.apache.struts2.convention.annotation.InterceptorRefs;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.web.util.JavaScriptUtils;

@Namespace("")
@InterceptorRefs(@InterceptorRef("backStack"))
@Results({ @Result(name = "success", location = "/system/flow.jsp") })
public class FlowManageAction extends SystemJsonAction {
	private static final long serialVersionUID = 9107610847716595429L;
	
	// 字符串图表数据
	private String xml;
	
	public String getXml() {
		return xml;
	}
	public void setXml(String xml) {
		this.xml = xml;
	}
	
	public String execute() {
		super.execute();
		File file = new File(this.webPath + "/system/flow.jsp");
		if (file.exists()) {
			return SUCCESS;
		} else {
			Map<String, Object> root = new HashMap<String, Object>();
			response(root, "system/workflow");
			return null;
		}
	}
	
	// Loads the program by id, replaces its flows with xml, saves it, and echoes back the saved id
	// and flows. Flows are escaped with JavaScriptUtils so they fit inside the single-quoted
	// literal. Any exception, including a failed load, is turned into success:false with its
	// escaped message. Returning null means no view is rendered.
	public String save() {
		try {
			Program p = (Program) this.service.load(Program.class, id);
			p.setFlows(this.xml);
			Program saved = (Program) this.service.saveOrUpdate(p);
			response("{success:true,message:'OK',data:{id:"+saved.getId()+",flows:'"+JavaScriptUtils.javaScriptEscape(saved.getFlows())+"'}}");
		} catch (Exception e) {
			response("{success:false,message:'"+JavaScriptUtils.javaScriptEscape(e.getMessage())+"'}");
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public void loadFlow() {
		// The query binds the char 'Y' as its only parameter.
		List<?> progs = this.service.findObjectBySql("from Program p where p.hasFlow = ?", new Object[]{ 'Y' });
		StringBuffer sb = new StringBuffer("[");
		// tsize and i count the current program's functions; psize and m count the programs. Each
		// counter is compared with its size to decide whether a comma follows, e.g. with 3
		// programs commas follow only the first and second.
		int tsize,psize,i,m;
		psize = progs.size();
		m = 1;
		for (Iterator<?> itr = progs.iterator(); itr.hasNext();) {
			Program p = (Program)itr.next();
			// Code, name and flows pass through escapeEcmaScript so the values fit inside
			// single-quoted literals.
			sb.append("{id:").append(p.getId())  
			  .append(",")
			  .append("code: '").append(StringEscapeUtils.escapeEcmaScript(p.getCode()))
			  .append("',")
			  .append("name:'").append(StringEscapeUtils.escapeEcmaScript(p.getName()))
			  .append("',")
			  .append("flows: '").append(StringEscapeUtils.escapeEcmaScript(p.getFlows()))
			  .append("',")
			  .append("fields:[");
			  // 按钮和字段
			i = 1;
			tsize = p.getFuncs2().size();
			// Only funcs2 is written, under the key fields.
			for (ProgramFunction ptf : p.getFuncs2()) {
				sb.append("{id:").append(ptf.getId())
				  .append(",")
				  .append("type:'").append(ptf.getType())
				  .append("',")
				  .append("code:'").append(StringEscapeUtils.escapeEcmaScript(ptf.getCode()))
				  .append("',")
				  .append("name:'").append(StringEscapeUtils.escapeEcmaScript(ptf.getName()))
				  .append("'}");
				sb.append(i < tsize ? "," : "");
				i++;
			}
			sb.append("]}")
			  .append(m < psize ? "," : "");
			m++;
		}
		sb.append("]");
		response(sb.toString());
	}
	
	@SuppressWarnings("unchecked")
	public void loadBusiness() {
		try {
			// Keeps programs that have a non-empty parent and a non-empty code.
			List<?> list = this.service.findObjectBySql("from Program p where p.parent is not null and p.parent <> '' and p.code is not null and p.code <> ''");
	
			StringBuffer sb = new StringBuffer("[");
			int i=1;
			int size = list.size();
			Program p;
			for(Iterator<?> iterator=list.iterator();iterator.hasNext();)
			{
				p = (Program)iterator.next();
				sb.append("{id:").append(p.getId())
				  .append(",")
				  .append("code: '").append(p.getCode())
				  .append("',")
				  .append("name: '").append(p.getName());
				sb.append("'}");
				if(i<size){
					sb.append(",");
				}
				i++;
			}
			sb.append("]");
			// Wraps the array as a single page whose results value is the item count.
			jsons = "{success:true,page:1,results:"+size+",items:"+sb.toString()+"}";
		} catch(Exception ex){
			// A failure is logged and reported as success:false, with the exception message in
			// desc.
			jsons = "{success:false,desc:'" + ex.getMessage() +"'}";
			log.error("error", ex);
		}
		response(jsons);
	}
	
	@SuppressWarnings("unchecked")
	public void loadField() {
		try {
			// Emits a bare array of {fid, oper: 1, code, name} for each funcs2 entry of the
			// program with this id; on error jsons holds a success:false object instead.
			Program p = (Program) this.service.load(Program.class, id);
			StringBuffer sb = new StringBuffer();
			sb.append("[");
			// 按钮和字段
			int i = 1;
			int tsize = p.getFuncs2().size();
			for (ProgramFunction ptf : p.getFuncs2()) {
				sb.append("{fid:").append(ptf.getId())
				  .append(",")
				  .append("oper: 1, ")
				  .append("code:'").append(ptf.getCode())
				  .append("',")
				  .append("name:'").append(ptf.getName())
				  .append("'}");
				sb.append(i < tsize ? "," : "");
				i++;
			}
			sb.append("]");
			jsons = sb.toString();
		} catch(Exception ex){
			jsons = "{success:false,desc:'" + ex.getMessage() +"'}";
			log.error("error", ex);
		}
		response(jsons);
	}
	
	@SuppressWarnings("unchecked")
	public void loadDept(){
		try {
			List<?> list = this.service.findAllDept();
			StringBuffer sb = new StringBuffer("[");
			recusion(list, sb);
			sb.append("]");
			jsons = sb.toString();
		} catch(LogicException lex){
			jsons = "{success:false,desc:'" + lex.getMessage() +"'}";
			log.error("error", lex);
		} catch(Exception ex){
			jsons = "{success:false,desc:'" + ex.getMessage() +"'}";
			log.error("error", ex);
		}
		response(jsons);
	}
	
	/**
	 * 遍历树形数据
	 * @param list
	 * @param sb
	 */
	private void recusion(Collection<?> list, StringBuffer sb){
		int i=0;
		int size = list.size();
		boolean hasChild = false;//判断是否有子节点
		for(Iterator<?> iterator = list.iterator();iterator.hasNext();){
			Organ bo= (Organ)iterator.next();
			hasChild = bo.getChilds().size()>0 ? true:false ;
			sb.append("{id:").append(bo.getId()).append(",");
			sb.append("text:'").append(bo.getName()).append("'");
			if(hasChild){
				sb.append(",leaf:false,children:[");
				recusion(bo.getChilds(),sb);
				sb.append("]}");
			}else{
				sb.append(",leaf:true}");
			}
			if(i<size-1){
				sb.append(",");
			}
			i++;
		}
	}
	
	// Wraps the single id in a list for User.getCriteriaQuery, pages with the extra argument 1,
	// and serializes the page items with getJsonString alongside the current page and total count.
	public void loadUser() {
		try {
			List<Long> ids = new ArrayList<Long>();
			ids.add(this.id);
			DetachedCriteria dc = User.getCriteriaQuery(ids);
			this.pageInfo = this.service.findPageByCriteria(dc, this.pageInfo, 1);
			
			jsons = "{success: true, page: " + this.pageInfo.getCurrentPage() + ", results: " + this.pageInfo.getTotalCount() + ", items:" + 
					getJsonString(pageInfo.getItems()) + "}";
		} catch(LogicException lex){
			jsons = "{success:false,desc:'" + lex.getMessage() +"'}";
			log.error("error", lex);
		} catch(Exception ex){
			jsons = "{success:false,desc:'" + ex.getMessage() +"'}";
			log.error("error", ex);
		}
		response(jsons);
	}
	
	public void loadNode() {	}
	
	@Override
	protected String getExclude() {
		// Comma-separated names that the base class uses as this action's exclude list.
		return "role,datas,users,perms,organs";
	}
}
