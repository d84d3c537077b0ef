// The cached config data as a whole (BaseActivity.listEntity); no member is read yet.
package com.dalmevio.chow.entity;

public class BaseConfigListEntity {
}
