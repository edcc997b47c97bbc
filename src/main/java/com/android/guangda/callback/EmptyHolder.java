/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.android.guangda.callback;

public class EmptyHolder {
}
