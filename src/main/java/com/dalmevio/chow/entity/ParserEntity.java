// Marks the entities JsonPaser builds from a page description.
package com.dalmevio.chow.entity;

public interface ParserEntity {
}
