/*
 * Pairs an ActionEntity with a CloudLoginActionEntity in one serializable holder. Both start null
 * and are set independently, so readers must check each one before use.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;

public class CloudLoginResultEntity implements Serializable {
    private ActionEntity action;

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public CloudLoginActionEntity getLoginAction() {
        return loginAction;
    }

    public void setLoginAction(CloudLoginActionEntity loginAction) {
        this.loginAction = loginAction;
    }

    private CloudLoginActionEntity loginAction;
}
