<!DOCTYPE html>
<html><head><title>评论管理</title><#include "/common.ftl"></head>
<body>
<table id="list"></table>
<button onclick="act('1')">审核通过</button> <button onclick="act('0')">不通过</button>
<div id="msg" class="msg"></div>
<form id="f" onsubmit="save(this);return false"><input type="hidden" name="criticism.id"><input type="hidden" name="criticism.sendTime">
<label>文章id <input name="criticism.article.id" size="4"></label><label>标题 <input name="criticism.title"></label><label>用户 <input name="criticism.member"></label>
<label>IP <input name="criticism.ip"></label><label>通过 <select name="criticism.audit"><option value="0">否</option><option value="1">是</option></select></label><br>
<label>内容 <input name="criticism.content" size="60"></label><button>保存</button> <button type="reset">新建</button></form>
<script>
var rows = [];
function load() { ajax('criticism!query.do', '', function(r) { rows = r.items || []; fill('list', rows, ['id','title','member','ip','content','sendTime','audit']); }); }
function act(a) { ajax('criticism!audit.do', 'audit=' + a + '&' + checked('list'), function(r) { show(r); load(); }); }
function save(f) { ajax('criticism!save.do', form(f).replace(/[^&=]+=(&|$)/g, ''), function(r) { show(r); load(); }); }
document.getElementById('list').onclick = function(e) { var tr = e.target.closest('tr'); var a = rows[tr.rowIndex - 1]; if (!a || e.target.type == 'checkbox') return;
	var f = document.getElementById('f'); f.reset(); f = f.elements;
	for (var k in a) if (f['criticism.' + k] && typeof a[k] != 'object') f['criticism.' + k].value = String(a[k]).replace(/^(\d{4}-\d\d-\d\d) /, '$1T');
	f['criticism.article.id'].value = a.article ? a.article.id : ''; };
load();
</script>
</body></html>
