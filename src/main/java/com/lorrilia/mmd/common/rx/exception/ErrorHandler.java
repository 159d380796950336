package com.lorrilia.mmd.common.rx.exception;

/**
 * The main version's name for ExceptionHandler: handle(throwable) gives the same BaseException
 * as toBaseException.
 */
public class ErrorHandler extends ExceptionHandler {

    public BaseException handle(Throwable throwable) {
        return toBaseException(throwable);
    }
}
