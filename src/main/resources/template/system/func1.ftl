<#assign act = "func1">
<#include "/system/func.ftl">
