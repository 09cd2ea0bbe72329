<!DOCTYPE html>
<html><head><title>${title}</title><#include "/common.ftl">
<script>if (top != self) top.location = 'manager.${actionExtend}';</script>
</head><body>
<h3>${title}</h3>
<form id="f" onsubmit="return check()">
<label>用户名 <input name="username"></label><br>
<label>密码 <input name="password" type="password"></label><br>
<label>验证码 <input name="image" size="4"></label>
<img id="code" src="verifycode.${actionExtend}" title="看不清，换一张" onclick="this.src='verifycode.${actionExtend}?'+new Date().getTime()"><br>
<button>登录</button> <span id="msg" class="msg"></span>
</form>
<script>
var msgs = {validate: '验证码错误', errorUserPassword: '用户名或密码错误', locked: '用户已被锁定', timeout: '会话已超时，请重新输入验证码'};
function check() {
	ajax('manager!check.${actionExtend}', form(document.getElementById('f')), function(r) {
		if (r.success) { location = 'frame.${actionExtend}'; return; }
		show(msgs[r.message] || r.message);
		document.getElementById('code').click();
	});
	return false;
}
</script>
</body></html>
