/*
 * Exercises the cipher obtained from CryptoProvider: round-trip encryption, decryption of
 * {BNACrypt:...} tokens embedded in text, rejection of text that was never encrypted, and the
 * exceptions getProvider throws when configuration fails. The failure test loads a fresh
 * CryptoProvider in an isolated class loader, so the instance the other tests share is never
 * touched.
 */
package ar.com.zalmevex.security.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

public class CryptoProviderTest
{
   /**
    * The failure test sets this property to a class that does not exist and clears it in finally,
    * so later tests get the default provider.
    */
   private static final String PARAM_PROVIDER_NAME = "ar.com.zalmevex.secuirty.crypto.provider";

   private SimCrypto getSimCrypto() throws Exception
   {
      return CryptoProvider.getProvider().getSimCrypto();
   }

   @Test
   public void encriptarYDesencriptar() throws Exception
   {
      String cifrado = getSimCrypto().encriptar("mi clave");
      assertNotEquals("mi clave", cifrado);
      assertEquals("mi clave", getSimCrypto().desencriptar(cifrado));
   }

   @Test
   public void desencriptarTokens() throws Exception
   {
      // The plaintexts contain $ and a backslash, so the assertion fails if either is treated as
      // special syntax when a token is replaced.
      String texto = "usuario={BNACrypt:" + getSimCrypto().encriptar("a$1") + "} clave={BNACrypt:"
            + getSimCrypto().encriptar("b\\2") + "} fin";
      assertEquals("usuario=a$1 clave=b\\2 fin", getSimCrypto().desencriptarTokens(texto));
   }

   @Test(expected = CryptoException.class)
   public void desencriptarTextoNoCifrado() throws Exception
   {
      getSimCrypto().desencriptar("esto no esta cifrado");
   }

   /**
    * Llama a getProvider de una copia nueva de CryptoProvider, en su propio class loader, para no depender
    * del singleton ni de la configuracion ya cargados.
    *
    * @param contexto El class loader de contexto donde se busca el archivo de configuracion.
    * @return El nombre de la excepcion lanzada.
    */
   private String errorDeProviderNuevo(ClassLoader contexto) throws Exception
   {
      // The location of the compiled classes becomes the only URL of the isolated loader.
      URL clases = CryptoProvider.class.getProtectionDomain().getCodeSource().getLocation();
      ClassLoader anterior = Thread.currentThread().getContextClassLoader();
      Thread.currentThread().setContextClassLoader(contexto);
      try
      {
         // A null parent delegates only to the bootstrap loader, so CryptoProvider and its static
         // state load anew instead of reusing the test's copy.
         new URLClassLoader(new URL[] { clases }, null).loadClass(CryptoProvider.class.getName())
               .getMethod("getProvider").invoke(null);
         fail("getProvider no lanzo excepcion");
         return null;
      }
      catch (InvocationTargetException ex)
      {
         // Reflection wraps the thrown exception, and only the class name is comparable because
         // the cause's class belongs to the isolated loader.
         return ex.getCause().getClass().getName();
      }
      finally
      {
         Thread.currentThread().setContextClassLoader(anterior);
      }
   }

   @Test
   public void erroresDeGetProvider() throws Exception
   {
      System.setProperty(PARAM_PROVIDER_NAME, "ar.com.zalmevex.security.crypto.impl.NoExiste");
      try
      {
         assertEquals(CryptoException.class.getName(), errorDeProviderNuevo(getClass().getClassLoader()));
      }
      finally
      {
         System.clearProperty(PARAM_PROVIDER_NAME);
      }
      // A parentless empty loader can find no configuration resource, which should yield
      // SinProveedorDefinidoException.
      assertEquals(SinProveedorDefinidoException.class.getName(),
            errorDeProviderNuevo(new URLClassLoader(new URL[0], null)));
   }
}
