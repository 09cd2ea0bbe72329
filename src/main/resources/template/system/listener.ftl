<!DOCTYPE html>
<html><head><title>流程监听</title><#include "/common.ftl"></head>
<body>
<form id="q" onsubmit="load();return false">名称或类名 <input name="query.name"> <button>查询</button></form>
<table id="list"></table>
<button onclick="ajax('listener!delete.do', checked('list'), function(r) { show(r); load(); })">删除</button>
<div id="msg" class="msg"></div>
<form id="f" onsubmit="save(this);return false"><input type="hidden" name="lid">
<label>名称 <input name="lname"></label><label>类名 <input name="lclass" size="50"></label><button>保存</button> <button type="reset">新建</button></form>
<script>
var rows = [];
function load() { ajax('listener!query.do', form(document.getElementById('q')), function(r) { rows = r.items || []; fill('list', rows, ['id','name','className']); }); }
function save(f) {
	var o = {name: f.lname.value, className: f.lclass.value};
	if (f.lid.value) o.id = f.lid.value;
	ajax('listener!save.do', 'jsons=' + encodeURIComponent(JSON.stringify({data: [o]})), function(r) { show(r); f.reset(); load(); });
}
document.getElementById('list').onclick = function(e) { var tr = e.target.closest('tr'); var a = rows[tr.rowIndex - 1]; if (!a || e.target.type == 'checkbox') return;
	var f = document.getElementById('f'); f.lid.value = a.id; f.lname.value = a.name; f.lclass.value = a.className; };
load();
</script>
</body></html>
