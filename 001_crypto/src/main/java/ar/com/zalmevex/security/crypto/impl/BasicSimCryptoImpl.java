package ar.com.zalmevex.security.crypto.impl;

import ar.com.zalmevex.security.crypto.CryptoException;
import ar.com.zalmevex.security.crypto.SimCrypto;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.commons.codec.binary.Base64;

class BasicSimCryptoImpl implements SimCrypto
{
   /**
    * Obtiene la clave utilizada para encriptar/decriptar.
    * Se usa el nombre de esta clase ampliado a 24 caracteres, completando el numero de caracteres faltantes con el caracter
    * espacio (32).
    *
    * @return SecretKey generada.
    */
   private SecretKey getClave() throws CryptoException
   {
      try
      {
         byte[] data = this.getClass().getSimpleName().getBytes("UTF-8");

         if (data.length < DESedeKeySpec.DES_EDE_KEY_LEN)
         {
            byte[] nueva = new byte[DESedeKeySpec.DES_EDE_KEY_LEN];
            System.arraycopy(data, 0, nueva, 0, data.length);
            for (int i = data.length; i < nueva.length; i++)
            {
               nueva[i] = 32;
            }
            data = nueva;
         }
         return SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(data));
      }
      catch (Exception ex)
      {
         throw new CryptoException(ex);
      }
   }

   /**
    * Encripta el string.
    *
    * @param texto El string a encriptar.
    * @return String encriptado, codificado en Base64.
    * @throws CryptoException Si hay un error.
    */
   @Override
   public String encriptar(String texto) throws CryptoException
   {
      try
      {
         byte[] data = texto.getBytes();
         Cipher cifrador = Cipher.getInstance("DESede");
         cifrador.init(Cipher.ENCRYPT_MODE, this.getClave());
         return new String(Base64.encodeBase64(cifrador.doFinal(data)));
      }
      catch (Exception ex)
      {
         throw new CryptoException("Error al encriptar", ex);
      }
   }

   /**
    * Desencripta un string.
    *
    * @param cifrado El texto cifrado.
    * @return El texto en plano.
    * @throws CryptoException si hay un error.
    */
   @Override
   public String desencriptar(String cifrado) throws CryptoException
   {
      try
      {
         byte[] data = Base64.decodeBase64(cifrado.getBytes());
         Cipher descifrador = Cipher.getInstance("DESede");
         descifrador.init(Cipher.DECRYPT_MODE, this.getClave());
         return new String(descifrador.doFinal(data));
      }
      catch (Exception ex)
      {
         throw new CryptoException("Error al desencriptar", ex);
      }
   }

   /**
    * Desencripta todos los tokens de un string.<br>
    * <br>
    * Tokens con el formato que indica a continuación serán reemplazados por la decoficiación de su
    * contenido.<br>
    * <br>
    * <code>{BNACrypt:<i>texto cifrado con crypto de bna</i>}</code>
    * <br>
    * <br>
    *
    * @param texto El texto original con tokens cifrados.
    * @return El texto con los tokens desencriptados.
    * @throws CryptoException si hay un error durante el proceso.
    */
   @Override
   public String desencriptarTokens(String texto) throws CryptoException
   {
      Pattern patron = Pattern.compile("(?s)\\{BNACrypt:([^\\}]*)}");

      Matcher matcher = patron.matcher(texto);
      StringBuffer sb = new StringBuffer();
      while (matcher.find())
      {
         String reemplazo = desencriptar(matcher.group(1)).replace("\\", "\\\\").replace("$", "\\$");
         matcher.appendReplacement(sb, reemplazo);
      }
      matcher.appendTail(sb);
      return sb.toString();
   }
}
