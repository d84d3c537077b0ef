// An input field of a form element; no member is read yet.
package com.dalmevio.chow.entity;

import java.io.Serializable;

public class TestViewEntity implements Serializable {
}
