/*
 * A checked exception for malformed PDF input, made with the default message, a given message or a
 * wrapped cause.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * The PDF syntax is wrong.
 */
public class SyntaxException
  extends Exception
{
  public SyntaxException()
  {
    super("The PDF syntax is wrong.");
  }

  public SyntaxException(String message)
  {
    super(message);
  }

  public SyntaxException(Throwable cause)
  {
    super(cause);
  }
}
