<html><head><#include "/common.ftl"><title>待办任务</title></head><body>
<h3>待办任务</h3>
<button onclick="ajax('task!undo.do', checked('list'), function(r) { show(r); load(); })">撤回</button>
<span id="msg" class="msg"></span>
<table id="list"></table>
<script>
function load() { ajax('task!query.do', null, function(r) { fill('list', r.items, ['id', 'processName', 'bussId', 'sponsor', 'sponsorDate']); }); }
load();
</script>
</body></html>
