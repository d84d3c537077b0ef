// One page of a list screen's rows (ItemView's first constructor): whether more follow, and the
// page's rows (a JSON array, kept as text).
package com.dalmevio.chow.entity;

public class MyListDataEntity {
    private boolean more;
    private String list;

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }
}
