/*
 * Supplies role lookups from the single role given by toRole: its id is the only role id, and its
 * code is the role code.
 */
package com.zalvaza.web.core;

import com.zalvaza.web.core.system.Role;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseJsonAction extends AbstractJsonAction {

    private static final long serialVersionUID = 8359155283308571738L;

    @Override
    protected List<Long> getRoleIds() {
        List<Long> roleIds = new ArrayList<Long>();
        if (toRole() != null)
            roleIds.add(((Role) toRole()).getId());
        return roleIds;
    }

    /**
     * A missing role counts as administrator, so handlerFunction enables every function.
     */
    @Override
    protected String getRoleCodes() {
        return toRole() == null ? "administrator" : ((Role) toRole()).getCode();
    }
}
