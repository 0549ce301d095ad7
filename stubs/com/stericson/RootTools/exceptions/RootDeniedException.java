/* Stand-in for the RootTools library's exception: root was asked for and not given. */
package com.stericson.RootTools.exceptions;

public class RootDeniedException extends Exception {
}
