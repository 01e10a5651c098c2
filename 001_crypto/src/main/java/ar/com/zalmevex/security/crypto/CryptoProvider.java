package ar.com.zalmevex.security.crypto;

import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Crypto provider. Se usa para obtener el proveedor instanciado en cada uno de los casos posibles.
 * <br><br>
 * La instancia del proveedor se busca en el siguiente orden:
 * <ul>
 *   <li>Propiedad de sistema llamada {@value #PARAM_PROVIDER_NAME}.
 *   <li>Property llamada {@value #PARAM_PROVIDER_NAME} definida en el archivo de configuración ubicado en {@value #CONFIG_FILE_PATH}
 *   <li>Si no se encuentra el provider claramente advierte una excepción de tipo SinProveedorDefinidoException.
 * </ul>
 */
public abstract class CryptoProvider
{
   private static final String PARAM_PROVIDER_NAME = "ar.com.zalmevex.secuirty.crypto.provider";
   private static final String CONFIG_FILE_PATH = "ar/com/zalmevex/security/crypto/security.properties";
   private static CryptoProvider singleton = null;
   private static Properties config = null;

   /**
    * Proteger el constructor para evitar que cualquiera lo instancie externamente.
    */
   protected CryptoProvider()
   {
   }

   /**
    * Busca el valor de configuracion para el paran indicado en el config file.
    *
    * @param configName El nombre del parametro de configuracion.
    * @return El valor del parametro.
    */
   private static String getConfiguracion(String configName)
   {
      if (config == null)
      {
         try (InputStream entrada = Thread.currentThread().getContextClassLoader().getResourceAsStream(CONFIG_FILE_PATH))
         {
            config = new Properties();
            config.load(entrada);
         }
         catch (Exception ex)
         {
            config = null;
            Logger.getLogger(CryptoProvider.class.getName()).log(Level.SEVERE, null, ex);
         }
      }
      String res = null;
      if (config != null)
      {
         res = config.getProperty(configName);
      }
      return res;
   }

   /**
    * Obtiene el proveedor (singleton).
    *
    * @return {@link CryptoProvider} con el proveedor seleccionado.
    */
   public static CryptoProvider getProvider() throws SinProveedorDefinidoException, CryptoException
   {
      String className;
      if (singleton == null)
      {
         className = System.getProperty(PARAM_PROVIDER_NAME);
         if (className == null)
         {
            className = getConfiguracion(PARAM_PROVIDER_NAME);
         }
         if (className == null)
         {
            throw new SinProveedorDefinidoException();
         }
         try
         {
            singleton = (CryptoProvider) Class.forName(className).newInstance();
         }
         catch (Exception ex)
         {
            throw new CryptoException(ex);
         }
      }
      return singleton;
   }

   /**
    * Obtiene una instancia que implementa el proveedor para encriptar/decriptar.
    *
    * @return s {@link SimCrypto}
    */
   public abstract SimCrypto getSimCrypto();
}
