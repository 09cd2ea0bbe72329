/*
 * Base class for actions that answer in JSON. Each public action calls a protected hook that a
 * subclass overrides, such as executeQuery, executeSave, findDetail, findNode, deletes, editData,
 * getExportList or getEntityClass. It then writes the result, or the caught exception, through
 * response. The bulk flag actions (front, stick, recommend, audit) load the entities named by ids,
 * set a field on each by reflection and save the list back. setProgramId fills request attributes
 * for the user, the program and per-function permission flags. login fills session attributes that
 * getDataStr and loadPermission later read to restrict queries by organ.
 */
package com.zalvaza.web.core;

import com.zalvaza.web.core.common.LogicException;
import com.zalvaza.web.core.common.Node;
import com.zalvaza.web.core.common.WebUtils;
import com.zalvaza.web.core.excel.IExcelExport;
import com.zalvaza.web.core.excel.IExcelImport;
import com.zalvaza.web.core.system.Organ;
import com.zalvaza.web.core.system.Parameter;
import com.zalvaza.web.core.system.PermissionData;
import com.zalvaza.web.core.system.PermissionFunction;
import com.zalvaza.web.core.system.Program;
import com.zalvaza.web.core.system.ProgramFunction;
import com.zalvaza.web.core.system.User;
import com.zalvaza.web.core.utils.ClassUtil;
import com.zalvaza.web.core.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletOutputStream;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

@SuppressWarnings({ "unchecked", "rawtypes" })
public abstract class AbstractJsonAction extends AbstractAction {
    private static final long serialVersionUID = -396529999018170150L;
    // These four Character fields hold the flag value for front, stick, recommend and audit. In
    // stick, recommend and audit, the value '1' turns the flag on and any other value clears it.
    private Character audit;
    private Character front;
    private Character stick;
    private Character recommend;
    protected String jsons;

    public Character getAudit() {
        return audit;
    }

    public void setAudit(Character audit) {
        this.audit = audit;
    }

    public Character getFront() {
        return front;
    }

    public void setFront(Character front) {
        this.front = front;
    }

    public Character getStick() {
        return stick;
    }

    public void setStick(Character stick) {
        this.stick = stick;
    }

    public Character getRecommend() {
        return recommend;
    }

    public void setRecommend(Character recommend) {
        this.recommend = recommend;
    }

    public String getJsons() {
        return jsons;
    }

    public void setJsons(String jsons) {
        this.jsons = jsons;
    }

    // Passes the raw value to the parent, then parses it as a JSON array of {property, direction}
    // objects. An entry is skipped when its property is not a dotted identifier path or its
    // direction is not ASC or DESC in any case. Each accepted entry overwrites the page order, so
    // only the last valid one takes effect. Example:
    // [{"property":"name","direction":"asc"},{"property":"a b","direction":"DESC"}] leaves order
    // "name" with flag "asc". A parse failure is logged and leaves pageInfo as it was.
    @Override
    public void setSort(String sort) {
        super.setSort(sort);
        if (sort == null || "".equals(sort))
            return;
        try {
            JSONArray arr = JSONArray.fromObject(sort);
            for (Iterator<?> it = arr.iterator(); it.hasNext();) {
                JSONObject obj = (JSONObject) it.next();
                String property = obj.getString("property");
                String direction = obj.getString("direction");
                if (!isPropertyPath(property) || !("ASC".equalsIgnoreCase(direction) || "DESC".equalsIgnoreCase(direction)))
                    continue;
                // sortHandler lets a subclass map the client column name to a persistent property
                // before it is stored in pageInfo.
                this.pageInfo.setOrder(sortHandler(property)); // 这里排序
                this.pageInfo.setOrderFlag(direction);
            }
        } catch (Exception e) {
            this.log.error("error", e);
        }
    }

    /**
     * 重载本方法,进行排序变量名的过渡.
     * 
     * @param sort
     * @return
     */
    protected String sortHandler(String sort) {
        return sort;
    }

    // Accepts one or more dot-separated segments, each starting with a letter or underscore and
    // then only letters, digits or underscores. The -1 limit keeps empty segments, so "a.", ".a"
    // and "a..b" are all rejected.
    private static boolean isPropertyPath(String path) {
        if (path == null || path.isEmpty())
            return false;
        for (String part : path.split("\\.", -1)) {
            if (part.isEmpty() || !(Character.isLetter(part.charAt(0)) || part.charAt(0) == '_'))
                return false;
            for (int i = 1; i < part.length(); i++) {
                char c = part.charAt(i);
                if (!(Character.isLetterOrDigit(c) || c == '_'))
                    return false;
            }
        }
        return true;
    }

    // Binding the program id also runs handlerFunction, so the user, program and funcs request
    // attributes are built as soon as the id arrives; request and session must already be set.
    @Override
    public void setProgramId(Long programId) {
        super.setProgramId(programId);
        // Copies the servlet-context panel style to the request; the cast throws if that attribute
        // holds anything other than an Integer.
        request.setAttribute("panelStyle", (Integer) session.getServletContext().getAttribute("system.panel.style"));
        handlerFunction();
    }

    // Default page entry: runs the initial hook, empty here, and returns the "success" result
    // name.
    public String execute() {
        initial();
        return "success";
    }

    protected void initial() {
        return;
    }

    /**
     * 执行查询,输出分页数据.
     * 
     * @return
     */

    public String query() {
        // Reads page number, total count and items from pageInfo after executeQuery, so the reply
        // shows whatever that hook left there. Returning null means the reply was already written
        // directly. Both catch branches log the error and send it as the reply.
        try {
            executeQuery();
            JSONObject obj = new JSONObject().accumulate("success", true).accumulate("page", pageInfo.getCurrentPage())
                    .accumulate("results", pageInfo.getTotalCount()).accumulate("items", getJsonString(pageInfo.getItems()));
            response(obj);
        } catch (LogicException e) {
            this.log.error("error", e);
            response(e);
        } catch (Exception e) {
            this.log.error("error", e);
            response(e);
        }
        return null;
    }

    // results is the size of the list from findDetail. A null list throws at size() and ends in
    // the error reply.
    public String queryDetail() {
        try {
            List<?> list = findDetail();
            JSONObject obj = new JSONObject().accumulate("success", true).accumulate("results", list.size())
                    .accumulate("items", getJsonString(list));
            response(obj);
        } catch (LogicException e) {
            this.log.error("error", e);
            response(e);
        } catch (Exception e) {
            this.log.error("error", e);
            response(e);
        }
        return null;
    }

    /**
     * 返回实体到页面.
     * 
     * @return
     */
    public String edit() {
        // Unlike the other actions, success returns the "edit" result so a view can render what
        // editData prepared. A JSON error is written, and null returned, only on failure.
        try {
            editData();
        } catch (Exception e) {
            this.log.error("error", e);
            response(e);
            return null;
        }
        return "edit";
    }

    /**
     * 保存实体.
     * 
     * @return
     */
    public String save() {
        // The key from executeSave is echoed to the client; the default hook returns 0.
        try {
            Long key = executeSave();
            JSONObject obj = new JSONObject().accumulate("success", true).accumulate("key", key);
            response(obj);
        } catch (LogicException e) {
            this.log.error("error", e);
            response(e);
        } catch (Exception e) {
            this.log.error("error", e);
            response(e);
        }
        return null;
    }

    /**
     * 删除实体.
     * 
     * @return
     */
    public String delete() {
        // validateDelete runs first so a subclass can throw to stop the deletion. ids names the
        // rows and getEntityClass their type.
        try {
            validateDelete();
            getService().delete(getEntityClass(), this.ids);
            JSONObject obj = new JSONObject().accumulate("success", true).accumulate("message", "OK");
            response(obj);
        } catch (Exception e) {
            this.log.error("error", e);
            response(e);
        }
        return null;
    }

    // All deletion work is left to the deletes hook, which does nothing by default, yet the reply
    // is still OK.
    public String deleteDetail() {
        try {
            deletes();
            JSONObject obj = new JSONObject().accumulate("success", true).accumulate("message", "OK");
            response(obj);
        } catch (Exception e) {
            this.log.error("error", e);
            response(e);
        }
        return null;
    }

    // Every loaded entity must have a public setFront(Character), or getMethod throws. Because
    // saving comes after the loop, a throw means nothing is saved.
    public void front() {
        try {
            List<?> list = getService().load(getEntityClass(), this.ids);
            for (Object obj : list) {
                Method method = obj.getClass().getMethod("setFront", Character.class);
                method.invoke(obj, this.front);
            }
            getService().saveOrUpdate(list);
            JSONObject json = new JSONObject().accumulate("success", true).accumulate("message", "OK");
            response(json);
        } catch (Exception e) {
            this.log.error("error", e);
            response(e);
        }
    }

    public void stick() {
        try {
            List<?> list = getService().load(getEntityClass(), this.ids);
            // The stick time becomes now when stick is '1' and null for any other value.
            Date stickTime = this.stick == '1' ? new Date() : null;
            for (Object obj : list) {
                Method method = obj.getClass().getMethod("setStickTime", Date.class);
                method.invoke(obj, stickTime);
            }
            getService().saveOrUpdate(list);
            JSONObject json = new JSONObject().accumulate("success", true).accumulate("message", "OK");
            response(json);
        } catch (Exception e) {
            this.log.error("error", e);
            response(e);
        }
    }

    public void recommend() {
        try {
            List<?> list = getService().load(getEntityClass(), this.ids);
            // Comparing with Character.valueOf('1').equals accepts a null recommend, which clears
            // the time like any value other than '1'.
            Date recommTime = Character.valueOf('1').equals(this.recommend) ? new Date() : null;
            for (Object obj : list) {
                Method method = obj.getClass().getMethod("setRecommTime", Date.class);
                method.invoke(obj, recommTime);
            }
            getService().saveOrUpdate(list);
            JSONObject json = new JSONObject().accumulate("success", true).accumulate("message", "OK");
            response(json);
        } catch (Exception e) {
            this.log.error("error", e);
            response(e);
        }
    }

    // When audit is '1', the audit time is now and the audit user is the current user's name;
    // otherwise both are cleared. Unlike front, stick and recommend, each setter here is optional:
    // when ClassUtil.findMethod gives null for getEntityClass, that field is skipped.
    public void audit() {
        try {
            List<?> list = getService().load(getEntityClass(), this.ids);
            Date auditTime = this.audit == '1' ? new Date() : null;
            String user = this.audit == '1' ? this.toUser().getName() : null;

            Method method = null;
            for (Object obj : list) {
                method = ClassUtil.findMethod(getEntityClass(), "setAudit", Character.class);
                if (method != null)
                    method.invoke(obj, this.audit);
                method = ClassUtil.findMethod(getEntityClass(), "setAuditTime", Date.class);
                if (method != null)
                    method.invoke(obj, auditTime);
                method = ClassUtil.findMethod(getEntityClass(), "setAuditUser", String.class);
                if (method != null)
                    method.invoke(obj, user);
            }
            getService().saveOrUpdate(list);
            // afterAudit receives the same list after it has been saved, so an override sees the
            // updated values.
            afterAudit(list);
            JSONObject json = new JSONObject().accumulate("success", true).accumulate("message", "OK");
            response(json);
        } catch (Exception e) {
            this.log.error("error", e);
            response(e);
        }
    }

    protected void afterAudit(List<?> list) {
        // Override me
    }

    /**
     * 通用查询接口.
     */
    public void load() {
        // On any failure an empty JSON array is written instead of an error object, so callers
        // always receive an array.
        try {
            List<Node> objs = findNode();
            response(getJsonString(objs));
        } catch (LogicException e) {
            this.log.error("error", e);
            response("[]");
        } catch (Exception e) {
            this.log.error("error", e);
            response("[]");
        }
    }

    /**
     * 返回所有的实体数据.
     */
    public void loadAll() {
        // There is no try block here, so an exception from loading or serialising reaches the
        // caller instead of becoming an error reply.
        List<?> list = getService().load(getEntityClass());
        String jsonString = getJsonString(list);
        response(jsonString);
    }

    /**
     * 导入Excel文件.
     * 
     */
    public void upload() {
        // createImport builds an importer for the uploaded file and handler performs the import;
        // any exception becomes the error reply.
        IExcelImport imp = null;
        try {
            imp = createImport(file.getFile());
            imp.handler();
            JSONObject obj = new JSONObject().accumulate("success", true).accumulate("message", "OK");
            response(obj);
        } catch (Exception e) {
            this.log.error("error", e);
            response(e);
        }
    }

    /**
     * 导出Excel文件.
     */
    public void export() {
        // Derives the exporter class from this action's class name. The simple name must contain
        // "Manage", and the text before it is the entity name. Example:
        // com.a.b.web.UserManageAction gives five names, so the loop keeps names 0 and 1,
        // producing com.a.excel.UserExcelExportImpl, built with "User". A name without "Manage"
        // writes nothing.
        try {
            // Dots are turned into semicolons before split because split takes a regex, in which a
            // bare dot would match every character.
            String clsName = this.getClass().getName().replace(".", ";");
            String[] names = clsName.split(";");
            if (names.length > 0) {
                String name = names[names.length - 1];
                if (name.indexOf("Manage") != -1) {
                    name = name.substring(0, name.indexOf("Manage"));
                    StringBuffer packing = new StringBuffer();
                    for (int i = 0; i <= names.length - 4; i++)
                        packing.append(names[i]).append(".");
                    packing.append("excel").append(".").append(name).append("ExcelExportImpl");
                    Class<?> cls = Class.forName(packing.toString());
                    Constructor[] constructors = cls.getConstructors();
                    if (constructors != null) {
                        // The content type is set before any data is written. The first public
                        // constructor is used, and it must accept the entity name as its only
                        // argument.
                        response.setContentType("application/vnd.ms-excel");
                        Map<String, Object> datas = getExportList();
                        IExcelExport excel = (IExcelExport) constructors[0].newInstance(name);
                        excel.export(response.getOutputStream(), datas);
                    }
                }
            }
        } catch (Exception e) {
            this.log.error("error", e);
            response(e);
        }
    }

    // Loads WEB-INF/classes/reports/<name>.jasper under webPath and fills it from the first list
    // in the map that getExportList returns. name is the lower-cased part before "Manage", or the
    // whole simple class name if it has none. The report is written as an XLS attachment. Only the
    // first key's list is used; a null map, the default, or an empty one makes this throw. Errors
    // here are only logged, not sent as a reply.
    public void jasperExport() {
        try {
            String clsName = this.getClass().getName().replace(".", ";");
            String[] names = clsName.split(";");
            if (names.length > 0) {
                String name = names[names.length - 1];
                if (name.indexOf("Manage") != -1) {
                    name = name.substring(0, name.indexOf("Manage")).toLowerCase();
                }
                Map<String, Object> datas = getExportList();
                List lists = (List) datas.get(datas.keySet().iterator().next());
                JasperReport jasperReport = (JasperReport) JRLoader.loadObjectFromFile(this.webPath + "WEB-INF/classes/reports/" + name + ".jasper");

                response.setContentType("application/vnd.ms-excel");
                response.setHeader("Content-disposition", "attachment; filename=download.xls");
                ServletOutputStream ouputStream = response.getOutputStream();

                JRDataSource ds = new JRBeanCollectionDataSource(lists, false);
                JRXlsExporter exporter = new JRXlsExporter();

                Map<String, Object> parameters = new HashMap<String, Object>();
                JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, parameters, ds);
                exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
                exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, ouputStream);
                exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
                exporter.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
                exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
                exporter.exportReport();
                ouputStream.flush();
                ouputStream.close();
            }
        } catch (Exception e) {
            this.log.error("error", e);
        }
    }

    // Publishes string attributes in object-literal form: user as {id, code, name}, program, and
    // funcs, which maps each function code to true or false. Example: a program with functions add
    // and del, whose role is granted add, gives {add:true,del:false}, in HashMap order. Without a
    // programId, funcs is "{}".
    protected void handlerFunction() {
        request.setAttribute("user", new StringBuilder("{id:").append(toUser().getId()).append(",code: '").append(toUser().getCode())
                .append("', name: '").append(toUser().getName()).append("'}").toString());

        if (this.programId != null) {
            Program p = (Program) getService().load(Program.class, this.programId);
            request.setAttribute("currentprogram", p);
            request.setAttribute("program", new StringBuilder("{id:").append(p.getId()).append(",code: '").append(p.getCode()).append("', name:'")
                    .append(p.getName()).append("'}").toString());

            Map<String, Boolean> pfs = new HashMap<String, Boolean>();
            // indexOf matches a substring, so any role-code string containing "administrator"
            // enables every function of the program.
            if (getRoleCodes().indexOf("administrator") >= 0) {
                for (ProgramFunction f : p.getFuncs1())
                    pfs.put(f.getCode(), true);
            } else {
                // For other users, every function starts false and only the functions granted to
                // getRoleIds for this program are switched to true.
                for (ProgramFunction f : p.getFuncs1())
                    pfs.put(f.getCode(), false);
                List<PermissionFunction> permissions = getService().findFunctionPermission(this.programId, getRoleIds());
                for (PermissionFunction pf : permissions) {
                    pfs.put(pf.getFunc().getCode(), true);
                }
            }
            StringBuffer sb = new StringBuffer("{");
            for (String key : pfs.keySet()) {
                if (sb.length() > 1)
                    sb.append(",");
                sb.append(key);
                sb.append(":");
                sb.append(pfs.get(key));
            }
            sb.append("}");
            request.setAttribute("funcs", sb.toString());
        } else {
            request.setAttribute("funcs", "{}");
        }
    }

    // These defaults do nothing or return empty results, and subclasses override the ones their
    // actions use. getExportList and getEntityClass return null, so export, jasperExport and the
    // entity-based actions need overrides.
    protected Map<String, Object> getExportList() {
        return null;
    }

    protected Long executeSave() {
        return 0L;
    }

    protected void validateDelete() {

    }

    protected void editData() {

    }

    // findNode and findDetail return fresh empty lists, so load and queryDetail reply with empty
    // data unless a subclass overrides them.
    protected List<Node> findNode() {
        return new ArrayList<Node>();
    }

    protected void executeQuery() {

    }

    protected List<?> findDetail() {
        return new ArrayList();
    }

    protected void deletes() {

    }

    protected Class<?> getEntityClass() {
        return null;
    }

    /**
     * 返回"是或否"列表,数据源:{success:true,items:[{code:'',name:''}]}.
     */
    public final void findYesNo() {
        // Fixed two-item list, code "1" first and then "0". The method is final, so subclasses
        // cannot replace it.
        try {
            JSONArray arr = new JSONArray();
            JSONObject yesItem = new JSONObject().accumulate("code", "1").accumulate("name", "是");
            JSONObject noItem = new JSONObject().accumulate("code", "0").accumulate("name", "否");
            arr.add(yesItem);
            arr.add(noItem);
            JSONObject obj = new JSONObject().accumulate("success", true).accumulate("items", arr);
            response(obj);
        } catch (Exception e) {
            this.log.error("error", e);
            response(e);
        }
    }

    /**
     * 返回"业务或流程"列表,数据源:{success:true,items:[{code:'',name:''}]}.
     */
    public final void findBussType() {
        // Fixed two-item list with codes "A" then "B", final like findYesNo.
        try {
            JSONArray arr = new JSONArray();
            JSONObject obj = new JSONObject();

            JSONObject bussItem = new JSONObject().accumulate("code", "A").accumulate("name", "业务");
            JSONObject flowItem = new JSONObject().accumulate("code", "B").accumulate("name", "流程");

            arr.add(bussItem);
            arr.add(flowItem);
            obj.accumulate("success", true).accumulate("items", arr);

            response(obj);
        } catch (Exception e) {
            this.log.error("error", e);
            response(e);
        }
    }

    /**
     * 返回组织列表,数据源:{success:true,items:[{id:'',code:'',name:''}]}.
     */
    public final void findCompany() {
        // Top-level organs are those whose parent is null or not positive. Each one's child set is
        // cleared before serialising, so only the top level is returned.
        try {
            List<?> lists = getService().findObjectBySql("from Organ o where o.parent is null or o.parent <= 0");
            List<Organ> objs = new ArrayList<>();
            for (Iterator it = lists.iterator(); it.hasNext();) {
                Organ o = (Organ) it.next();
                o.getChilds().clear();
                o.setUsers(null); // 用户关联指回机构，会使JSON成环
                objs.add(o);
            }
            JSONObject obj = new JSONObject().accumulate("success", true).accumulate("items", getJsonString(objs));
            response(obj);
        } catch (Exception e) {
            this.log.error("error", e);
            response(e);
        }
    }

    // Builds seven items: if Calendar gives year Y, they run from Y down to Y-6, with numeric ids
    // and names ending in 年.
    public void findYear() {
        try {
            JSONArray arr = new JSONArray();
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            for (int i = year; i >= year - 6; i--) {
                JSONObject obj = new JSONObject().accumulate("id", i).accumulate("name", i + "年");
                arr.add(obj);
            }
            JSONObject obj = new JSONObject().accumulate("success", true).accumulate("items", arr);
            response(obj);
        } catch (Exception e) {
            this.log.error("error", e);
            response(e);
        }
    }

    // Builds twelve items with ids 1 to 12 and names ending in 月.
    public void findMonth() {
        try {
            JSONArray arr = new JSONArray();
            for (int i = 1; i <= 12; i++) {
                JSONObject obj = new JSONObject().accumulate("id", i).accumulate("name", i + "月");
                arr.add(obj);
            }
            JSONObject obj = new JSONObject().accumulate("success", true).accumulate("items", arr);
            response(obj);
        } catch (Exception e) {
            this.log.error("error", e);
            response(e);
        }
    }

    /**
     * 返回角色列表,数据源:{success:true,items:[{id:'',code:'',name:''}]}.
     */
    public void findRole() {
        // Loads every row of getEntityClass, so it lists roles only when the subclass's entity is
        // a role.
        try {
            Object objs = getService().load(getEntityClass());
            JSONObject obj = new JSONObject().accumulate("success", true).accumulate("items", getJsonString(objs));
            response(obj);
        } catch (Exception e) {
            this.log.error("error", e);
            response(e);
        }
    }

    /**
     * 返回参数表数据,数据源:{success:true,items:[{id:'',code:'',name:''}]}.
     */
    public void dictionary() {
        // The code request parameter goes unchanged to findParametersByCodes. A Parameter holding
        // a full-width space is inserted at index 0, so the list always begins with that
        // blank-looking entry, even when no parameters are found.
        try {
            String code = request.getParameter("code");
            List<?> lists = getService().findParametersByCodes(code);
            List<Object> objs = new ArrayList<>();
            for (Iterator it = lists.iterator(); it.hasNext();) {
                objs.add(it.next());
            }
            objs.add(0, new Parameter("　"));// 全角空格
            JSONObject obj = new JSONObject().accumulate("success", true).accumulate("items", getJsonString(objs));
            response(obj);
        } catch (Exception e) {
            this.log.error("error", e);
            response(e);
        }
    }

    // Walks parent ids upward until the parent is null or not positive, with one load per level,
    // and returns that top organ. The parent chain must not loop, or the walk never ends.
    protected Organ getMaxParentForOrgan(Long id) {
        Organ organ = (Organ) this.getService().load(Organ.class, id);
        while (organ.getParent() != null && organ.getParent() > 0)
            organ = (Organ) this.getService().load(Organ.class, organ.getParent());
        return organ;
    }

    // Returns the organ's own id followed by every descendant id in depth-first pre-order; a null
    // id gives an empty list. Example: A with children B (which has child C) and D gives [A, B, C,
    // D], with siblings in the set's iteration order.
    protected List<Long> getChildIdForOrgan(Long id) {
        List<Long> ids = new ArrayList();
        if (id != null) {
            Organ organ = (Organ) this.getService().load(Organ.class, id);
            ids.add(organ.getId());
            recusion(organ.getChilds(), ids);
        }
        return ids;
    }

    // Appends each organ and then its whole subtree, so the recursion goes as deep as the organ
    // tree.
    private void recusion(Set<Organ> os, List<Long> ids) {
        for (Organ o : os) {
            ids.add(o.getId());
            recusion(o.getChilds(), ids);
        }
    }

    // Data-permission mode: loadPermission filters by area for 1 and by department for 2. login
    // stores loginUserData only when the mode is neither null nor 0.
    protected Integer getHasData() {
        return WebUtils.getHasData();
    }

    protected boolean getHasLog() {
        return WebUtils.isHasLog();
    }

    // Administrators are never filtered. Other users get the comma-joined area ids from the
    // session turned into an SQL restriction.
    protected void loadPermission(DetachedCriteria dc) {
        // 判断是否经过系统管理员
        if (!this.isAdmin()) {
            String areas = getDataStr();
            Integer hasData = getHasData();
            if (hasData == 2) {
                loadDeptPerm(dc, areas);
            } else if (hasData == 1) {
                loadAreaPerm(dc, areas);
            }
        }
    }

    // Joins the area of each PermissionData that login stored, so areas 3 and 7 give "3,7".
    // loginUserData exists only after login has run with a non-zero data mode.
    protected String getDataStr() {
        List<?> pds = (List<?>) session.getAttribute("loginUserData");
        StringBuffer sb = new StringBuffer();
        for (Iterator<?> it = pds.iterator(); it.hasNext();) {
            PermissionData pd = (PermissionData) it.next();
            sb.append(sb.length() > 0 ? "," : "");
            sb.append(pd.getArea());
        }
        return sb.toString();
    }

    // Keeps rows whose create_user is the name of a user linked to one of the organs; this_ is the
    // alias Hibernate gives the criteria's root entity. An empty areas string becomes in(null),
    // which matches nothing, so a user without data permissions sees no rows.
    protected void loadAreaPerm(DetachedCriteria dc, String areas) {
        dc.add(Restrictions.sqlRestriction(
                new StringBuilder("this_.create_user in (select name from tb_user where id in (select user from tb_user_organ where organ in(").append(areas.length() > 0 ? areas : "null")
                        .append(")))").toString()));
    }

    // Department mode builds the same organ-based condition as loadAreaPerm, and each method can
    // be overridden separately.
    protected void loadDeptPerm(DetachedCriteria dc, String areas) {
        dc.add(Restrictions.sqlRestriction(
                new StringBuilder("this_.create_user in (select name from tb_user where id in (select user from tb_user_organ where organ in(").append(areas.length() > 0 ? areas : "null")
                        .append(")))").toString()));
    }

    // Stores the user and, if logging is on, writes a login log. It then caches the role, the
    // role's permissions (only when non-empty) and, when a data mode is on, the role's
    // PermissionData rows as loginUserData for getDataStr. A user without a role is queried with a
    // null role id.
    protected void login(User user) {
        this.session.setAttribute("loginUser", user);
        boolean hasLog = this.getHasLog();
        if (hasLog) {
            LogUtils.login(toUser(), getService());
        }
        if (user.getRole() != null) {
            this.session.setAttribute("loginRole", user.getRole());

            if (user.getRole().getPerms().size() > 0)
                this.session.setAttribute("rolePerm", user.getRole().getPerms());
        }
        Integer hasData = getHasData();
        if (hasData != null && hasData != 0) {
            List<?> list = getService().findObjectBySql("from PermissionData pd where pd.role = ?",
                    user.getRole() == null ? null : user.getRole().getId());
            this.session.setAttribute("loginUserData", list);
        }
    }
}
