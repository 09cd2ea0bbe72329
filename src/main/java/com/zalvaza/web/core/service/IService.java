/*
 * Declares the shared data and utility contract that actions and jobs reach through one service
 * reference. It covers deleting, saving and loading entities by class and id; HQL, SQL and
 * criteria queries returning lists, maps, scalars or paged PageInfo results; stored procedures;
 * mail; templates; spreadsheet import; parameter and organ lookups; and workflow steps. Paged
 * methods take a PageInfo and return one, and LogManageAction stores the returned one back in its
 * field. Only the delete, save, batch update, template and import methods declare LogicException.
 */
package com.zalvaza.web.core.service;

import com.zalvaza.web.core.bean.FlowBean;
import com.zalvaza.web.core.common.LogicException;
import com.zalvaza.web.core.common.PageInfo;
import com.zalvaza.web.core.excel.IExcelImport;
import com.zalvaza.web.core.flow.Task;
import com.zalvaza.web.core.flow.engine.IWorkflowListener;
import com.zalvaza.web.core.system.Area;
import com.zalvaza.web.core.system.Organ;
import com.zalvaza.web.core.system.Parameter;
import com.zalvaza.web.core.system.PermissionFunction;
import com.zalvaza.web.core.system.User;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;

public interface IService {

	public abstract void delete(Object object) throws LogicException;

	/**
	 * A call with a single id binds here rather than to the varargs form, because Java tries
	 * non-varargs overloads before varargs ones.
	 */
	public abstract void delete(Class<?> clazz, Long id) throws LogicException;

	public abstract void delete(Class<?> clazz, Long... id) throws LogicException;

	public abstract void delete(List<?> objects) throws LogicException;

	public abstract Object saveOrUpdate(Object object) throws LogicException;
	
	public abstract List<?> saveOrUpdate(List<?> objects) throws LogicException;

	public abstract List<?> load(Class<?> clazz);

	public abstract Object load(Class<?> clazz, Long id);

	public abstract Object load(Object object, Long id);

	public abstract Object load(String clazz, Long id);

	public abstract List<?> load(Class<?> clazz, Long... id);
	public abstract List<?> load(Class<?> clazz, String property, Long... id);

	/**
	 * Argument order differs between overloads: the single-id form takes the id before maxResult,
	 * while the varargs forms take maxResult first. When all trailing arguments are Long, the
	 * compiler picks Long... over Object... as the more specific overload.
	 */
	public abstract List<?> query(String hql, Integer maxResult);
	public abstract List<?> query(String hql, Long id, Integer maxResult);
	public abstract List<?> query(String hql, Integer maxResult, Long... id);
	public abstract List<?> query(String hql, Integer maxResult, Object... param);
	

	/*
	 * 通过sql复杂查询
	 * */
	public abstract PageInfo findPageBySql(String sql,PageInfo pageInfo);
	/**
	 * Passing only a Class after the PageInfo binds here, not to the Object... form, so a Class
	 * cannot travel as a sole bind parameter without wrapping it in an array.
	 */
	public abstract PageInfo findPageBySql(String sql, PageInfo pageInfo,Class<?> clazz);
	public abstract PageInfo findPageBySql(String sql,PageInfo pageInfo,Object... param);
	public abstract PageInfo findPageBySql(String sql, PageInfo pageInfo,Class<?> clazz,Object... param);
	/**
	 * A single Long, Character, String or Integer argument binds to its typed overload ahead of
	 * the Object... form. Any other single type, or two or more arguments, goes to the varargs
	 * overload.
	 */
	public abstract List<?> findObjectBySql(String sql);
	public abstract List<?> findObjectBySql(String sql, Long param);
	public abstract List<?> findObjectBySql(String sql, Character param);
	public abstract List<?> findObjectBySql(String sql, String param);
	public abstract List<?> findObjectBySql(String sql, Integer param);
	public abstract List<?> findObjectBySql(String sql, Object... param);

	public abstract List<?> findDataByCriteria(
			DetachedCriteria detachedCriteria, Integer maxResult);
	public abstract List<?> findDataByCriteria(DetachedCriteria detachedCriteria,
			Integer firstResult, Integer maxResult);
	public abstract PageInfo findPageByCriteria(
			DetachedCriteria detachedCriteria, PageInfo pageInfo);
	public abstract PageInfo findPageByCriteria(
			DetachedCriteria detachedCriteria, PageInfo pageInfo,
			int fieldLength);
	public abstract PageInfo findReportByCriteria(
			DetachedCriteria detachedCriteria, PageInfo pageInfo);
	public abstract PageInfo findReportByCriteria(
			DetachedCriteria detachedCriteria, PageInfo pageInfo,
			int fieldLength);
	
	/**
	 * Unlike executeUpdate below, this batch form declares LogicException.
	 */
	public abstract void saveBatchUpdate(String hql, Object value, Long... ids) throws LogicException;
	public abstract void executeUpdate(String hql);
	public abstract void executeUpdate(String[] hql);
	
	public abstract List<Map<String, Object>> select(String sql);
	public abstract List<Map<String, Object>> select(String sql, Object... param);

	public abstract List<Map<String, Object>> queryForList(String sql);
	/**
	 * As with the paged overloads, a lone Class argument selects the typed overload, not the
	 * Object... one.
	 */
	public abstract List<?> queryForList(String sql,Class<?> clazz);
	public abstract List<Map<String, Object>> queryForList(String sql,Object... param);
	public abstract List<?> queryForList(String sql,Class<?> clazz,Object... param);
	
	public abstract Object queryForClass(String sql,Class<?> clazz);
	public abstract Object queryForClass(String sql,Class<?> clazz,Object... param);
	
	public abstract Map<String, Object> queryForMap(String sql);
	public abstract Map<String, Object> queryForMap(String sql,Object... param);
	
	public abstract Long queryForLong(String sql);
	public abstract Long queryForLong(String sql,Object... param);
	
	public abstract Double queryForDouble(String sql);
	/**
	 * A single Integer argument binds to the precision overload, so an Integer meant as a query
	 * parameter must go through the Object... form as an array.
	 */
	public abstract Double queryForDouble(String sql,Integer precision);
	public abstract Double queryForDouble(String sql,Object... param);
	public abstract Double queryForDouble(String sql,Integer precision,Object... param);

	/**
	 * A lone Long binds to the first form, which returns maps. A value followed by one Long binds
	 * to the second, which returns plain objects. A value followed by several Longs binds to the
	 * Long... status form over Object..., because that form is more specific.
	 */
	public abstract List<Map<String, Object>> executeProcedure(String name,Long param);
	public abstract List<Object> executeProcedure(String name,Object param,Long status);

	public abstract List<Map<String, Object>> executeProcedure(String name,Object... param);
	public abstract List<Object> executeProcedure(String name,Object param,Long... status);

	/**
	 * Neither mail overload declares a checked exception; the outcome is reported only through the
	 * boolean.
	 */
	public abstract boolean sendMail(String to,String subject,String content);
	public abstract boolean sendMail(List<String> to,String subject,String content);

	/**
	 * The template methods declare LogicException, one returning the rendered text and the other
	 * taking a target filename instead.
	 */
	public abstract String processTemplateIntoString(String templateName,Map<String, Object> model) throws LogicException;
	public abstract void processTemplateIntoFile(String templateName,Map<String, Object> model,String filename) throws LogicException;
	
	public abstract void saveImportData(String sql,List<Object[]> list,IExcelImport importer) throws LogicException;
	public abstract List<Parameter> findAllParameter();
	public abstract List<Parameter> findParametersByCodes(String code);
	/**
	 * The parent code may be given as a String or a Character. A char argument boxes to Character
	 * and binds to the second form.
	 */
	public abstract Parameter findParameterByCodeAndParent(String code,String parentCode);
	public abstract Parameter findParameterByCodeAndParent(String code,Character parentCode);
	//Organ
	public abstract Organ findOrganByCode(String code);
	public abstract Organ findOrganByCode(String code,Long organId);
	public abstract List<?> findAllDept();
	
	public abstract List<PermissionFunction> findFunctionPermission(Long programId,List<Long> roleIds);
	public abstract Map<Area, Set<Area>> getProvincesMap();
	
	/*
	 * 以下是借用flow框架
	 * */
	public abstract FlowBean saveFlow(FlowBean flowBean,Task task);

	//通过流程引擎进行流转
	public abstract void transmit(FlowBean flow,Task task,Integer candidate,String nextTask,List<User> users,IWorkflowListener listener);
	//通用代码生成取号
	public abstract String getKeyNo(String pre,String code,int minDigits);
	public abstract List<Map<String, Object>> findRecommendBySectorCode(String sectorCode);
}
