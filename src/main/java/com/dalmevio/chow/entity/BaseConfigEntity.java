// An entry of the cached config data (BaseActivity.entity_base); no member is read yet.
package com.dalmevio.chow.entity;

public class BaseConfigEntity {
}
