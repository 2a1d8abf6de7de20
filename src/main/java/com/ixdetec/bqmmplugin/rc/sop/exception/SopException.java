/*
 * Checked exception the request code uses to report rejected or unreadable responses.
 */
package com.ixdetec.bqmmplugin.rc.sop.exception;

public class SopException extends Exception {
    private Integer statusCode = 500;

    public SopException() {

    }


    public SopException(String msg) {
        super(msg);
    }
}
