/*
 * A checked exception for a file that could not be opened, carrying the default message, a
 * caller's message or a wrapped cause.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * The file could not be opened.
 */
public class OpenFileException
  extends Exception
{
  public OpenFileException()
  {
    super("The file could not be opened.");
  }

  public OpenFileException(String message)
  {
    super(message);
  }

  public OpenFileException(Throwable cause)
  {
    super(cause);
  }
}
