/*
 * Struts action for the site configuration record, served from home/config.jsp or else from the
 * "content/config" template. executeQuery pages over every Config with no filter. executeSave
 * stores an icon and an optional banner upload on the bound config before saving it.
 */
package com.zalvaza.web.core.content.action;

import com.zalvaza.web.core.SystemJsonAction;
import com.zalvaza.web.core.content.Config;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.hibernate.criterion.DetachedCriteria;

@Namespace("")
@Results({ 
	 @Result(name = "success", location = "/home/config.jsp") 
})
public class ConfigManageAction extends SystemJsonAction {
	private static final long serialVersionUID = 9107610847716595429L;
	// 配置实体
	private Config config;

	public Config getConfig() {
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	/**
	 * 功能说明：执行动作入口
	 */
	@Override
	public String execute() {
		super.execute();

		// This page lives under /home, while the fallback template is under content.
		File file = new File(webPath + "/home/config.jsp");
		if (file.exists()) {
			return "success";
		}

		// 动态转成HTML文件
		Map<String, Object> root = new HashMap<String, Object>();
		super.response(root, "content/config");
		return null;
	}

	@Override
	protected void executeQuery() {
		DetachedCriteria dc = Config.getCriteriaQuery();
		pageInfo = service.findPageByCriteria(dc, pageInfo);
	}

	@Override
	protected Long executeSave() {
		if(config != null){
			config.setIcon(super.saveFile("picture",config.getIcon()));
			if (file != null && file.getFiles() != null) {
				// The banner image comes from the first uploaded file and is stored in the
				// "picture" location, the same as the icon.
				config.setBanner(super.saveFile("picture", file.getFiles()[0], file.getFilesFileName()[0], config.getBanner()));
			}
			config = (Config)service.saveOrUpdate(config);
			return config.getId();
		} 
		// Returns 0 rather than null when no config was bound.
		return 0l;
	}
	

	@Override
	protected Class<?> getEntityClass() {
		return Config.class;
	}
	
	@Override
	protected String getExclude(){
		return "users,perms,sites,logs,negotiates";
	}
}
