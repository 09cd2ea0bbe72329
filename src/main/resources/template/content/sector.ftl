<!DOCTYPE html>
<html><head><title>栏目管理</title><#include "/common.ftl"></head>
<body>
<select id="m" onchange="load()"><option value="loadAll">全部</option><option value="loads">信息栏目(去掉E,F,G)</option><option value="loadRecomm">推荐栏目(去掉A-D)</option></select>
<div id="tree"></div>
<button onclick="ajax('sector!delete.do', checked('tree'), function(r) { show(r); load(); })">删除</button>
<div id="msg" class="msg"></div>
<form id="f" onsubmit="save(this);return false"><input type="hidden" name="sector.id"><input type="hidden" name="sector.icon">
<label>代码 <input name="sector.code"></label><label>名称 <input name="sector.name"></label><label>类型 <select name="sector.type"><option>A</option><option>B</option><option>C</option><option>D</option><option>E</option><option>F</option><option>G</option></select></label>
<label>上级id <input name="sector.parent.id" size="4"></label><label>排序 <input name="sector.sort" size="4"></label><label>图标 <input type="file" name="file.file"></label>
<button>保存</button> <button type="reset">新建</button></form>
<form onsubmit="ajax('sector!move.do', form(this), function(r) { load(); });return false"><b>移动</b> <label>栏目id <input name="id" size="4"></label><label>到上级id <input name="parent" size="4"></label><button>移动</button></form>
<form onsubmit="ajax('sector!loadByType.do', form(this), function(r) { fill('byType', r, ['id','text','leaf']); });return false"><b>按上级或类型</b>
<label>上级id <input name="id" size="4"></label><label>类型 <input name="type" size="2"></label><button>查询</button></form><table id="byType"></table>
<script>
function tree(ns) { var h = '<ul>'; for (var i = 0; i < ns.length; i++) h += '<li><input type="checkbox" name="ids" value="' + ns[i].id + '"> <a href="#" onclick="edit(' + ns[i].id + ');return false">'
	+ ns[i].id + ' ' + String(ns[i].text).replace(/</g, '&lt;') + '</a>' + (ns[i].children ? tree(ns[i].children) : '') + '</li>'; return h + '</ul>'; }
function load() { ajax('sector!' + document.getElementById('m').value + '.do', null, function(r) { document.getElementById('tree').innerHTML = tree(r); }); }
function save(f) { var d = new FormData(); new FormData(f).forEach(function(v, k) { if (v !== '' && !(v instanceof File && !v.name)) d.append(k, v); });
	ajax('sector!save.do', d, function(r) { show(r); load(); }); }
function edit(id) { ajax('sector!edit.do?id=' + id, null, function(r) { var a = r.items[0], f = document.getElementById('f'); f.reset(); f = f.elements;
	for (var k in a) if (f['sector.' + k] && typeof a[k] != 'object') f['sector.' + k].value = a[k];
	f['sector.parent.id'].value = a.parent ? a.parent.id : ''; }); }
load();
</script>
</body></html>
