package com.zaldetec.pokemon.op.tom.gui.core.security;

import com.zaldetec.pokemon.op.tom.BaseException;

/**
 * A refused profile. Codes: 102 user name taken, 103 POP ID taken.
 */
@SuppressWarnings("serial")
public class SecurityException extends BaseException {

    private final int exceptionCode;

    public SecurityException(int code, String message) {
        super(message);
        this.exceptionCode = code;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
