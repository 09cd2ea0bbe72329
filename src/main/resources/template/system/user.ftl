<!DOCTYPE html>
<html><head><title>用户管理</title><#include "/common.ftl"></head>
<body>
<form id="q" onsubmit="query();return false">代码 <input name="query.code"> 名称 <input name="query.name">
 排序 <select name="sort"><option value=""></option><option value='[{"property":"organName","direction":"ASC"}]'>机构</option><option value='[{"property":"roleName","direction":"ASC"}]'>角色</option></select>
 第 <input name="page" value="1" size="2"> 页 <input type="hidden" name="limit" value="20">
 <button>查询</button> <button type="button" onclick="del()">删除</button> <span id="total"></span></form>
<table id="list"></table>
<form id="f" onsubmit="save();return false">
<input type="hidden" name="user.id"><input type="hidden" name="user.password"><input type="hidden" name="organIds">
<label>代码 <input name="user.code"></label><label>名称 <input name="user.name"></label>
<label>状态 <select name="user.status"><option value="1">正常</option><option value="0">锁定</option></select></label>
<label>角色 <select name="user.role.id" id="role"><option value=""></option></select></label>
<label>密码 <input type="password" name="password1"></label>
<div id="organs">机构 </div><button>保存</button> <button type="reset">新建</button></form>
<form id="p" onsubmit="ajax('user!savePassword.do', form(this), show);return false">修改密码：
<label>代码 <input name="user.code"></label><label>名称 <input name="user.name"></label>
<label>原密码 <input type="password" name="user.password"></label><label>新密码 <input type="password" name="password1"></label><button>确定</button></form>
<div id="msg" class="msg"></div>
<script>
var rows = [], f = document.getElementById('f');
function query() {
	ajax('user!query.do', form(document.getElementById('q')), function(r) {
		rows = r.items || [];
		fill('list', rows, ['code', 'name', 'status', 'roleName', 'organName']);
		document.getElementById('total').textContent = '共 ' + r.results + ' 条';
	});
}
function save() {
	var o = [], b = document.querySelectorAll('#organs input:checked');
	for (var i = 0; i < b.length; i++) o.push(b[i].value);
	f.elements['organIds'].value = o.join(',');
	ajax('user!save.do', form(f), function(r) { show(r); query(); });
}
function del() { ajax('user!delete.do', checked('list'), function(r) { show(r); query(); }); }
document.getElementById('list').onclick = function(e) {
	var tr = e.target.parentNode, r = rows[tr.rowIndex - 1];
	if (e.target.tagName != 'TD' || !r) return;
	f.reset();
	f.elements['user.id'].value = r.id; f.elements['user.code'].value = r.code; f.elements['user.name'].value = r.name;
	f.elements['user.status'].value = r.status; f.elements['user.password'].value = r.password;
	var opts = document.getElementById('role').options;
	for (var i = 0; i < opts.length; i++) opts[i].selected = opts[i].text == r.roleName;
	var ids = ',' + r.organIds + ',', b = document.querySelectorAll('#organs input');
	for (var i = 0; i < b.length; i++) b[i].checked = ids.indexOf(',' + b[i].value + ',') >= 0;
};
f.onreset = function() { f.elements['user.id'].value = ''; f.elements['user.password'].value = ''; };
ajax('role!findRole.do', null, function(r) {
	for (var i = 0; i < r.items.length; i++) document.getElementById('role').add(new Option(r.items[i].name, r.items[i].id));
});
ajax('organ!loadForCombox.do', null, function(r) {
	var h = '';
	for (var i = 0; i < r.items.length; i++) h += '<label><input type="checkbox" value="' + r.items[i].id + '">' + r.items[i].name + '</label>';
	document.getElementById('organs').innerHTML += h;
});
query();
</script>
</body></html>
