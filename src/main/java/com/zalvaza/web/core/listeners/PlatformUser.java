/*
 * In-memory registry of online members, keyed by token and shared through the servlet context.
 * addUser registers a member, and every lookup or setter finds its entry by comparing each key
 * with equals. When the token is absent, lookups return null, 0 or an empty string. The setters
 * change the stored member objects in place.
 */
package com.zalvaza.web.core.listeners;

import com.zalvaza.web.core.bean.BaseMember;

import java.util.HashMap;
import java.util.Map;

public class PlatformUser {
	/**
	 * setUsers replaces this map outright, so entries registered earlier are dropped.
	 */
	private Map<String, BaseMember> users = new HashMap<String, BaseMember>();

	public Map<String, BaseMember> getUsers() {
		return users;
	}

	public void setUsers(Map<String, BaseMember> users) {
		this.users = users;
	}
	
	/**
	 * 根据用户toKen添加上线用户
	 * @param member
	 */
	public void addUser(BaseMember member){
		boolean found = false;
		for(String key: users.keySet()){
			if(key.equals(member.getToKen())){
				found = true;
				break;
			}
		}
		// A token that is already present keeps its first member object; a later member with the
		// same token is not stored.
		if(!found){
			users.put(member.getToKen(), member);
		}
	}
	
	/**
	 * 根据用户的toKen获取用户信息
	 * @param toKen
	 */
	public BaseMember getUser(String toKen){
		BaseMember member = null;
		for(String key: users.keySet()){
			if(key.equals(toKen)){
				member = users.get(key);
				break;
			}
		}
		return member;
	}
	
	/**
	 * 根据用户的toKen获取用户的Id
	 * @param toKen
	 */
	public Long getUserId(String toKen){
		Long memberId = 0L;
		// Map keys are unique, so at most one entry matches; the result is that entry's id, or 0
		// for an unknown or null token.
		for(String key: users.keySet()){
			if(key.equals(toKen)){
				memberId = users.get(key).getId();
			}
		}
		return memberId;
	}
	
	/**
	 * 根据用户的toKen获取用户的role
	 * @param toKen
	 */
	public String getRole(String toKen){
		String role = "";
		for(String key: users.keySet()){
			if(key.equals(toKen)){
				role = users.get(key).getRole();
			}
		}
		return role;
	}
	
	/**
	 * 根据用户的toKen获取用户的coachName
	 * @param toKen
	 */
	public String getCoach(String toKen){
		String coachName = "";
		for(String key: users.keySet()){
			if(key.equals(toKen)){
				coachName = users.get(key).getCoachName();
			}
		}
		return coachName;
	}
	
	/**
	 * 根据用户toKen，设置实时定位
	 * @param toKen
	 */
	public void setLnglat(String toKen,Double lng,Double lat,String city){
		for(String key: users.keySet()){
			if(key.equals(toKen)){
				users.get(key).setCity(city);
				users.get(key).setLongitude(lng);
				users.get(key).setLatitude(lat);
				break;
			}
		}
	}
	
	/**
	 * 根据用户Toke更新用户的百度信息
	 * @param toKen
	 * @param userId
	 * @param chennelId
	 * @param termType
	 */
	public void setBaiduInfo(String toKen,String userId,Long chennelId,Integer termType){
		BaseMember member = getUser(toKen);
		// An unknown token leaves every member unchanged.
		if(member != null){
			member.setUserId(userId);
			member.setChannelId(chennelId);
			member.setTermType(termType);
		}
	}
}
