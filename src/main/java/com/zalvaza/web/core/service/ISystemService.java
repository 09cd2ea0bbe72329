package com.zalvaza.web.core.service;

import com.zalvaza.web.core.system.Role;
import com.zalvaza.web.core.system.User;

import java.util.List;

/**
 * Implementations also provide every IService operation, so one ISystemService reference covers
 * both.
 */
public interface ISystemService extends IService {
	public abstract User login(String userName,String password);
	public abstract User updatePassword(Long userId,String oldPassword,String newPassword);
	public abstract boolean hasPermission(Role role,String url);
	public abstract Object findParentModelsByUser(String uri,List<Long> roleIds,boolean haveSub);
	public abstract Object findParentModelsForIconByUser(String uri,List<Long> roleIds,boolean haveSub);
	public abstract String findModelByUser(String uri,List<Long> roleIds,Long permissionId,boolean haveHidden);
	public abstract String findModelForIconByUser(String uri,List<Long> roleIds,Long permissionId,boolean haveHidden);
	/**
	 * The four booleans are positional. Swapping two still compiles, so check their order at each
	 * call.
	 */
	public abstract String findAllModel(String uri,List<Long> roleIds,boolean allowParent,boolean occurChild,boolean haveDisabled,boolean haveCheckLeaf);
	public abstract void savePermission(Long roleId,String permiss,Integer flag);
	
	public abstract void undoTask(Long[] taskId);
	
	public abstract List<?> findSectors(Long userId);
	
	//修改用户机构信息
	public abstract void updateSector(Long userId,Long sectorId);
	public abstract String findModelTreeBy(boolean excludeMenuName, boolean haveHidden);
}
