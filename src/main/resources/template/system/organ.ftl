<!DOCTYPE html>
<html><head><title>组织机构</title><#include "/common.ftl"></head>
<body>
<button onclick="query()">刷新</button> <button onclick="del()">删除（连同下级）</button>
<table id="list"></table>
<form id="f" onsubmit="save();return false"><input type="hidden" name="organ.id">
<label>上级 <select name="organ.parent" id="parent"></select></label>
<label>代码 <input name="organ.code"></label><label>名称 <input name="organ.name"></label>
<label>电话 <input name="organ.tell"></label><label>传真 <input name="organ.fax"></label>
<label>联系人 <input name="organ.clerk"></label><label>法定代表人 <input name="organ.prinical"></label>
<label>地址 <input name="organ.address"></label><label>邮编 <input name="organ.zipCode"></label>
<label>开户银行 <input name="organ.openBank"></label><label>银行账号 <input name="organ.bankAccount"></label><label>经费 <input name="organ.workfund"></label><label>证书 <input name="organ.certificate"></label>
<button>保存</button> <button type="reset">新建</button></form>
<div id="msg" class="msg"></div>
<script>
var rows = [], f = document.getElementById('f');
/* the tree from !query, flattened with indented names */
function flat(nodes, pre) {
	for (var i = 0; i < (nodes || []).length; i++) {
		var n = nodes[i];
		n.name = pre + n.name;
		rows.push(n);
		flat(n.children, pre + '　　');
	}
}
function query() {
	ajax('organ!query.do', null, function(r) { rows = []; flat(r, ''); fill('list', rows, ['code', 'name', 'tell', 'clerk', 'address']); });
	ajax('organ!loadForCombox.do', null, function(r) {
		var s = document.getElementById('parent');
		s.innerHTML = '<option value="0">（无）</option>';
		for (var i = 0; i < r.items.length; i++) s.add(new Option(r.items[i].name, r.items[i].id));
	});
}
function save() { ajax('organ!save.do', form(f), function(r) { show(r); query(); }); }
function del() { ajax('organ!delete.do', checked('list'), function(r) { show(r); query(); }); }
f.onreset = function() { f.elements['organ.id'].value = ''; };
document.getElementById('list').onclick = function(e) {
	var tr = e.target.parentNode, r = rows[tr.rowIndex - 1];
	if (e.target.tagName != 'TD' || !r) return;
	ajax('organ!edit.do?id=' + r.id, null, function(x) {
		var o = x.items[0];
		for (var k in o) if (f.elements['organ.' + k]) f.elements['organ.' + k].value = o[k] == null ? '' : o[k];
	});
};
query();
</script>
</body></html>
