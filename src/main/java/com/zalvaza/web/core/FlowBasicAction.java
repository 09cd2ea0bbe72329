/*
 * Moves a business record through a workflow whose graph is stored as XML of mxCell elements in
 * the Program's flows field. save and transmit get the concrete record from the subclass through
 * beforeSave and pass it, with the task field, to the service. edit loads the record through
 * editData, runs the current node's listener and groups earlier sign-offs for the view.
 * findInfoForNode resolves the current node with getCurrentNodeId and returns its outgoing
 * transitions, built by getTransInfo and convertToJson. The task, next, nextName and users fields
 * are filled through their setters before these actions run.
 */
package com.zalvaza.web.core;

import com.zalvaza.web.core.bean.FlowBean;
import com.zalvaza.web.core.common.LogicException;
import com.zalvaza.web.core.flow.Task;
import com.zalvaza.web.core.flow.engine.IWorkflowListener;
import com.zalvaza.web.core.service.IService;
import com.zalvaza.web.core.system.Program;
import com.zalvaza.web.core.system.User;
import com.zalvaza.web.core.system.UserOrgan;
import com.zalvaza.web.core.utils.Hz2Py;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 工作流处理基类
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class FlowBasicAction extends BaseJsonAction {


	private static final long serialVersionUID = 3040152871291439958L;

	// Must be set before any action runs: its program selects the workflow graph, its process
	// selects the current node, and its bussId selects the record.
	private Task task;          //当前业务处理过程
	
	// Target node for transmit. Null or -1 means the flow is being finished, and the listener then
	// gets FLOW_PROCESS_FINAL instead of FLOW_PROCESS_OUT.
	protected Integer next;     //下一工作节点
	protected String nextName;  //下一工作节点名称
	// Passed unchanged to the service's transmit as the chosen handlers of the next node.
	protected List<User> users;    //决策的处理人
	
	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}
    
	public Integer getNext() {
		return next;
	}

	public void setNext(Integer next) {
		this.next = next;
	}

	public String getNextName() {
		return nextName;
	}

	public void setNextName(String nextName) {
		this.nextName = nextName;
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

	/**
	 * 保存业务信息。
	 */
	@Override
	public String save(){	
		try {
			FlowBean fb = this.beforeSave();  //获得具体的flow对象
			// A new record with no status starts in the initial state "0".
			if (fb.getStatus() == null || fb.getStatus().equals("")){
				fb.setStatus("0");     //初始状态
			}
			task.setHandlerId(toUser().getId());
			// A task that already carries a bussId updates that record and does not create a new
			// one.
			if (task.getBussId() != null){
			    fb.setId(task.getBussId());
			}
			fb = getService().saveFlow(fb, task);
			JSONObject obj = new JSONObject();
			// keyId returns the id assigned by saveFlow, so the client can refer to a record saved
			// for the first time.
			obj.accumulate("success", true)
			   .accumulate("keyId", fb.getId());	
			this.response(obj);
		} catch (Exception e) {
			log.error("error", e);
			this.response(e);
		}
		// The result is written straight to the response, so no view name is returned.
		return null;
	} 
	// Subclasses build the concrete record from the request. Both save and transmit call it.
	protected abstract FlowBean beforeSave();
	
	
	/**
	 * 编辑业务
	 */
	@Override
	public final String edit(){
		try{
			// A null id is passed when the record has no bussId yet, meaning it is new.
			FlowBean fb = this.editData(task != null && task.getBussId() != null ? task.getBussId() : null);//编辑数据
			// On the first edit the creation time and creator name are stamped from the current
			// user.
			if (fb.getCreateTime() == null){
				fb.setCreateTime(new Date());
				fb.setCreateUser(this.toUser().getName());        //当前操作人员
			}
			//判断是否有需要执行的listener
			Program p = (Program)getService().load(Program.class, task.getProgram().getId());
			Document doc = DocumentHelper.parseText(p.getFlows()); 
			Element root = doc.getRootElement(); 
			Map<String,Object> maps = this.getCurrentNodeId(root, task.getProcess());
			IWorkflowListener listener = null;
			if (maps.get("listener") != null && !"".equals(maps.get("listener"))){
			    // The class named by the node's listener attribute needs a public constructor of
			    // (IService, FlowBean, User, Integer). FLOW_PROCESS_IN marks entry into the node,
			    // and the listener runs at once here.
			    Class listenerClass = Class.forName((String) maps.get("listener"));
			    Constructor constructor = listenerClass.getConstructor(new Class[] {IService.class, FlowBean.class, User.class, Integer.class});
			    listener = (IWorkflowListener) constructor.newInstance(new Object[] {this.getService(), fb, this.toUser(), FLOW_PROCESS_IN});
			    listener.execute();
			}
		    Map<String, List<Task>> signs =  new HashMap();	    
		    if (task.getBussId() != null){
		    	// Only tasks with status "2" or "3" are fetched. Ordering by process and then by
		    	// newest handler date keeps each step's tasks together, so the loop opens a new
		    	// list whenever process changes. For example, processes 1, 1, 2 give two groups
		    	// keyed by the pinyin initials of each step name.
		    	List list = getService().findObjectBySql("from Task t where t.bussId = ? and t.program.id = ? and (t.status = ? or t.status = ?) order by t.process, t.handlerDate desc", 
							task.getBussId(), task.getProgram().getId(), "2", "3");	 
		    	// The -1 sentinel makes the first row always open a group. Objects.equals also
		    	// copes with a null process.
		    	Integer process = -1;
		    	String position = null;
		    	for(java.util.Iterator it=list.iterator(); it.hasNext();){
		    		Task t = (Task)it.next();
		    		if (!java.util.Objects.equals(t.getProcess(), process)){
		    			 process = t.getProcess();
		    			 position = Hz2Py.getPinYinHeadChar(t.getProcessName());
		    			 signs.put(position, new ArrayList());
		    			 signs.get(position).add(t);
		    		}
		    		else{
		    			 signs.get(position).add(t);
		    		}
		    	}
		    }	        
		    // The map stays empty for a record that has no bussId yet.
		    request.setAttribute("signs", signs);
		}
		catch(Exception e){
			log.error("error", e);
			e.printStackTrace();
			response(e);
			return null;
		}	        
		return "edit";
	}
	protected abstract FlowBean editData(Long bussId);

	/**
	 * 根据流程信息获得node信息
	 * @param root
	 * @param nodeId
	 * @return
	 */
	protected Map<String,Object> getCurrentNodeId(Element root, Integer nodeId){
		// Returns id, name, start, allowFinsh and listener for a node. An unknown nodeId leaves
		// the map empty.
		Map<String,Object> maps = new HashMap();
		// A null or -1 process means the workflow has not been entered, so the start vertex
		// (start="1") is used. If several vertices have start="1", the last one overwrites the
		// others.
		if (nodeId == null || nodeId == -1){
			List cells = root.selectNodes("root/mxCell");
			for(java.util.Iterator it=cells.iterator();it.hasNext();){
				Element e = (Element)it.next();
				if (e.attribute("vertex") != null){   //节点信息
					Element node = (Element)e.selectSingleNode("Object");
					if (node.attribute("start") != null && node.attributeValue("start").equals("1")){//开始节点
					    // The id is read from the parent mxCell because the Object element does
					    // not carry it.
					    maps.put("id", Integer.valueOf(node.getParent().attributeValue("id")));
					    maps.put("name", node.attributeValue("name"));
					    maps.put("start", true);
					    maps.put("allowFinsh", node.attributeValue("allowFinsh").equals("1"));
					    maps.put("listener", node.attributeValue("listener"));
					}
				}
			}
			return maps;
		}
		else{
			Element e = (Element)root.selectSingleNode("root/mxCell[@id='"+nodeId+"']/Object");
			if (e != null){
			    maps.put("id", nodeId);
			    maps.put("name", e.attributeValue("name"));    
			    maps.put("start", "1".equals(e.attributeValue("start")));
			    maps.put("allowFinsh", e.attributeValue("allowFinsh").equals("1"));
	            maps.put("listener", e.attributeValue("listener"));	  
			}	        
		}
		return maps;
	}
	/**
	 * 根据业务获得工作流程节点及流程链接信息
	 */
	public void findInfoForNode(){
		try {
	        Program p = (Program)getService().load(Program.class, task.getProgram().getId());
	        // A program without a workflow graph gets a failure message instead of node data.
	        if (p.getFlows() == null){
	        	this.response("{success: false, message: '该业务无工作流程！'}");
	        	return;
	        }
	        
	        //验证当前前用户是否可以提交该业务
	        if (task != null && task.getId() != null && task.getId() > 0){
	        	Task t = (Task)this.getService().load(Task.class, task.getId());
	        	if (!t.getStatus().equals("3") && t.getHandlerDate() != null){
	        		throw new LogicException("当前业务已经被其它用户处理完成！");
	        	}
	        }
	        
	        Document doc = DocumentHelper.parseText(p.getFlows()); 
	        Element root = doc.getRootElement();         
	        Map<String,Object> objs = this.getCurrentNodeId(root, task.getProcess());
	        Integer nid = (Integer)objs.get("id");
	        String strNodes = this.getNodeInfo(root, nid);
	        Map<String, List<String>> maps = this.getTransInfo(root, nid, task.getBussId(), task.getProgram().getId());
	        JSONObject obj = new JSONObject();
	        obj.accumulate("success", true)
	           .accumulate("node", nid)
	           .accumulate("nodeName", objs.get("name"))
	           .accumulate("start", objs.get("start"))
	           .accumulate("end", objs.get("allowFinsh"))
	    	   .accumulate("current", strNodes)
	           .accumulate("orders", maps.get("orders") == null ? "[]" : maps.get("orders"))
	           .accumulate("returns", maps.get("returns") == null ? "[]" : maps.get("returns"));
	        this.response(obj);
		} catch (DocumentException e) {
			log.error("error", e);
			this.response(e);
		}
		catch (Exception e) {
			log.error("error", e);
			this.response(e);
		}
	}
	
	/**
	 * 获得某点工作流处理信息
	 * @param root
	 * @param nodeId
	 */
	protected Map<String, List<String>> getTransInfo(Element root, Integer nodeId, Long bid, Long pid){
		// Scans all cells for edges whose source equals nodeId. An edge whose Object has type "1"
		// goes to orders (the handler is not chosen again). Any other type goes to returns, where
		// candidates are narrowed to earlier handlers. Each entry is a JSON string.
		List cells = root.selectNodes("root/mxCell");
		Map<String, List<String>> maps = new HashMap();
		for(java.util.Iterator it=cells.iterator();it.hasNext();){
			Element e = (Element)it.next();
			// Vertices have no source attribute and are skipped.
			if (e.attribute("source") != null && (new Integer(e.attributeValue("source")).equals(nodeId))){
				String toId = e.attributeValue("target");
				Element elem = (Element)e.selectSingleNode("Object");
				if (elem == null) continue;
				
				// The edge's existing to attribute is replaced with the target node's name, so the
				// client shows a readable label.
				Element realElem = (Element)root.selectSingleNode("root/mxCell[@id='"+toId+"']/Object");
				Attribute toAttr = elem.attribute("to");
				toAttr.setValue(realElem.attributeValue("name"));
				System.out.println(elem.attributeValue("to"));
				
				if (elem != null){
					if (elem.attributeValue("type").equals("1")){   //不需要重新选择处理者的流程
					    // The target cell's content is appended into the edge's Object. Its Object
					    // then serialises as a nested "Object" key, which the depts lookup below
					    // relies on.
					    Element toCell = getElementById(cells, toId);  
						elem.addAttribute("toId", toId);
						elem.appendContent(toCell);
						if (maps.get("orders") == null){
							maps.put("orders", new ArrayList());
						}
						maps.get("orders").add(convertToJson(elem).toString());
					}
					else{          //只能从当前任务已经处理完成的人员中进行选择          	
						elem.addAttribute("toId", toId);
						Element toCell = getElementById(cells, toId);		
						Integer procId = new Integer(toId);			
						elem.appendContent(toCell);
		            	// The subquery picks the latest handler date, so only the most recent
		            	// handling of the target step for this record is used.
		            	List tasks = getService().findObjectBySql("from Task t where t.program.id = ? and t.process = ? and t.bussId = ? and t.handlerDate = "
		            			+ "(select max(t.handlerDate) from Task t where t.program.id = ? and t.process = ? and t.bussId = ?)", 
		            			pid, procId, bid, pid, procId, bid);
		            	if (tasks.size() > 0){
		                	Task t = (Task)tasks.get(0);       			
		            		Element depts = (Element)elem.selectSingleNode("Object/Array[@as='depts']");
		            		for(java.util.Iterator elements=depts.elements().iterator(); elements.hasNext();){
		            			Element dept = (Element)elements.next();
		            			// Only depts entries whose userName matches the last handler's
		            			// name are kept in the target's candidate list.
		            			if (!dept.attributeValue("userName").equals(String.valueOf(t.getHandlerUser()))){
		            				elements.remove();
		            			}
		            		}
		            		// If no entry matched, one is built from the handler's user record
		            		// using their first organ. A user with no organ stops the request with
		            		// a LogicException.
		            		if (depts.elements().size() <= 0 && t.getHandlerId() != null){
		            			User u = (User)getService().load(User.class, t.getHandlerId());
		            			if (u.getOrgans().size() <= 0)
		            				throw new LogicException("用户" + u.getName() + "未设置所属部门，无法进行处理！");
		            			UserOrgan uo = null;
		            			for(java.util.Iterator it3=u.getOrgans().iterator();it3.hasNext();){
		            				uo = (UserOrgan)it3.next();break;
		            			}
		            			Element dept = DocumentHelper.createElement("Object");
		            			dept.addAttribute("deptName", uo == null ? "" : uo.getOrgan().getName());
		            			dept.addAttribute("userId", String.valueOf(u.getId()));
		            			dept.addAttribute("userName", u.getName());
		            			depts.add(dept);
		            		}
		            	}	
						if (maps.get("returns") == null){
							maps.put("returns", new ArrayList());
						}
						maps.get("returns").add(convertToJson(elem).toString());  
					}
				}
			}
		}
		return maps;
	}
	
	// Linear search by string id. Returns null when no cell matches.
	protected Element getElementById(List elems, String toId){
		for(java.util.Iterator it1=elems.iterator();it1.hasNext();){
			Element cell = (Element)it1.next();
			if (cell.attributeValue("id").equals(toId)){
				return cell;
			}
		}
		return null;
	}
	
	/**
	 * 获得压缩以后的节点信息
	 * @param root
	 * @param nid
	 * @return
	 */
	protected String getNodeInfo(Element root, Integer nid) throws DocumentException{
		Element e = (Element)root.selectSingleNode("root/mxCell[@id='"+nid+"']/Object");
		// Copies the node id onto the Object so the JSON carries it.
		e.addAttribute("id", String.valueOf(nid));
		return convertToJson(e).toString();
	}
	
	/**
	 * 将Element对象转换成Json对象
	 * @param e
	 * @return
	 */
	protected JSONObject convertToJson(Element e){
		// Attributes become string properties, with null turned into "". An Array child becomes a
		// JSON array under its as name, an Object child is nested under "Object", and other
		// children are ignored. accumulate turns repeated keys into arrays.
		List attrs = e.attributes();
		JSONObject obj = new JSONObject();
		List childs = e.elements();
		for(java.util.Iterator it=attrs.iterator();it.hasNext();){
			Attribute attr = (Attribute) it.next();
			obj.accumulate(attr.getName(), getValue(attr));
		}
		if(childs.size()>0){
			for(java.util.Iterator it1=childs.iterator();it1.hasNext();){
				Element arrElem = (Element)it1.next();
				String name = arrElem.getName();
				if(name.equalsIgnoreCase("array")){
					JSONArray jarr = new JSONArray();
					for(java.util.Iterator it11=arrElem.elementIterator();it11.hasNext();){
						Element child = (Element) it11.next();
						jarr.add(convertToJson(child));
					}
					obj.accumulate(arrElem.attributeValue("as"), jarr);
				}else if(name.equalsIgnoreCase("object")){
					obj.accumulate(name, convertToJson(arrElem));
				}
			}
			return obj;
		}else{
			return obj;
		}		
	}
	
	// Maps a null attribute value to "" so the JSON never holds null.
	protected String getValue(Attribute attr) {
		String val = attr.getValue();
		return val == null ? "" : val;
	}
	
	protected String getValue(Element e, String name) {
		// An absent attribute yields "".
		String val = e.attributeValue(name);
		return val == null ? "" : val;
	}
	
	/**
	 * 业务流程转发
	 */
	public void transmit(){
		try {
			FlowBean fb = this.beforeSave();  //获得具体的flow对象
			//判断是否有需要执行的listener
			Program p = (Program)getService().load(Program.class, task.getProgram().getId());
			Document doc = DocumentHelper.parseText(p.getFlows()); 
			Element root = doc.getRootElement(); 
			Map<String,Object> maps = this.getCurrentNodeId(root, task.getProcess());
			IWorkflowListener listener = null;
			// The listener is only built here. The service's transmit decides when to run it, with
			// the phase set by next.
			if (maps.get("listener") != null && !"".equals(maps.get("listener"))){
			    Class listenerClass = Class.forName((String) maps.get("listener"));
			    Constructor constructor = listenerClass.getConstructor(new Class[] {IService.class, FlowBean.class, User.class, Integer.class});
			    listener = (IWorkflowListener) constructor.newInstance(new Object[] {this.getService(), fb, this.toUser(), 
			    		  (this.next != null && this.next != -1) ? FLOW_PROCESS_OUT : FLOW_PROCESS_FINAL});
			}
			// The current user is recorded as sponsor of the hand-off.
			task.setSponsorId(this.toUser().getId());
			task.setSponsor(this.toUser().getName());
			if (task.getBussId() != null){
			    fb.setId(task.getBussId());
			}
            this.getService().transmit(fb, task, this.next, this.nextName, users, listener);
			JSONObject obj = new JSONObject();
			obj.accumulate("success", true);	
			this.response(obj);
		} catch (Exception e) {
			log.error("error", e);
			this.response(e);
		}
	}
}
