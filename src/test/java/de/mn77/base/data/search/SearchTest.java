/*
 * Checks SearchString, SearchTable and SearchArray on small inputs: positions of several needles,
 * regex matches, table filters by column, case rules and null handling.
 */
package de.mn77.base.data.search;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mn77.base.data.ComplexUnicodeChar;
import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.I_List;
import de.mn77.base.data.struct.table.ArrayTable;
import de.mn77.base.data.struct.table.type.TypeTable2;
import de.mn77.base.error.Err_Runtime;

import java.util.List;

import org.junit.jupiter.api.Test;

class SearchTest {

	@Test
	void searchTextAndFilterTables() {
		// Each row is index,found text; all needles are found in one pass and ordered by position.
		assertEquals( "0,a\n1,-\n3,+\n4,a\n", SearchString.indexesMulti( "a-b+a", "a", "+", "-" ).toString() );
		// Rows are start, end and match, with end exclusive: "12" spans 1 to 3.
		assertEquals( "1,3,12\n4,7,345\n", SearchString.search( "x12y345", "[0-9]+" ).toString() );
		// Overlapping hits count: "aa" is found at 0 and 1 in "aaa".
		assertArrayEquals( new int[]{ 0, 1 }, SearchString.indexes( "aaa", "aa" ).toArray() );

		final ArrayTable<String> people = new ArrayTable<>( 2 );
		people.addRow( "Anna", "Berlin" );
		people.addRow( "bob", "Bonn" );
		people.addRow( "Carl", "Berlin" );
		// Column 0 with case ignored (false): only "bob" matches "B.*".
		final ArrayTable<String> bs = SearchTable.filter( people, 0, "B.*", false );
		assertEquals( 1, bs.size() );
		assertEquals( "bob", bs.get( 0, 0 ) );
		// Case-sensitive on column 1; matching rows keep their order.
		final ArrayTable<String> berlin = SearchTable.filter( people, 1, "Berlin", true );
		assertEquals( 2, berlin.size() );
		assertEquals( "Carl", berlin.get( 0, 1 ) );
		assertEquals( 0, SearchTable.filter( people, 1, "berl", false ).size() ); // the whole cell must match
		// Column 2 is out of range for a two-column table.
		assertThrows( Err_Runtime.class, () -> SearchTable.filter( people, 2, ".*", true ) );

		final TypeTable2<String, Integer> ages = new TypeTable2<>( String.class, Integer.class );
		ages.add( "Anna", 17 );
		ages.add( "Bob", null );
		ages.add( "Carl", 21 );
		ages.add( "Dora", 15 );
		// filterColumn counts columns from 1; "1." matches 17 and 15 but not 21, and Bob's null
		// age is left out without error.
		final I_List<Group2<String, Integer>> teens = SearchTable.filterColumn( ages, 2, "1.", true );
		assertEquals( 2, teens.size() );
		assertEquals( "Anna", teens.get( 0 ).o1 );
		assertEquals( "Dora", teens.get( 1 ).o1 );
		assertEquals( "Bob", SearchTable.filterColumn( ages, 1, "B.B", false ).get( 0 ).o1 );
	}

	@Test
	void arrayAndCharRules() {
		final String[] names = { "Alpha", "beta", "Gamma" };
		// false ignores case and gives index 1; true compares exactly, finds nothing and gives
		// null.
		assertEquals( 1, SearchArray.indexOf( names, "BETA", false ) );
		assertNull( SearchArray.indexOf( names, "BETA", true ) );
		assertTrue( SearchArray.contains( names, "gamma", false ) );
		// Null entries can be searched for.
		assertTrue( SearchArray.contains( new String[]{ "a", null }, (String)null ) );
		assertFalse( SearchArray.contains( new String[]{ "a", null }, "b" ) );
		// containsAll needs every item present; containsAny needs one.
		assertTrue( SearchArray.containsAll( new Integer[]{ 1, 2, 3 }, new Integer[]{ 3, 1 } ) );
		assertFalse( SearchArray.containsAll( new Integer[]{ 1, 2, 3 }, new Integer[]{ 3, 4 } ) );
		assertTrue( SearchArray.containsAny( new Integer[]{ 1, 2, 3 }, new Integer[]{ 9, 2 } ) );
		assertTrue( SearchArray.contains( new int[]{ 4, 5 }, 5 ) );
		assertFalse( SearchArray.contains( new char[]{ 'x' }, 'y' ) );

		// Gives the first position from the start index that holds any of the chars.
		assertEquals( 1, SearchString.search( new char[]{ 'c', 'b', 'z' }, "abcb", 0 ) );
		assertEquals( 3, SearchString.search( new char[]{ 'c', 'b' }, "abcb", 3 ) );
		assertEquals( -1, SearchString.search( new char[]{ 'z' }, "abcb", 0 ) );
		assertEquals( 3, SearchString.lastIndexOf( 'b', "abcb" ) );
		assertEquals( -1, SearchString.lastIndexOf( 'z', "abcb" ) );
		assertEquals( 2, SearchString.countChar( "banana", 'n' ) );
		// A letter with its combining mark counts as one char: "a" with U+0308 occurs twice, and
		// the plain "a" is not counted.
		assertEquals( 2, SearchString.countChar( "a\u0308xa\u0308a", new ComplexUnicodeChar( 'a', 0x308 ) ) );
		// Every term must occur, with case ignored.
		assertTrue( SearchString.matchSearch( "The Quick Fox", List.of( "quick", "fox" ) ) );
		assertFalse( SearchString.matchSearch( "The Quick Fox", List.of( "quick", "dog" ) ) );
	}

}
