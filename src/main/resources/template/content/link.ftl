<!DOCTYPE html>
<html><head><title>友情链接</title><#include "/common.ftl"></head>
<body>
<form id="q" onsubmit="load();return false">名称 <input name="query.name"> <button>查询</button></form>
<table id="list"></table>
<button onclick="ajax('link!delete.do', checked('list'), function(r) { show(r); load(); })">删除</button>
<div id="msg" class="msg"></div>
<form id="f" onsubmit="save(this);return false"><input type="hidden" name="link.id"><input type="hidden" name="link.icon">
<label>网站名称 <input name="link.name"></label><label>网址 <input name="link.url"></label><label>排序 <input name="link.sort" size="4"></label>
<label>图标 <input type="file" name="file.file"></label><button>保存</button> <button type="reset">新建</button></form>
<script>
var rows = [];
function load() { ajax('link!query.do', form(document.getElementById('q')), function(r) { rows = r.items || []; fill('list', rows, ['id','name','url','sort','icon']); }); }
function save(f) { var d = new FormData(); new FormData(f).forEach(function(v, k) { if (v !== '' && !(v instanceof File && !v.name)) d.append(k, v); });
	ajax('link!save.do', d, function(r) { show(r); load(); }); }
document.getElementById('list').onclick = function(e) { var tr = e.target.closest('tr'); var a = rows[tr.rowIndex - 1]; if (!a || e.target.type == 'checkbox') return;
	var f = document.getElementById('f'); f.reset(); f = f.elements;
	for (var k in a) if (f['link.' + k]) f['link.' + k].value = a[k]; };
load();
</script>
</body></html>
