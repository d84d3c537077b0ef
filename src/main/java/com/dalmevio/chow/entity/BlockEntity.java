// A cell of a page element's block rows; no member is read yet.
package com.dalmevio.chow.entity;

import java.io.Serializable;

public class BlockEntity implements Serializable {
}
