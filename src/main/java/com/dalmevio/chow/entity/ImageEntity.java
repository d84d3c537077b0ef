// A picture of a page element's images/scrollimages; no member is read yet.
package com.dalmevio.chow.entity;

import java.io.Serializable;

public class ImageEntity implements Serializable {
}
