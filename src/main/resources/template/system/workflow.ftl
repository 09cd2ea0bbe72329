<html><head><#include "/common.ftl"><title>流程设计</title></head><body>
<h3>流程设计</h3>
<select id="prog" onchange="pick()"></select>
<button onclick="ajax('flow!save.do', 'id=' + prog.value + '&xml=' + encodeURIComponent(xml.value.replace(/>\s+</g, '><').trim()), show)">保存</button>
<span id="msg" class="msg"></span><br>
<textarea id="xml" rows="16" cols="120" placeholder="mxGraphModel/root/mxCell: Object name start allowFinsh listener, Array as=depts of Object deptName userId userName; edges: Object type to"></textarea>
<p>操作: <span id="fields"></span></p>
<p>部门: <span id="depts"></span></p>
<table id="users"></table>
<script>
/* the flow actions answer JavaScript object text, not strict JSON */
function js(r) { return typeof r == 'string' ? eval('(' + r + ')') : r; }
var flows = {};
ajax('flow!loadFlow.do', null, function(r) {
	js(r).forEach(function(p) { flows[p.id] = p.flows; });
	ajax('flow!loadBusiness.do', null, function(r) {
		prog.innerHTML = js(r).items.map(function(p) { return '<option value="' + p.id + '">' + p.code + ' ' + p.name + '</option>'; }).join('');
		pick();
	});
});
function pick() {
	xml.value = flows[prog.value] && flows[prog.value] != 'null' ? flows[prog.value] : '';
	ajax('flow!loadField.do?id=' + prog.value, null, function(r) { fields.textContent = js(r).map(function(f) { return f.code + ' ' + f.name; }).join(', '); });
}
function tree(ns) { return (ns || []).map(function(n) { return '<a href="#" onclick="users1(' + n.id + ')">' + n.text + '</a> ' + tree(n.children); }).join(''); }
function users1(id) { ajax('flow!loadUser.do?id=' + id, null, function(r) { fill('users', js(r).items, ['id', 'code', 'name']); }); }
ajax('flow!loadDept.do', null, function(r) { depts.innerHTML = tree(js(r)); });
</script>
</body></html>
