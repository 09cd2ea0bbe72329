<html><head><#include "/common.ftl"><title>已办任务</title></head><body>
<h3>已办任务</h3>
<table id="list"></table>
<script>
ajax('tasked!query.do', null, function(r) { fill('list', r.items, ['id', 'processName', 'bussId', 'sponsor', 'handlerUser', 'handlerDate']); });
</script>
</body></html>
