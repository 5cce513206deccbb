package de.mn77.base.data.util;

import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err;

public class U_StringArray {

  /**
   * Returns a new array one longer with item at the end; the given array is left unchanged and
   * item may be null.
   */
  public static String[] append( final String[] array, final String item ) {
    final int len = array.length;
    final String[] na = new String[len + 1];
    System.arraycopy( array, 0, na, 0, len );
    na[len] = item;
    return na;
  }

  /**
   * Concatenates all strings from both given arrays.
   */
  public static String[] concat( final String[] array1, final String[] array2 ) {
    Err.ifNull( array1, array2 );
    final String[] result = new String[array1.length + array2.length];
    System.arraycopy( array1, 0, result, 0, array1.length );
    System.arraycopy( array2, 0, result, array1.length, array2.length );
    return result;
  }

  /**
   * If all of the given search strings are contained by the given String-Array.
   */
  public static boolean containsAll( final String[] sa, final String[] allOfThem ) {
    // An empty allOfThem gives true. Each element of sa has equals called on it, so a null element
    // in sa throws a NullPointerException.
    nextSearch: for(final String search : allOfThem) {
      for(final String ss : sa) {
        if(ss.equals( search )) continue nextSearch;
      }
      return false;
    }
    return true;
  }

  /**
   * An empty oneOfThem gives false. A null element in sa throws, as in containsAll.
   */
  public static boolean containsOne( final String[] sa, final String[] oneOfThem ) {
    for(final String search : oneOfThem) {
      for(final String ss : sa)
        if(ss.equals( search )) return true;
    }
    return false;
  }

  /**
   * Cut a String[] from the given start.
   * An index outside of the array does results in an exception.
   */
  public static String[] cutFrom( final String[] args, final int startIndex ) {
    // Index 0 returns the given array itself, not a copy, so changes to the result reach the
    // caller's array.
    if(startIndex == 0) return args;
    Err.ifToBig( args.length, startIndex );
    // A start equal to the length gives an empty array. For example, length 5 and start 2 copy 3
    // items.
    if(startIndex == args.length) return new String[0];
    final int newLen = args.length - startIndex;
    final String[] args2 = new String[newLen];
    System.arraycopy( args, startIndex, args2, 0, newLen );
    return args2;

  }

  /**
   * Get part.
   * An index outside of the array does cut the size and results no exception.
   */
  public static String[] cutLeft( final String[] sa, final int items ) {
    Err.ifNull( sa );
    // A count above the length returns the given array itself. A count equal to the length still
    // makes a copy.
    if(items > sa.length) return sa;
    if(items <= 0) return new String[0];
    final String[] args2 = new String[items];
    System.arraycopy( sa, 0, args2, 0, items );
    return args2;
  }

  /**
   * Compares two String-Arrays.
   */
  public static boolean equals( final String[] arr1, final String[] arr2 ) {
    Err.ifNull( arr1, arr2 );
    // Elements are compared with equals in order. A null in arr1 throws, while a null only in arr2
    // gives false.
    if(arr1.length != arr2.length) return false;
    for(int i = 0; i < arr1.length; i++)
      if(!arr1[i].equals( arr2[i] )) return false;
    return true;
  }

  /**
   * Inserts the new String as sa[0], in the first place, all current items will section.
   * Das neue Element wird ganz vorne eingefuegt!
   */
  public static String[] insertLeft( final String[] sa, final String string ) {
    final String[] result = new String[sa.length + 1];
    result[0] = string;
    System.arraycopy( sa, 0, result, 1, sa.length );
    return result;
  }

  /**
   * Removes all items contained in the second array from the first String-Array.
   */
  public static String[] remove( final String[] from, final String[] allOfThis ) {
    // Keeps the order of from and drops every copy of a matching item. The list is sized for the
    // case where nothing is removed.
    final SimpleList<String> result = new SimpleList<String>( from.length );
    next: for(final String item : from) {
      for(final String search : allOfThis) {
        if(item.equals( search )) continue next;
      }
      result.add( item );
    }
    return U_StringArray.iListToArr( result );
  }

  private static String[] iListToArr( final SimpleList<String> list ) {
    final String[] resultArr = new String[list.size()];
    list.toArray( resultArr );
    return resultArr;
  }

  /**
   * Only static helpers, so no instances.
   */
  private U_StringArray() {}
}
