// The description of a list screen's rows (ItemView's first constructor); no member is read yet.
package com.dalmevio.chow.entity;

public class MyListDataEntity {
}
