<!DOCTYPE html>
<html><head><title>模块管理</title><#include "/common.ftl"></head>
<body>
<div id="tree" style="float:left;margin-right:16px"></div>
<form id="q" onsubmit="load();return false">上级模块id <input name="query.id" size="4"> <button>查询</button></form>
<table id="list"></table>
<button onclick="ajax('program!delete.do', checked('list'), function(r) { show(r); load(); loadTree(); })">删除</button>
<button onclick="var p = prompt('移到上级模块id'); if (p != null) ajax('program!move.do', checked('list').split('&')[0] + '&parent=' + p, function() { load(); loadTree(); })">移动</button>
<div id="msg" class="msg"></div>
<form id="f" onsubmit="save(this);return false"><input type="hidden" name="program.id"><input type="hidden" name="program.flows">
<label>代码 <input name="program.code"></label><label>名称 <input name="program.name"></label><label>类名 <input name="program.clsName"></label>
<label>生成 <select name="program.progType" id="progType"><option value=""></option></select></label><label>上级id <input name="program.parent" size="4"></label>
<label>显示 <select name="program.show"><option>Y</option><option>N</option></select></label><label>流程 <select name="program.hasFlow"><option>N</option><option>Y</option></select></label>
<label>排序 <input name="program.sort" size="4"></label><label>图标16 <input name="program.icon16" size="8"></label><label>图标32 <input name="program.icon32" size="8"></label><label>图标64 <input name="program.icon64" size="8"></label>
<table id="fields"><tr><th>代码</th><th>名称</th><th>类型</th><th>长度</th><th>排序</th><th>列表显示</th><th>可空</th><th>查询</th><th>只读</th><th>唯一</th></tr></table>
<button type="button" onclick="addField({})">加字段</button> <button>保存</button> <button type="reset" onclick="setFields([])">新建</button></form>
<script>
var rows = [], types = '<option></option>', keys = ['code','name','type','length','sort','drak','isNull','query','read','unique'];
function tree(ns) { var h = ''; for (var i = 0; i < ns.length; i++) h += '<li><a href="#" onclick="pick(' + ns[i].id + ');return false">' + ns[i].text + '</a>' + tree(ns[i].children || []) + '</li>'; return h ? '<ul>' + h + '</ul>' : ''; }
function loadTree() { ajax('program!load.do', null, function(r) { document.getElementById('tree').innerHTML = tree(r); }); }
function pick(id) { document.getElementById('q')['query.id'].value = id; load(); }
function load() { ajax('program!query.do', form(document.getElementById('q')) + '&limit=0', function(r) { rows = r.items || []; fill('list', rows, ['id','code','name','clsName','progType','parent','show','sort']); }); }
/* a field row: inputs keyed (data-k, not posted by the form) by the field's keys; a blank flag is left out so save gives its default */
function addField(a) {
	var tr = document.getElementById('fields').insertRow(-1);
	tr.dataset.id = a.id || '';
	for (var i = 0; i < keys.length; i++) {
		var c = tr.insertCell(-1), k = keys[i];
		c.innerHTML = k == 'type' ? '<select>' + types + '</select>' : '<input size="' + (i < 2 ? 10 : 2) + '">';
		c.firstChild.dataset.k = k;
		c.firstChild.value = a[k] == null ? '' : a[k];
	}
}
function setFields(list) { var t = document.getElementById('fields'); while (t.rows.length > 1) t.deleteRow(1); list.forEach(addField); }
function save(f) {
	var d = [], t = document.getElementById('fields');
	for (var r = 1; r < t.rows.length; r++) {
		var o = {}, ins = t.rows[r].querySelectorAll('input,select');
		if (t.rows[r].dataset.id) o.id = t.rows[r].dataset.id;
		for (var i = 0; i < ins.length; i++) if (ins[i].value !== '') o[ins[i].dataset.k] = ins[i].value;
		if (o.code) d.push(o);
	}
	var p = new URLSearchParams();
	new FormData(f).forEach(function(v, k) { if (v !== '') p.append(k, v); });
	p.append('jsons', JSON.stringify({data: d}));
	ajax('program!save.do', p.toString(), function(r) { show(r); load(); loadTree(); });
}
document.getElementById('list').onclick = function(e) { var tr = e.target.closest('tr'); var a = rows[tr.rowIndex - 1]; if (!a || e.target.type == 'checkbox') return;
	ajax('program!edit.do?id=' + a.id, null, function(r) { var f = document.getElementById('f'), p = r.items[0]; f.reset();
		for (var k in p) if (f['program.' + k]) f['program.' + k].value = p[k] == null ? '' : p[k]; });
	ajax('program!queryDetail.do?id=' + a.id, null, function(r) { setFields(r.items || []); }); };
ajax('program!findDataType.do', null, function(r) { r.items.forEach(function(t) { types += '<option value="' + t.code + '">' + t.name + '</option>'; }); });
ajax('program!findProgType.do', null, function(r) { r.items.forEach(function(t) { document.getElementById('progType').add(new Option(t.name, t.code)); }); });
loadTree(); load();
</script>
</body></html>
