package com.zaldetec.pokemon.op.tom.core.pairing;

import com.zaldetec.pokemon.op.tom.BaseException;

/**
 * Thrown when a round cannot be paired. The message is shown to the user.
 */
public class PairingException extends BaseException {

  /** @param message the text shown to the user. */
  public PairingException(String message) {
    super(message);
  }
}
