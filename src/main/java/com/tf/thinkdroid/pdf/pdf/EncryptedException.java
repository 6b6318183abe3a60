/*
 * A checked exception for an encrypted document whose password was not accepted, carrying the
 * default message, a caller's message or a wrapped cause.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * The document is encrypted and the password was refused.
 */
public class EncryptedException
  extends Exception
{
  public EncryptedException()
  {
    super("The document is encrypted and the password was refused.");
  }

  public EncryptedException(String message)
  {
    super(message);
  }

  public EncryptedException(Throwable cause)
  {
    super(cause);
  }
}
