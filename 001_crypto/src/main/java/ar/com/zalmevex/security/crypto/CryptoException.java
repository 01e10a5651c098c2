package ar.com.zalmevex.security.crypto;

public class CryptoException extends Exception
{

   /**
    * Creates a new instance of <code>CryptoException</code> without detail message.
    */
   public CryptoException()
   {
   }


   /**
    * Constructs an instance of <code>CryptoException</code> with the specified detail message.
    *
    * @param msg the detail message.
    */
   public CryptoException(String msg)
   {
      super(msg);
   }


   public CryptoException(Throwable th)
   {
      super(th);
   }


   public CryptoException(String msg, Throwable th)
   {
      super(msg, th);
   }
}
