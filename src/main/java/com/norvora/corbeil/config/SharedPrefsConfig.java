/*
 * Declares an empty public class with no fields or methods.
 */
package com.norvora.corbeil.config;

public class SharedPrefsConfig {
}
