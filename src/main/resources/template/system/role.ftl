<!DOCTYPE html>
<html><head><title>角色权限</title><#include "/common.ftl"></head>
<body>
<form id="q" onsubmit="query();return false">代码 <input name="query.code"> 名称 <input name="query.name">
 <button>查询</button> <button type="button" onclick="del()">删除</button></form>
<table id="list"></table>
<form id="f" onsubmit="save();return false"><input type="hidden" name="id">
<label>代码 <input name="code"></label><label>名称 <input name="name"></label><button>保存</button> <button type="reset">新建</button></form>
<div id="msg" class="msg"></div>
<h4 id="title">权限（点击角色行）</h4><div id="users"></div>
<button onclick="savePerm()">保存权限</button>
<table><tr><td valign="top" id="menu"></td><td valign="top" id="data"></td></tr></table>
<script>
var rows = [], f = document.getElementById('f'), hasData = ${hasData!0}, role = null;
function query() {
	ajax('role!query.do', form(document.getElementById('q')), function(r) { rows = r.items || []; fill('list', rows, ['code', 'name']); });
}
function save() {
	var d = {code: f.elements['code'].value, name: f.elements['name'].value};
	if (f.elements['id'].value) d.id = Number(f.elements['id'].value);
	ajax('role!save.do', 'jsons=' + encodeURIComponent(JSON.stringify({data: [d]})), function(r) { show(r); query(); });
}
function del() { ajax('role!delete.do', checked('list'), function(r) { show(r); query(); }); }
f.onreset = function() { f.elements['id'].value = ''; };
/* nested check boxes: t is prog, func or data; a prog box is a leaf module when it has no prog children */
function tree(nodes, t) {
	var h = '<ul>';
	for (var i = 0; i < (nodes || []).length; i++) {
		var n = nodes[i], kids = n.children || [], leaf = true;
		for (var k = 0; k < kids.length; k++) if (kids[k].type == 'prog') leaf = false;
		h += '<li><label><input type="checkbox" data-t="' + (n.type || t) + '" data-leaf="' + leaf + '" value="' + n.id + '">' + n.text + '</label>' + tree(kids, t) + '</li>';
	}
	return h + '</ul>';
}
document.getElementById('list').onclick = function(e) {
	var tr = e.target.parentNode, r = rows[tr.rowIndex - 1];
	if (e.target.tagName != 'TD' || !r) return;
	role = r;
	f.elements['id'].value = r.id; f.elements['code'].value = r.code; f.elements['name'].value = r.name;
	document.getElementById('title').textContent = '权限：' + r.name;
	var x = new XMLHttpRequest();
	x.open('GET', 'role!queryUser.do?role.id=' + r.id);
	x.onload = function() {
		var doc = x.responseXML, u = doc.getElementsByTagName('user'), p = doc.getElementsByTagName('permission'), names = [];
		for (var i = 0; i < u.length; i++) names.push(u[i].getAttribute('name'));
		document.getElementById('users').textContent = '用户：' + names.join(', ');
		var ids = ',', b = document.querySelectorAll('#menu input');
		for (var i = 0; i < p.length; i++) ids += p[i].getAttribute('id') + ',';
		for (var i = 0; i < b.length; i++) b[i].checked = ids.indexOf(',' + b[i].value + ',') >= 0;
		var pd = doc.getElementsByTagName('permdatas'), dids = pd.length ? pd[0].getAttribute('ids') : ',';
		b = document.querySelectorAll('#data input');
		for (var i = 0; i < b.length; i++) b[i].checked = dids.indexOf(',' + b[i].value + ',') >= 0;
	};
	x.send();
};
/* <root><prog id='11'><func id='7'/></prog>...<premdatas ids='1,2'/></root>: checked leaf modules with their checked functions */
function savePerm() {
	if (!role) return;
	var xml = '<root>', b = document.querySelectorAll('#menu input[data-t=prog][data-leaf=true]:checked');
	for (var i = 0; i < b.length; i++) {
		xml += "<prog id='" + b[i].value + "'>";
		var fs = b[i].parentNode.parentNode.querySelectorAll('input[data-t=func]:checked');
		for (var k = 0; k < fs.length; k++) xml += "<func id='" + parseInt(fs[k].value) + "'/>";
		xml += '</prog>';
	}
	if (hasData != 0) {
		var d = [], ds = document.querySelectorAll('#data input:checked');
		for (var i = 0; i < ds.length; i++) d.push(ds[i].value);
		xml += "<premdatas ids='" + d.join(',') + "'/>";
	}
	ajax('role!savePermission.do', 'role.id=' + role.id + '&jsons=' + encodeURIComponent(xml + '</root>'), function() { show('OK'); });
}
ajax('role!loadMenu.do?expand=1', null, function(r) { document.getElementById('menu').innerHTML = '模块与功能' + tree(r, 'prog'); });
if (hasData != 0) ajax('role!loadData.do?type=1', null, function(r) { document.getElementById('data').innerHTML = '数据权限' + tree(r, 'data'); });
query();
</script>
</body></html>
