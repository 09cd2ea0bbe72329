<!DOCTYPE html>
<html><head><title>参数字典</title><#include "/common.ftl"></head>
<body>
类别 <select id="cat" onchange="query()"></select> <button onclick="del()">删除</button>
<table id="list"></table>
<form id="f" onsubmit="save();return false"><input type="hidden" name="id">
<label>代码 <input name="code"></label><label>名称 <input name="name"></label><button>保存</button> <button type="reset">新建</button>
（未选类别时保存为类别）</form>
<form onsubmit="ajax('param!dictionary.do?code=' + encodeURIComponent(this.elements.code.value), null, show);return false">
字典查询 <input name="code"> <button>查询</button></form>
<div id="msg" class="msg"></div>
<script>
var rows = [], f = document.getElementById('f'), cat = document.getElementById('cat');
function cats() {
	ajax('param!load.do', null, function(r) {
		var v = cat.value;
		cat.innerHTML = '<option value="">（全部）</option>';
		for (var i = 0; i < r.length; i++) cat.add(new Option(r[i].code + ' ' + r[i].text, r[i].id));
		cat.value = v;
	});
}
function query() {
	ajax('param!query.do', 'query.id=' + cat.value, function(r) { rows = r.items || []; fill('list', rows, ['code', 'name', 'parent']); });
}
function save() {
	var d = {code: f.elements['code'].value, name: f.elements['name'].value}, id = f.elements['id'].value;
	if (id) d.id = Number(id);
	for (var i = 0; i < rows.length; i++) if (id && rows[i].id == id && rows[i].parent > 0) d.parent = rows[i].parent;
	ajax('param!save.do' + (cat.value ? '?id=' + cat.value : ''), 'jsons=' + encodeURIComponent(JSON.stringify({data: [d]})),
		function(r) { show(r); cats(); query(); });
}
function del() { ajax('param!delete.do', checked('list'), function(r) { show(r); cats(); query(); }); }
f.onreset = function() { f.elements['id'].value = ''; };
document.getElementById('list').onclick = function(e) {
	var tr = e.target.parentNode, r = rows[tr.rowIndex - 1];
	if (e.target.tagName != 'TD' || !r) return;
	f.elements['id'].value = r.id; f.elements['code'].value = r.code; f.elements['name'].value = r.name;
};
cats(); query();
</script>
</body></html>
