// A cell of a page element's table; no member is read yet.
package com.dalmevio.chow.entity;

import java.io.Serializable;

public class TableEntity implements Serializable {
}
