<!DOCTYPE html>
<html><head><title>文章管理</title><#include "/common.ftl"></head>
<body>
<form id="q" onsubmit="load();return false">栏目id <input name="query.id" size="4"> 标题 <input name="query.title">
 审核 <select name="query.audit"><option></option><option value="1">是</option><option value="0">否</option></select> <button>查询</button></form>
<table id="list"></table>
<button onclick="act('audit=1&','audit')">审核</button> <button onclick="act('audit=0&','audit')">取消审核</button>
<button onclick="act('stick=1&','stick')">置顶</button> <button onclick="act('stick=0&','stick')">取消置顶</button> <button onclick="act('','delete')">删除</button>
<div id="msg" class="msg"></div>
<form id="f" onsubmit="save(this,'save');return false"><input type="hidden" name="article.id"><input type="hidden" name="article.icon"><input type="hidden" name="article.affix"><input type="hidden" name="article.stickTime"><input type="hidden" name="article.auditTime"><input type="hidden" name="article.auditUser">
<label>标题 <input name="article.title"></label><label>短标题 <input name="article.showTitle"></label><label>栏目id <input name="article.sector.id" size="4"></label>
<label>作者 <input name="article.author"></label><label>出处 <input name="article.orgin"></label><label>颜色 <input name="article.color" size="6"></label>
<label>链接 <input name="article.link"></label><label>关键字 <input name="article.keywords"></label><label>搜索词 <input name="article.seowords"></label>
<label>审核 <select name="article.audit"><option value="0">否</option><option value="1">是</option></select></label><br>
<label>摘要 <input name="article.summary" size="60"></label><br><label>内容 <textarea name="article.content" cols="60"></textarea></label><br>
<label>图标 <input type="file" name="file.file"></label><label>附件 <input type="file" name="file.files"></label>
<button>保存</button> <button type="reset">新建</button></form>
<form id="r" onsubmit="save(this,'recommend');return false"><b>推荐选中文章</b> <input type="hidden" name="sa.recommId">
<label>标题 <input name="sa.title"></label><label>栏目id <input name="sa.sector" size="4"></label><label>链接 <input name="sa.link"></label>
<label>摘要 <input name="sa.summary"></label><label>排序 <input name="sa.sort" size="4"></label><label>图标 <input type="file" name="file.file"></label><button>推荐</button></form>
<script>
var rows = [];
function load() { ajax('article!query.do', form(document.getElementById('q')), function(r) { rows = r.items || []; fill('list', rows, ['id','title','author','audit','issueTime','stickTime','icon','affix']); }); }
function act(p, m) { ajax('article!' + m + '.do', p + checked('list'), function(r) { show(r); load(); }); }
function save(f, m) { var d = new FormData(); new FormData(f).forEach(function(v, k) { if (v !== '' && !(v instanceof File && !v.name)) d.append(k, v); });
	ajax('article!' + m + '.do', d, function(r) { show(r); load(); }); }
document.getElementById('list').onclick = function(e) { var tr = e.target.closest('tr'); var a = rows[tr.rowIndex - 1]; if (!a || e.target.type == 'checkbox') return;
	var f = document.getElementById('f'); f.reset(); f = f.elements;
	for (var k in a) if (f['article.' + k] && typeof a[k] != 'object') f['article.' + k].value = String(a[k]).replace(/^(\d{4}-\d\d-\d\d) /, '$1T');
	f['article.sector.id'].value = a.sector ? a.sector.id : '';
	var r = document.getElementById('r').elements; r['sa.recommId'].value = a.id; r['sa.title'].value = a.title; r['sa.sector'].value = f['article.sector.id'].value; };
load();
</script>
</body></html>
