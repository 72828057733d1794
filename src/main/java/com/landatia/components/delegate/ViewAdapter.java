/*
 * Empty class with no members that ViewStack stores and hands back.
 */
package com.landatia.components.delegate;

public class ViewAdapter {
}
