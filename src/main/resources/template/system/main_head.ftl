<div><b>${title}</b> &nbsp; <a href="#" onclick="return edit()">${username}(${usercode})</a> | <a href="logout.${actionExtend}">退出</a></div>
<form id="pwd" style="display:none" onsubmit="return save()">
<input type="hidden" name="id"> <span id="who"></span>
<label>原密码 <input name="password" type="password"></label>
<label>新密码 <input name="password1" type="password"></label>
<label>确认 <input name="password2" type="password"></label>
<button>修改密码</button> <span id="msg" class="msg"></span>
</form>
<script>
function edit() {
	ajax('frame!loadUser.${actionExtend}', null, function(u) {
		var f = document.getElementById('pwd');
		f.elements['id'].value = u.id; document.getElementById('who').textContent = u.name + '(' + u.code + ')';
		f.style.display = '';
	});
	return false;
}
function save() {
	var f = document.getElementById('pwd'), e = f.elements;
	if (e.password1.value == '' || e.password1.value != e.password2.value) { show('两次输入的新密码不一致'); return false; }
	ajax('frame!updatePassword.${actionExtend}', form(f), function(r) {
		show(r.success ? '密码已修改' : r.message);
		if (r.success) f.reset();
	});
	return false;
}
</script>
