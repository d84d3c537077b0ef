// A picture of a page element's gallery; no member is read yet.
package com.dalmevio.chow.entity;

import java.io.Serializable;

public class GalleryEntity implements Serializable {
}
