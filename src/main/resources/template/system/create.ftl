<html><head><#include "/common.ftl"><title>发起流程</title></head><body>
<h3>发起流程</h3>
<button onclick="var c = checked('list'); if (c) location = 'create!addTask.do?programId=' + c.split('&')[0].substring(4)">填单</button>
<table id="list"></table>
<script>
ajax('create!query.do', null, function(r) { fill('list', r.items, ['code', 'name']); });
</script>
</body></html>
