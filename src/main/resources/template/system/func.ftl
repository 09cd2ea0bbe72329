<#-- 功能点 (func.do, type A); func1.ftl sets act to func1 (操作点, type B) -->
<#assign act = act!"func">
<!DOCTYPE html>
<html><head><title>${(act == "func")?string("功能点", "操作点")}</title><#include "/common.ftl"></head>
<body>
<div id="tree" style="float:left;margin-right:16px"></div>
<p>模块 <b id="prog">（请选择）</b></p>
<table id="list"></table>
<button onclick="ajax('${act}!delete.do', checked('list'), function(r) { show(r); load(); })">删除</button>
<div id="msg" class="msg"></div>
<form id="f" onsubmit="save(this);return false"><input type="hidden" name="fid">
<label>代码 <input name="fcode"></label><label>名称 <input name="fname"></label><button>保存</button> <button type="reset">新建</button></form>
<script>
var rows = [], pid = '';
function tree(ns) { var h = ''; for (var i = 0; i < ns.length; i++) h += '<li><a href="#" onclick="pick(' + ns[i].id + ', this.textContent);return false">' + ns[i].text + '</a>' + tree(ns[i].children || []) + '</li>'; return h ? '<ul>' + h + '</ul>' : ''; }
function pick(id, name) { pid = id; document.getElementById('prog').textContent = name; load(); }
function load() { ajax('${act}!query.do', 'limit=0&query.id=' + pid, function(r) { rows = r.items || []; fill('list', rows, ['id','code','name','type','program']); }); }
function save(f) {
	if (!pid) return show('请选择模块');
	var o = {code: f.fcode.value, name: f.fname.value};
	if (f.fid.value) o.id = f.fid.value;
	ajax('${act}!save.do', 'id=' + pid + '&jsons=' + encodeURIComponent(JSON.stringify({data: [o]})), function(r) { show(r); f.reset(); load(); });
}
document.getElementById('list').onclick = function(e) { var tr = e.target.closest('tr'); var a = rows[tr.rowIndex - 1]; if (!a || e.target.type == 'checkbox') return;
	var f = document.getElementById('f'); f.fid.value = a.id; f.fcode.value = a.code; f.fname.value = a.name; };
ajax('${act}!load.do', null, function(r) { document.getElementById('tree').innerHTML = tree(r); });
</script>
</body></html>
