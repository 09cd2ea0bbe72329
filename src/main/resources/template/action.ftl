<#include "/types.ftl">
package ${pkg}.action;

import com.zalvaza.web.core.SystemJsonAction;
import ${pkg}.${cls};

import org.apache.struts2.convention.annotation.InterceptorRef;
import org.apache.struts2.convention.annotation.InterceptorRefs;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;

/**
 * ${program.name!}
 */
@Namespace("")
@InterceptorRefs({@InterceptorRef(value="backStack")})
@Results({@Result(name="success",location="/${program.code?lower_case}.jsp")})
public class ${cls}ManageAction extends SystemJsonAction {
	private static final long serialVersionUID = 1L;

	private ${cls} ${var};
	private ${cls} query;

	public ${cls} get${cls}() {
		return ${var};
	}

	public void set${cls}(${cls} ${var}) {
		this.${var} = ${var};
	}

	public ${cls} getQuery() {
		return query;
	}

	public void setQuery(${cls} query) {
		this.query = query;
	}

	@Override
	protected void executeQuery() {
		pageInfo = service.findPageByCriteria(${cls}.getCriteriaQuery(query), pageInfo);
	}

	@Override
	protected Class<?> getEntityClass() {
		return ${cls}.class;
	}

	@Override
	protected Long executeSave() {
		${var} = (${cls}) service.saveOrUpdate(${var});
		return ${var}.getId();
	}
}
