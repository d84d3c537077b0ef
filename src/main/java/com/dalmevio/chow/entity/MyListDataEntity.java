// One page of a list screen's rows (ItemView's first constructor): the page number, the number of
// rows in all, whether more follow, and the page's rows (a JSON array, kept as text).
package com.dalmevio.chow.entity;

public class MyListDataEntity {
    private int page;
    private int total;
    private boolean more;
    private String list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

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
