/*
 * A marker interface with no methods; TokenParser stores one and SymbolTokenFactory implements it.
 */
package com.torviria.vbaseres.token;

public interface TokenFactory {
}
