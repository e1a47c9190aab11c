/*
 * Walks an int array by index, starting at 0. next steps forward and, once the index reaches the
 * last element, clamps it there and returns true, so repeated calls stay on that element.
 */
package com.seltezo.battleships;

public class IntCursor
  {

  private int[] values;
  private int size;
  private int index;

  public IntCursor( int[] values )
    {
    this.values = values;
    this.size = values.length;
    }



  public final void setIndex( int index )
    {
    this.index = index;
    }



  public final boolean next()
    {
    ++index;
    if( isLast() )
      {
      index = size - 1;
      return true;
      }
    return false;
    }



  public final boolean isLast()
    {
    return index >= size - 1;
    }



  public final int getValue()
    {
    return values[ index ];
    }



  public final int getIndex()
    {
    return index;
    }

  }
