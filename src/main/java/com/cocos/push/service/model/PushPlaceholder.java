/*
 * Declares an empty final class with no fields or methods.
 */
package com.cocos.push.service.model;

public final class PushPlaceholder {
}
