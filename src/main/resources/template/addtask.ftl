<html><head><#include "/common.ftl"><title>${title}</title></head><body>
<h3>${title}</h3>
<iframe src="${code}!edit.do?task.program.id=${programId?c}&task.process=${current?c}" style="width:100%;height:80%;border:0"></iframe>
</body></html>
