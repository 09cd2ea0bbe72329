<#-- Shared head of the back-office pages: plain style and a few script helpers. -->
<meta charset="UTF-8">
<style>
body{font:13px sans-serif;margin:8px} table{border-collapse:collapse;margin:6px 0} td,th{border:1px solid #bbb;padding:2px 6px}
form label{display:inline-block;margin:2px 8px 2px 0} .msg{color:#a00}
</style>
<script>
var user = ${user!"{}"};
/* GET (data null) or POST of a form-encoded string or a FormData; cb gets the parsed JSON, or the text. */
function ajax(url, data, cb) {
	var x = new XMLHttpRequest();
	x.open(data == null ? 'GET' : 'POST', url);
	x.setRequestHeader('X-Requested-With', 'XMLHttpRequest');
	if (typeof data == 'string') x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
	x.onload = function() {
		if (x.getResponseHeader('sessionstatus') == 'timeout') { top.location = 'manager.do'; return; }
		var r = x.responseText;
		try { r = JSON.parse(r); } catch (e) {}
		if (cb) cb(r);
	};
	x.send(data);
}
/* Fills table#id with rows (objects) under the given columns; each row gets a check box with its id. */
function fill(id, rows, cols) {
	var h = '<tr><th></th>';
	for (var i = 0; i < cols.length; i++) h += '<th>' + cols[i] + '</th>';
	h += '</tr>';
	for (var r = 0; r < (rows || []).length; r++) {
		h += '<tr><td><input type="checkbox" name="ids" value="' + rows[r].id + '"></td>';
		for (var c = 0; c < cols.length; c++) {
			var v = rows[r][cols[c]];
			h += '<td>' + (v == null ? '' : String(v).replace(/</g, '&lt;')) + '</td>';
		}
		h += '</tr>';
	}
	document.getElementById(id).innerHTML = h;
}
/* ids=1&ids=2 of the checked boxes of table#id */
function checked(id) {
	var s = [], b = document.querySelectorAll('#' + id + ' input[name=ids]:checked');
	for (var i = 0; i < b.length; i++) s.push('ids=' + b[i].value);
	return s.join('&');
}
function form(f) { return new URLSearchParams(new FormData(f)).toString(); }
function show(r) { document.getElementById('msg').textContent = typeof r == 'string' ? r : JSON.stringify(r); }
</script>
