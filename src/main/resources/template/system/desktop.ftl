<!DOCTYPE html>
<html><head><title>桌面</title><#include "/common.ftl"></head><body>
<h3>桌面</h3>
<p id="msg"></p>
<script>show('欢迎，' + (user.name || '') + '！请从左侧菜单打开模块。');</script>
</body></html>
