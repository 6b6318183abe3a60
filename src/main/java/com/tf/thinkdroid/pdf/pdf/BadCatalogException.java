/*
 * A checked exception for a catalog that can't be read, carrying the default message, a message
 * from the caller or a wrapped cause.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * The document has no readable catalog.
 */
public class BadCatalogException
  extends Exception
{
  public BadCatalogException()
  {
    super("The document has no readable catalog.");
  }

  public BadCatalogException(String message)
  {
    super(message);
  }

  public BadCatalogException(Throwable cause)
  {
    super(cause);
  }
}
