<#include "/jsp.ftl">
<body>
<table id="list" border="1"></table>
<button onclick="var s = []; document.querySelectorAll('#list input:checked').forEach(function(b) { s.push('ids=' + b.value); }); del(s.join('&'))">删除</button>
<@form/>
<script>
function show() {
	var h = '<tr><th></th><th>' + cols.join('</th><th>') + '</th></tr>';
	for (var i = 0; i < rows.length; i++) h += '<tr onclick="edit(' + i + ')"><td><input type="checkbox" value="' + rows[i].id + '"></td><td>' + text(rows[i]).join('</td><td>') + '</td></tr>';
	document.getElementById('list').innerHTML = h;
}
load();
</script>
</body></html>
