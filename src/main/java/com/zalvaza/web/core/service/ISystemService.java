/*
 * Extends the general service with account and access operations: login, password change, role
 * permission checks, module and menu trees built from a role-id list, permission saving, task undo
 * and sector lookups. An implementation must supply all of these and every IService method, so one
 * reference covers both generic and system calls.
 */
package com.zalvaza.web.core.service;

import com.zalvaza.web.core.system.Role;
import com.zalvaza.web.core.system.User;

import java.util.List;

public interface ISystemService extends IService {
	public abstract User login(String userName,String password);
	public abstract User updatePassword(Long userId,String oldPassword,String newPassword);
	public abstract boolean hasPermission(Role role,String url);
	/**
	 * Both parent-model lookups return Object and take a json flag, so callers cast the result
	 * themselves.
	 */
	public abstract Object findParentModelsByUser(String codes,List<Long> roleIds,boolean json);
	public abstract Object findParentModelsForIconByUser(String codes,List<Long> roleIds,boolean json);
	public abstract String findModelByUser(String codes,List<Long> roleIds,Long progId,boolean haveHidden);
	public abstract String findModelForIconByUser(String codes,List<Long> roleIds,Long progId,boolean haveHidden);
	public abstract String findAllModel(String codes,List<Long> roleIds,boolean checked,boolean showFunc,boolean showAll,boolean isExpand);
	public abstract void savePermission(Long roleId,String xml,Integer hasData);
	
	/**
	 * Takes a plain Long array rather than varargs, so even one id must be wrapped in an array.
	 */
	public abstract void undoTask(Long[] taskId);
	
	public abstract List<?> findSectors(Long parentId);
	
	//修改用户机构信息
	public abstract void updateSector(Long id,Long parent);
	public abstract String findModelTreeBy(boolean excludeMenuName, boolean haveHidden);
}
