// A unit of a radio option; no member is read yet.
package com.dalmevio.chow.entity;

import java.io.Serializable;

public class RadioUnitsEntity implements Serializable {
}
