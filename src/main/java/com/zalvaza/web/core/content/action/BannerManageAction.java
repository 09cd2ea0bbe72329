/*
 * Struts action for managing banners, following the same pattern as the article action. execute
 * serves banner.jsp or the "content/banner" template, and the bound banner, query and sa fields
 * feed the executeQuery, executeSave and recommend overrides. Saving stores the banner's picture
 * before persisting it; recommend records the submitted ContentRecommend with type '9' and the
 * current time.
 */
package com.zalvaza.web.core.content.action;

import com.zalvaza.web.core.SystemJsonAction;
import com.zalvaza.web.core.content.Banner;
import com.zalvaza.web.core.content.ContentRecommend;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.hibernate.criterion.DetachedCriteria;

/**
 * 功能说明:广告管理控制器<br/>
 */
@Namespace("")
@Results({ 
	 @Result(name = "success", location = "/content/banner.jsp") 
})
public class BannerManageAction extends SystemJsonAction {
	private static final long serialVersionUID = 9107610847716595429L;
	// 广告实体
	private Banner banner;
	// 广告查询实体
	private Banner query;
	// 广告推荐
	private ContentRecommend sa;

	public Banner getBanner() {
		return banner;
	}

	public void setBanner(Banner banner) {
		this.banner = banner;
	}

	public Banner getQuery() {
		return query;
	}

	public void setQuery(Banner query) {
		this.query = query;
	}
	

	public ContentRecommend getSa() {
		return sa;
	}

	public void setSa(ContentRecommend sa) {
		this.sa = sa;
	}

	/**
	 * 功能说明：执行动作入口
	 */
	@Override
	public String execute() {
		super.execute();

		// When the JSP is missing, the page is rendered from the template and null is returned, so
		// no Struts result follows.
		File file = new File(webPath + "/content/banner.jsp");
		if (file.exists()) {
			return "success";
		}

		// 动态转成HTML文件
		Map<String, Object> root = new HashMap<String, Object>();
		super.response(root, "content/banner");
		return null;
	}

	@Override
	protected void executeQuery() {
		DetachedCriteria dc = Banner.getCriteriaQuery(query);
		// No default ordering is applied here, unlike the article list; pageInfo is passed on as
		// sent.
		pageInfo = service.findPageByCriteria(dc, pageInfo);
	}
	

	@Override
	protected Class<?> getEntityClass() {
		return Banner.class;
	}

	@Override
	protected Long executeSave() {
		if (banner != null) {
			// The stored icon value is replaced by whatever saveFile returns for the "picture"
			// upload.
			banner.setIcon(super.saveFile("picture", banner.getIcon()));
			banner = (Banner) service.saveOrUpdate(banner);
			return banner.getId();
		}
		// null means no banner was bound to the request.
		return null;
	}

	/**
	 * 推荐广告
	 */
	@Override
	public void recommend(){
		try{
			sa.setIcon(super.saveFile("picture", sa.getIcon()));
			sa.setRecommType('9');
			Date nowDate = new Date();
			sa.setRecommDate(nowDate);
			sa.setStickTime(nowDate);
			service.saveOrUpdate(sa);
			super.response(true, "message: 'ok'");
		}catch(Exception e){
			// Any exception, including one from a missing sa, is answered through response(e)
			// instead of the ok message.
			super.response(e);
		}
	}
	
	@Override
	protected String getExclude(){
		return "articles,recomms,banners,products,banners";
	}
}
