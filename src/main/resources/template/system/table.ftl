<!DOCTYPE html>
<html><head><title>表字段</title><#include "/common.ftl"></head>
<body>
<div id="tree" style="float:left;margin-right:16px"></div>
<p>模块 <b id="prog">（请选择）</b></p>
<table id="list"></table>
<div id="msg" class="msg"></div>
<form id="f" onsubmit="save();return false">
<table id="fields"><tr><th>代码</th><th>名称</th><th>类型</th><th>长度</th><th>排序</th><th>列表显示</th><th>可空</th><th>查询</th><th>只读</th><th>唯一</th></tr></table>
<button type="button" onclick="addField({})">加字段</button> <button>保存</button></form>
<script>
var pid = '', keys = ['code','name','type','length','sort','drak','isNull','query','read','unique'];
function tree(ns) { var h = ''; for (var i = 0; i < ns.length; i++) h += '<li><a href="#" onclick="pick(' + ns[i].id + ', this.textContent);return false">' + ns[i].text + '</a>' + tree(ns[i].children || []) + '</li>'; return h ? '<ul>' + h + '</ul>' : ''; }
function pick(id, name) { pid = id; document.getElementById('prog').textContent = name; load(); }
function load() {
	ajax('field!query.do', 'limit=0&query.id=' + pid, function(r) { fill('list', r.items, ['id'].concat(keys)); });
	ajax('field!queryDetail.do', 'id=' + pid, function(r) { var t = document.getElementById('fields'); while (t.rows.length > 1) t.deleteRow(1); r.items.forEach(addField); });
}
/* a field row of inputs named by the keys; a blank value is left out so save gives its default */
function addField(a) {
	var tr = document.getElementById('fields').insertRow(-1);
	tr.dataset.id = a.id || '';
	for (var i = 0; i < keys.length; i++) {
		var c = tr.insertCell(-1);
		c.innerHTML = '<input size="' + (i < 2 ? 10 : 2) + '">';
		c.firstChild.name = keys[i];
		c.firstChild.value = a[keys[i]] == null ? '' : a[keys[i]];
	}
}
function save() {
	if (!pid) return show('请选择模块');
	var d = [], t = document.getElementById('fields');
	for (var r = 1; r < t.rows.length; r++) {
		var o = {program: {id: pid}}, ins = t.rows[r].querySelectorAll('input');
		if (t.rows[r].dataset.id) o.id = t.rows[r].dataset.id;
		for (var i = 0; i < ins.length; i++) if (ins[i].value !== '') o[ins[i].name] = ins[i].value;
		if (o.code) d.push(o);
	}
	ajax('field!save.do', 'field.id=' + pid + '&jsons=' + encodeURIComponent(JSON.stringify({data: d})), function(r) { show(r); load(); });
}
ajax('field!load.do', null, function(r) { document.getElementById('tree').innerHTML = tree(r); });
</script>
</body></html>
