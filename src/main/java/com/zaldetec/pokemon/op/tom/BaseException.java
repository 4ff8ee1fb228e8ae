package com.zaldetec.pokemon.op.tom;

import com.zaldetec.pokemon.op.tom.gui.core.util.Logger;

/**
 * Base of the program's checked exceptions. Each one is logged when it is created.
 */
public class BaseException extends Exception {

    public BaseException() {
        super();
        Logger.getLogger().error(getClass().getName());
    }

    public BaseException(String message) {
        super(message);
        Logger.getLogger().error(message);
    }

    public BaseException(Throwable cause) {
        super(cause);
        Logger.getLogger().throwing(cause);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
        Logger.getLogger().error(message);
        Logger.getLogger().throwing(cause);
    }
}
