<!DOCTYPE html>
<html><head><title>${title}</title><#include "/common.ftl">
<style>#menu{float:left;width:180px} #menu ul{margin:0 0 6px;padding-left:16px} #main{border:1px solid #bbb;width:calc(100% - 200px);height:85vh}</style>
</head><body>
${header!content}
<div id="menu"></div>
<iframe id="main" name="main" src="desktop.${actionExtend}"></iframe>
<script>
<#-- models: top-level modules (text style: tree panels with store.proxy.url, icon style: listUrl); children from frame!load -->
var ext = '${actionExtend}', models = ${models!"[]"};
function tree(rows) {
	var h = '<ul>';
	for (var i = 0; i < rows.length; i++) {
		var c = rows[i], t = c.text || c.name;
		h += '<li>' + (c.children ? t + tree(c.children) : c.limit == '0' ? t
			: '<a target="main" href="' + c.code + '.' + ext + '?programId=' + c.id + '">' + t + '</a>') + '</li>';
	}
	return h + '</ul>';
}
for (var i = 0; i < models.length; i++) (function(m) {
	var d = document.createElement('div');
	d.innerHTML = '<b>' + m.title + '</b>';
	document.getElementById('menu').appendChild(d);
	ajax(m.store ? m.store.proxy.url : m.listUrl, null, function(r) { d.innerHTML += tree(r); });
})(models[i]);
</script>
</body></html>
