/*
 * Declares an empty marker annotation type with no elements.
 */
package com.norvora.corbeil;

public @interface getScale {}
