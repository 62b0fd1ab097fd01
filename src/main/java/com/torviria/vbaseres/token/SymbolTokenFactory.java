/*
 * An empty TokenFactory implementation holding one static cache map shared by every instance.
 */
package com.torviria.vbaseres.token;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SymbolTokenFactory implements TokenFactory {
   /**
    * ConcurrentHashMap rejects null keys and values.
    */
   private static final Map TOKEN_CACHE = new ConcurrentHashMap<>();
}
