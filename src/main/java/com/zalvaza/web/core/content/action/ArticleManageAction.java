/*
 * Struts action for managing articles. execute serves the article page, from the JSP when it
 * exists under webPath or else from a template rendered through the base class. The bound article,
 * query and sa fields carry request data into executeQuery, executeSave and recommend, which
 * override SystemJsonAction methods. Saving stores uploaded files before persisting the article,
 * and recommend saves the submitted ContentRecommend.
 */
package com.zalvaza.web.core.content.action;

import com.zalvaza.web.core.SystemJsonAction;
import com.zalvaza.web.core.content.Article;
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
 * 功能说明:文章管理控制器<br/>
 */
@Namespace("")
@Results({ 
	 @Result(name = "success", location = "/content/article.jsp") 
})
public class ArticleManageAction extends SystemJsonAction {
	private static final long serialVersionUID = 9107610847716595429L;
	// 文章实体
	private Article article;
	// 文章查询实体
	private Article query;
	// 文章推荐
	private ContentRecommend sa;

	public Article getArticle() {
		return article;
	}

	public void setArticle(Article article) {
		this.article = article;
	}

	public Article getQuery() {
		return query;
	}

	public void setQuery(Article query) {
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

		// The JSP is preferred; the "content/article" template is used only when the JSP is
		// missing, and returning null then leaves Struts with no result to forward to.
		File file = new File(webPath + "/content/article.jsp");
		if (file.exists()) {
			return "success";
		}

		// 动态转成HTML文件
		Map<String, Object> root = new HashMap<String, Object>();
		super.response(root, "content/article");
		return null;
	}

	@Override
	protected void executeQuery() {
		DetachedCriteria dc = Article.getCriteriaQuery(query);
		// Ordering defaults to newest issueTime first only when the client sent no order.
		if (pageInfo.getOrder() == null) {
			pageInfo.setOrder("issueTime");
			pageInfo.setOrderFlag("desc");
		}
		pageInfo = service.findPageByCriteria(dc, pageInfo, 1);
	}
	

	@Override
	protected Class<?> getEntityClass() {
		return Article.class;
	}

	@Override
	protected Long executeSave() {
		if (article != null) {
			article.setIcon(super.saveFile("picture", article.getIcon()));
			// Only the first uploaded file becomes the affix; any further files in the upload are
			// ignored.
			if (file != null && file.getFiles() != null) {
				article.setAffix(super.saveFile("affix", file.getFiles()[0],
						file.getFilesFileName()[0], article.getAffix()));
			}
			// issueTime is reset on every save, so updating an article also moves it to the top of
			// the default ordering.
			article.setIssueTime(new Date());
			article = (Article) service.saveOrUpdate(article);
			return article.getId();
		}
		// null means no article was bound to the request.
		return null;
	}

	/**
	 * 推荐文章
	 */
	@Override
	public void recommend(){
		try{
			sa.setIcon(super.saveFile("picture", sa.getIcon()));
			// Recommendations made from this action always carry type '8'.
			sa.setRecommType('8');
			// One Date supplies both fields, so recommDate and stickTime are equal.
			Date nowDate = new Date();
			sa.setRecommDate(nowDate);
			sa.setStickTime(nowDate);
			service.saveOrUpdate(sa);
			super.response(true, "message: 'ok'");
		}catch(Exception e){
			// Any failure, including a missing sa, is answered through response(e) instead of the
			// ok message.
			super.response(e);
		}
	}
	
	@Override
	protected String getExclude(){
		return "articles,childs,sectors,criticis,article,lists,banners,recomms";
	}
}
