/*
 * Converts amounts both ways with one positive rate: one A equals rate B.
 */
package com.dravodex.converters.lib.helper;

public class Converter
{
  private double bAs1a;

  public Converter(double bAs1a)
  {
    updateExchange1a(bAs1a);
  }

  public void updateExchange1a(double bAs1a)
  {
    // Zero, negative or NaN rates become 1.0, which keeps the division in fromBToA defined.
    if(bAs1a>0.0)
      this.bAs1a = bAs1a;
    else
      this.bAs1a = 1.0;
  }

  public double fromAToB(double a) {
    return a*bAs1a;
  }

  public double fromBToA(double b) {
    return b/bAs1a;
  }
}
