// A row of a page element's rowData; no member is read yet.
package com.dalmevio.chow.entity;

import java.io.Serializable;

public class LineDataEntity implements Serializable {
}
