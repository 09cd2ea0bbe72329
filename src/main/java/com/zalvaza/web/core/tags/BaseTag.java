/*
 * Abstract tag base that adds nothing to Tag beyond its own serial id.
 */
package com.zalvaza.web.core.tags;

public abstract class BaseTag extends Tag{
	
	private static final long serialVersionUID = -8306602694534170506L;

}
