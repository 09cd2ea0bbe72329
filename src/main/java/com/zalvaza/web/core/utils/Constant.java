package com.zalvaza.web.core.utils;

/**
 * classname: Constant
 */
public interface Constant {
	
	// verify code in session
	public static final String VERIFY_CODE="verifyCode";

	// login user
	public static final String LOGIN_USER="loginUser";

	// login user's role permissions
	public static final String LOGIN_USER_PERM="rolePerm";
	
	//login member in client
	public static final String LOGIN_MEMBER="loginMember";
	
	//login user's role
	public static final String LOGIN_ROLE="loginRole";
	
	// login user's extra data
	public static final String LOGIN_USER_DATA="loginUserData";
	
	//delete operative information of user
	public static final String DEL_OPER="DEL.OPER.INFO";
	
	//edit operative information of user;
	public static final String EDIT_OPER="EDIT.OPER.INFO";
	
	//add operative information of user;
	public static final String ADD_OPER="ADD.OPER.INFO";
	
	//login operative information of user
	public static final String LOGIN_OPER="LOGIN.OPER.INFO";
	
	//loginout operative information of user
	public static final String LOGOUT_OPER="LOGOUT.OPER.INFO";
	
	//no start 
	public static final String FLOW_STATUS_NOTHING="0";
	
	//running
	public static final String FLOW_STATUS_RUNNING="1";
	
	//finish
	public static final String FLOW_STATUS_FINSH="2";
	
	//final finish
	public static final String FLOW_STATUS_FINAL="3";
	
	// system affix path
	public static final String SYSTEM_AFFIX_PATH="affix";
	
	// 超级管理员的角色编号 
	public static final Long ADMIN_ROLE_ID = 1L;
	
	//InOut
	public static final Integer FLOW_PROCESS_INOUT = 0 ; 
	//In
	public static final Integer FLOW_PROCESS_IN = 1;
	//Out
	public static final Integer FLOW_PROCESS_OUT = 2;
	//FINAL
	public static final Integer FLOW_PROCESS_FINAL = 3;
}
