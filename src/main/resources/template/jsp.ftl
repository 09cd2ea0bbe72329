<#-- Head of the generated page (form.ftl, tree.ftl, grid.ftl): JSP directive, a little script over the module's
     action (query, save, delete) and the macro "form" with an input per field. The list shows the fields marked
     drak (列表中显示), or all when none is. -->
<#include "/types.ftl">
<#assign cols = []>
<#list program.fields as f><#if yes(f.drak)><#assign cols = cols + [f]></#if></#list>
<#if cols?size == 0><#list program.fields as f><#assign cols = cols + [f]></#list></#if>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${program.name!}</title>
<script>
var rows = [], cols = ['id'<#list cols as f>, '${f.code}'</#list>];
function ajax(m, data, cb) {
	var x = new XMLHttpRequest();
	x.open('POST', '${action}!' + m + '.do');
	x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
	x.onload = function() { var r = JSON.parse(x.responseText); if (r.success === false) alert(r.message); cb(r); };
	x.send(data);
}
function load() { ajax('query', 'limit=0', function(r) { rows = r.items || []; show(); }); }
function save(f) {
	var p = new URLSearchParams();
	new FormData(f).forEach(function(v, k) { if (v !== '') p.append(k, v); });
	ajax('save', p.toString(), function() { f.reset(); load(); });
}
function del(ids) { if (ids) ajax('delete', ids, load); }
function edit(i) { var f = document.getElementById('f'); f.reset(); for (var k in rows[i]) if (f['${var}.' + k]) f['${var}.' + k].value = rows[i][k]; }
function text(a) { var s = []; for (var c = 0; c < cols.length; c++) s.push(a[cols[c]] == null ? '' : String(a[cols[c]]).replace(/</g, '&lt;')); return s; }
</script></head>
<#macro form>
<form id="f" onsubmit="save(this);return false"><input type="hidden" name="${var}.id">
<#if addParent><label>父节点 <input name="${var}.parent"></label>
</#if><#list program.fields as f><label>${f.name!f.code} <input name="${var}.${f.code}"<#if yes(f.read)> readonly</#if><#if !yes(f.isNull)> required</#if>></label>
</#list><button>保存</button> <button type="reset">新建</button></form>
</#macro>
