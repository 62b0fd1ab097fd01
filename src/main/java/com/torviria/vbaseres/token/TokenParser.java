/*
 * Abstract base keeping the TokenFactory given to its constructor in a protected field for
 * subclasses.
 */
package com.torviria.vbaseres.token;

public abstract class TokenParser {
   protected TokenFactory mToken;

   protected TokenParser(TokenFactory mToken) {
      this.mToken = mToken;
   }
}
