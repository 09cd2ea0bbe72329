<#include "/jsp.ftl">
<body>
<select id="list" onchange="if (this.value !== '') edit(this.value)"></select>
<button onclick="var f = document.getElementById('f'); del(f['${var}.id'].value ? 'ids=' + f['${var}.id'].value : '')">删除</button>
<@form/>
<script>
function show() {
	var h = '<option value="">新建</option>';
	for (var i = 0; i < rows.length; i++) h += '<option value="' + i + '">' + text(rows[i]).join(' ') + '</option>';
	document.getElementById('list').innerHTML = h;
}
load();
</script>
</body></html>
