<!DOCTYPE html>
<html><head><title>问题回复</title><#include "/common.ftl"></head>
<body>
<form id="q" onsubmit="load();return false">标题 <input name="query.title"> <button>查询</button></form>
<table id="list"></table>
<div id="msg" class="msg"></div>
<form id="f" onsubmit="save(this);return false"><input type="hidden" name="question.id"><input type="hidden" name="question.sendTime">
<label>标题 <input name="question.title"></label><label>留言人 <input name="question.member"></label><label>IP <input name="question.ip"></label><br>
<label>留言 <textarea name="question.content" cols="60"></textarea></label><br><label>回复 <textarea name="question.reply" cols="60"></textarea></label>
<button>保存回复</button> <button type="reset">新建</button></form>
<script>
var rows = [];
function load() { ajax('question!query.do', form(document.getElementById('q')), function(r) { rows = r.items || []; fill('list', rows, ['id','title','member','content','sendTime','reply','replyEmp','replyIp','replyTime']); }); }
function save(f) { ajax('question!save.do', form(f).replace(/[^&=]+=(&|$)/g, ''), function(r) { show(r); load(); }); }
document.getElementById('list').onclick = function(e) { var tr = e.target.closest('tr'); var a = rows[tr.rowIndex - 1]; if (!a || e.target.type == 'checkbox') return;
	var f = document.getElementById('f'); f.reset(); f = f.elements;
	for (var k in a) if (f['question.' + k]) f['question.' + k].value = String(a[k]).replace(/^(\d{4}-\d\d-\d\d) /, '$1T'); };
load();
</script>
</body></html>
