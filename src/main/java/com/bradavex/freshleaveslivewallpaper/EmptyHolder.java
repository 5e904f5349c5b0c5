/*
 * A final class that declares no fields, constructors or methods.
 */
package com.bradavex.freshleaveslivewallpaper;

public final class EmptyHolder {

}
