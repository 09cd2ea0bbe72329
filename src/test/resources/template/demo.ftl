<html><head><meta charset="UTF-8"></head><body>
<p>${demo.title!} status ${demo.status!} note ${demo.note!}</p>
<#list signs?keys as k><p>${k}:<#list signs[k] as t> ${t.handlerUser!}(${t.status})</#list></p></#list>
<form method="post" action="demo!save.do"><input name="demo.title" value="${demo.title!}">
<input type="hidden" name="task.program.id" value="${task.program.id?c}">
<#if task.bussId??><input type="hidden" name="task.bussId" value="${task.bussId?c}"></#if><button>save</button></form>
</body></html>
