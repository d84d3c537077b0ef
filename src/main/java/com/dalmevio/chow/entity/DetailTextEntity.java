// A text of a page element's texts list; no member is read yet.
package com.dalmevio.chow.entity;

import java.io.Serializable;

public class DetailTextEntity implements Serializable {
}
