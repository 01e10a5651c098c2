/*
 * Declares three string-to-string operations for encrypting and decrypting text, each reporting
 * failure as CryptoException.
 */
package ar.com.zalmevex.security.crypto;

/**
 * Interfaz para las implementaciones de encriptado/desencriptado.
 */
public interface SimCrypto
{
   public String encriptar(String texto) throws CryptoException;

   public String desencriptar(String cifrado) throws CryptoException;

   public String desencriptarTokens(String texto) throws CryptoException;
}
