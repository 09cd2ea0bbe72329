<!DOCTYPE html>
<html><head><title>站点配置</title><#include "/common.ftl"></head>
<body>
<table id="list"></table>
<div id="msg" class="msg"></div>
<form id="f" onsubmit="save(this);return false"><input type="hidden" name="config.id"><input type="hidden" name="config.icon"><input type="hidden" name="config.banner">
<label>网站名称 <input name="config.name"></label><label>关键字 <input name="config.keywords"></label><label>描述 <input name="config.description" size="40"></label><br>
<label>图标 <input type="file" name="file.file"></label><label>横幅 <input type="file" name="file.files"></label><button>保存</button> <button type="reset">新建</button></form>
<script>
var rows = [];
function load() { ajax('config!query.do', '', function(r) { rows = r.items || []; fill('list', rows, ['id','name','keywords','description','icon','banner']); }); }
function save(f) { var d = new FormData(); new FormData(f).forEach(function(v, k) { if (v !== '' && !(v instanceof File && !v.name)) d.append(k, v); });
	ajax('config!save.do', d, function(r) { show(r); load(); }); }
document.getElementById('list').onclick = function(e) { var tr = e.target.closest('tr'); var a = rows[tr.rowIndex - 1]; if (!a || e.target.type == 'checkbox') return;
	var f = document.getElementById('f'); f.reset(); f = f.elements;
	for (var k in a) if (f['config.' + k]) f['config.' + k].value = a[k]; };
load();
</script>
</body></html>
