// The cached district data (BaseActivity.entity_community); no member is read yet.
package com.dalmevio.chow.entity;

public class DistrictEntity {
}
