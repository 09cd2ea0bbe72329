<!DOCTYPE html>
<html><head><title>横幅管理</title><#include "/common.ftl"></head>
<body>
<form id="q" onsubmit="load();return false">名称 <input name="query.name"> <button>查询</button></form>
<table id="list"></table>
<button onclick="ajax('banner!delete.do', checked('list'), function(r) { show(r); load(); })">删除</button>
<div id="msg" class="msg"></div>
<form id="f" onsubmit="save(this,'save');return false"><input type="hidden" name="banner.id"><input type="hidden" name="banner.icon">
<label>名称 <input name="banner.name"></label><label>链接 <input name="banner.link"></label><label>排序 <input name="banner.sort" size="4"></label>
<label>图片 <input type="file" name="file.file"></label><button>保存</button> <button type="reset">新建</button></form>
<form id="r" onsubmit="save(this,'recommend');return false"><b>推荐选中横幅</b> <input type="hidden" name="sa.recommId">
<label>标题 <input name="sa.title"></label><label>链接 <input name="sa.link"></label><label>排序 <input name="sa.sort" size="4"></label>
<label>图片 <input type="file" name="file.file"></label><button>推荐</button></form>
<script>
var rows = [];
function load() { ajax('banner!query.do', form(document.getElementById('q')), function(r) { rows = r.items || []; fill('list', rows, ['id','name','link','sort','icon']); }); }
function save(f, m) { var d = new FormData(); new FormData(f).forEach(function(v, k) { if (v !== '' && !(v instanceof File && !v.name)) d.append(k, v); });
	ajax('banner!' + m + '.do', d, function(r) { show(r); load(); }); }
document.getElementById('list').onclick = function(e) { var tr = e.target.closest('tr'); var a = rows[tr.rowIndex - 1]; if (!a || e.target.type == 'checkbox') return;
	var f = document.getElementById('f'); f.reset(); f = f.elements;
	for (var k in a) if (f['banner.' + k]) f['banner.' + k].value = a[k];
	var r = document.getElementById('r').elements; r['sa.recommId'].value = a.id; r['sa.title'].value = a.name; r['sa.link'].value = a.link; };
load();
</script>
</body></html>
