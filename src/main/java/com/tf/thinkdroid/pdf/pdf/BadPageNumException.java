/*
 * A checked exception for a page number outside the document, carrying the default message, a
 * caller's message or a wrapped cause.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * The page number is out of range.
 */
public class BadPageNumException
  extends Exception
{
  public BadPageNumException()
  {
    super("The page number is out of range.");
  }

  public BadPageNumException(String message)
  {
    super(message);
  }

  public BadPageNumException(Throwable cause)
  {
    super(cause);
  }
}
