/*
 * Declares an empty public interface with no methods or constants.
 */
package com.brirono.web;

public interface WebViewJavaScriptFunction {

}
