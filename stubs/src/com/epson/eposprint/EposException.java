package com.epson.eposprint;

/**
 * Stand-in for the Epson ePOS print SDK (not served by any registry): the error its printer calls
 * throw.
 */
public class EposException extends Exception {
    public EposException(Throwable cause) {
        super(cause);
    }
}
