package ar.com.zalmevex.security.crypto;

/**
 * Excepcion prevista para el caso de que se trate de utilizar el proveedor de SECURITY no definido en el sistema.
 */
public class SinProveedorDefinidoException extends Exception
{
   public SinProveedorDefinidoException()
   {
   }


   public SinProveedorDefinidoException(String msj)
   {
      super(msj);
   }


   public SinProveedorDefinidoException(Throwable ex)
   {
      super(ex);
   }


   public SinProveedorDefinidoException(String msg, Throwable ex)
   {
      super(msg, ex);
   }
}
