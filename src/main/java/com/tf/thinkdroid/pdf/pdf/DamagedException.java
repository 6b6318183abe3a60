/*
 * A checked exception for a damaged document, with a default message, a given one or a wrapped
 * cause.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * The document is damaged.
 */
public class DamagedException
  extends Exception
{
  public DamagedException()
  {
    super("The document is damaged.");
  }

  public DamagedException(String message)
  {
    super(message);
  }

  public DamagedException(Throwable cause)
  {
    super(cause);
  }
}
