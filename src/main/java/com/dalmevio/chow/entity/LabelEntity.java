// The label of a page element; no member is read yet.
package com.dalmevio.chow.entity;

import java.io.Serializable;

public class LabelEntity implements Serializable {
}
