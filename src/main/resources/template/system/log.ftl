<!DOCTYPE html>
<html><head><title>操作日志</title><#include "/common.ftl"></head>
<body>
<form id="q" onsubmit="load(1);return false">操作人 <input name="query.name"> 表 <input name="query.table"> 类型 <input name="query.type" size="6">
 <button>查询</button> <button type="button" onclick="load(page - 1)">上一页</button> <button type="button" onclick="load(page + 1)">下一页</button> <span id="count"></span></form>
<table id="list"></table>
<div id="msg" class="msg"></div>
<table id="detail"></table>
<script>
var rows = [], page = 1;
function load(p) { page = Math.max(p, 1); ajax('log!query.do', form(document.getElementById('q')) + '&page=' + page, function(r) { rows = r.items || []; fill('list', rows, ['id','operDate','code','name','ip','table','type','num']);
	document.getElementById('count').textContent = '第' + page + '页，共' + r.results + '条'; }); }
document.getElementById('list').onclick = function(e) { var tr = e.target.closest('tr'); var a = rows[tr.rowIndex - 1]; if (!a || e.target.type == 'checkbox') return;
	ajax('log!queryDetail.do', 'id=' + a.id, function(r) { fill('detail', r.items, ['field','oldValue','newValue']); }); };
load(1);
</script>
</body></html>
