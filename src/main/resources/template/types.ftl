<#-- Shared by the generator templates: Java type of each field type code (as system.Type), the yes test of the
     field flags ("1", or "Y"), the package of the module and the action name that Struts gives its action. -->
<#assign javaTypes = {"B":"String", "C":"String", "V":"String", "D":"Date", "T":"Date", "I":"Integer", "N":"BigDecimal",
	"J":"BigDecimal", "L":"Long", "A":"String", "S":"String", "X":"String", "F":"String"}>
<#function jt f><#return javaTypes[f.type!"V"]!"String"></#function>
<#function yes v=""><#return v == "1" || v == "Y"></#function>
<#assign cls = program.clsName, var = cls?uncap_first, pkg = "com.zalvaza.web.core." + program.code?lower_case>
<#assign action = cls?replace("(?<!^)(?=[A-Z])", "-", "r")?lower_case>
<#-- a tree module (progType 2) gets a parent property unless a field is named so -->
<#assign addParent = (program.progType!0) == 2>
<#list program.fields as f><#if f.code == "parent"><#assign addParent = false></#if></#list>
