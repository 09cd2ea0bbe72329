<#include "/jsp.ftl">
<body>
<div id="list"></div>
<@form/>
<script>
function tree(parent) {
	var h = '';
	for (var i = 0; i < rows.length; i++) if ((rows[i].parent || 0) == parent && rows[i].id != parent)
		h += '<li><a href="#" onclick="edit(' + i + ');return false">' + text(rows[i]).join(' ') + '</a> <a href="#" onclick="del(\'ids=' + rows[i].id + '\');return false">删除</a>' + tree(rows[i].id) + '</li>';
	return h ? '<ul>' + h + '</ul>' : '';
}
function show() { document.getElementById('list').innerHTML = tree(0); }
load();
</script>
</body></html>
