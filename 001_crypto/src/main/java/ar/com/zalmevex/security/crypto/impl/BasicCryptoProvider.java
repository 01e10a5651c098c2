/*
 * Supplies a BasicSimCryptoImpl, created on the first getSimCrypto call and reused by later calls.
 */
package ar.com.zalmevex.security.crypto.impl;

import ar.com.zalmevex.security.crypto.CryptoProvider;
import ar.com.zalmevex.security.crypto.SimCrypto;

public class BasicCryptoProvider extends CryptoProvider
{
   /**
    * Static, so all provider instances share it.
    */
   private static SimCrypto simCryptoSingleton;

   @Override
   public SimCrypto getSimCrypto()
   {
      if (simCryptoSingleton == null)
      {
         simCryptoSingleton = new BasicSimCryptoImpl();
      }
      return simCryptoSingleton;
   }
}
