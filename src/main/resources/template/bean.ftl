<#include "/types.ftl">
package ${pkg};

import com.zalvaza.web.core.bean.CommonId;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * ${program.name!}
 */
@Entity
@Table(name = "TB_${program.code?upper_case}")
public class ${cls} extends CommonId {
	private static final long serialVersionUID = 1L;
<#if addParent>

	/** 父节点 */
	private Long parent;
</#if>
<#list program.fields as f>

	/** ${f.name!} */
	<#if f.type! == "D" || f.type! == "T">@Temporal(TemporalType.${(f.type == "D")?string("DATE", "TIMESTAMP")})
	</#if>@Column(name = "${f.code}"<#if jt(f) == "String" && (f.length!0) gt 0>, length = ${f.length?c}</#if><#if !yes(f.isNull)>, nullable = false</#if><#if yes(f.unique)>, unique = true</#if>)
	private ${jt(f)} ${f.code};
</#list>
<#if addParent>

	public Long getParent() {
		return parent;
	}

	public void setParent(Long parent) {
		this.parent = parent;
	}
</#if>
<#list program.fields as f>

	public ${jt(f)} get${f.code?cap_first}() {
		return ${f.code};
	}

	public void set${f.code?cap_first}(${jt(f)} ${f.code}) {
		this.${f.code} = ${f.code};
	}
</#list>

	/**
	 * 按查询字段过滤
	 */
	public static DetachedCriteria getCriteriaQuery(${cls} query) {
		DetachedCriteria dc = DetachedCriteria.forClass(${cls}.class);
<#list program.fields as f><#if yes(f.query)>
		if (query != null && query.get${f.code?cap_first}() != null<#if jt(f) == "String"> && !"".equals(query.get${f.code?cap_first}())</#if>)
			dc.add(Restrictions.<#if jt(f) == "String">like("${f.code}", "%" + query.get${f.code?cap_first}() + "%")<#else>eq("${f.code}", query.get${f.code?cap_first}())</#if>);
</#if></#list>
		return dc;
	}

	@Override
	public String getTableName() {
		return "${program.name!}";
	}
}
