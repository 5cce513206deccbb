/*
 * Exercises the 1-based list and table containers: MList positions and searching, MTable rows and
 * columns where negative indexes count from the end, sorting by columns with tie-breaking keys,
 * and typed tables and key-to-list maps that reject values of the wrong type, count or position.
 * Each test builds its data in place and checks the text form after a run of calls, so each
 * expected string holds the state left by all calls before it. Out-of-range or malformed calls
 * must throw Err_Runtime, and the text forms checked afterwards show the data left unchanged.
 */
package de.mn77.base.data.struct.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.keypot.KeyPotList;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.data.struct.table.type.TypeTable2;
import de.mn77.base.data.struct.table.type.TypeTable3;
import de.mn77.base.error.Err_Runtime;

import org.junit.jupiter.api.Test;

class MTableTest {

	@Test
	void listAndTablePositions() {
		final MList<String> list = new MList<>( "a", "b", "a" );
		// Position -1 appends, giving [a, b, a, c]; position 1 then puts z in front.
		list.insert( -1, "c" );
		list.insert( 1, "z" );
		assertEquals( "[z, a, b, a, c]", list.toString() );
		// Position 0 and position 7 both lie outside the five-element list.
		assertThrows( Err_Runtime.class, () -> list.insert( 0, "x" ) );
		assertThrows( Err_Runtime.class, () -> list.insert( 7, "x" ) );
		assertArrayEquals( new int[]{ 2, 4 }, list.searchPositions( "a" ) );
		assertEquals( 3, list.searchFirstPosition( "b" ) );
		assertNull( list.searchFirstPosition( "q" ) );
		// replace returns the 1-based positions it changed, here those of the two former a's.
		assertEquals( "[2, 4]", list.replace( "a", "y" ).toString() );
		// Both y's go, as the next line shows, so remove drops every equal element.
		assertTrue( list.remove( "y" ) );
		assertEquals( "[z, b, c]", list.toString() );
		// The array names old positions in their new order: old 3, 1, 2 gives [c, z, b], which
		// reverse turns into [b, z, c].
		list.sortLike( new int[]{ 3, 1, 2 } );
		list.reverse();
		assertEquals( "[b, z, c]", list.toString() );
		// An order array shorter than the list is refused.
		assertThrows( Err_Runtime.class, () -> list.sortLike( new int[]{ 1 } ) );

		final ArrayTable<String> rows = new ArrayTable<>( 3 );
		rows.addRow( "b", "2", "x" );
		rows.addRow( "a", "10", "y" );
		final MTable<String> tab = new MTable<>( rows );
		assertEquals( 3, tab.getWidth() );
		tab.add( new MList<>( "c", "2", "z" ) );
		// Column and row indexes start at 1; -1 in the next lines picks the last column or row.
		assertEquals( "[b, a, c]", tab.getCol( 1 ).toString() );
		assertEquals( "[x, y, z]", tab.getCol( -1 ).toString() );
		// get takes the column first, then the row: the last column of row 1.
		assertEquals( "x", tab.get( -1, 1 ) );
		assertEquals( "[c, 2, z]", tab.getRow( -1 ).toString() );
		assertThrows( Err_Runtime.class, () -> tab.add( "only", "two" ) );
		// get(4, 1) fails on column 4 of a three-column table, and set(1, 4, ...) below fails on
		// row 4 of a three-row table.
		assertThrows( Err_Runtime.class, () -> tab.get( 4, 1 ) );
		assertThrows( Err_Runtime.class, () -> tab.getCol( 0 ) );
		assertThrows( Err_Runtime.class, () -> tab.set( 1, 4, "q" ) );
		assertEquals( 3, tab.size() );

		// insert places the row at the given position and moves later rows down: b, n, a, c, then
		// m in front.
		tab.insert( 2, "n", "5", "w" );
		tab.insert( 1, new MList<>( "m", "0", "v" ) );
		assertEquals( "m,0,v\nb,2,x\nn,5,w\na,10,y\nc,2,z", tab.toString() );
		// Trace: exchange gives c, b, n, a, m; set changes column 2 of row 1 to 9; replace
		// overwrites the whole of row 4, which held a, 10, y.
		tab.exchange( 1, 5 );
		tab.set( 2, 1, "9" );
		tab.replace( 4, "A", "1", "Y" );
		assertEquals( "[n, 5, w]", tab.remove( 3 ).toString() );
		assertEquals( "[m, 0, v]", tab.removeLast().toString() );
		assertEquals( "c,9,z\nb,2,x\nA,1,Y", tab.toString() );
		// The copy keeps its own row order: sorting the original below leaves it as it was.
		final MTable<String> copy = tab.copy();
		tab.sortLike( new int[]{ 3, 1, 2 } );
		assertEquals( "A,1,Y\nc,9,z\nb,2,x", tab.toString() );
		assertEquals( "c,9,z\nb,2,x\nA,1,Y", copy.toString() );
	}

	@Test
	void sortByColumnsAscendingAndDescending() {
		final MTable<Object> tab = new MTable<>( 2 );
		tab.add( "b", 2 );
		tab.add( "a", 10 );
		tab.add( "c", 2 );
		tab.add( null, 2 );
		tab.sort( 2 ); // numbers, not text; equal rows keep their order
		assertEquals( "b,2\nc,2\nnull,2\na,10", tab.toString() );
		// Column 2 ascending comes first, then -1 breaks ties on column 1 descending, so c
		// precedes b and the null row, which sorts lowest, ends last among the 2s.
		tab.sort( 2, -1 );
		assertEquals( "c,2\nb,2\nnull,2\na,10", tab.toString() );
		// Without arguments the columns count from the first, and null sorts before any text.
		tab.sort();
		assertEquals( "null,2\na,10\nb,2\nc,2", tab.toString() );
		tab.reverse();
		assertEquals( "c,2\nb,2\na,10\nnull,2", tab.toString() );

		final TypeTable2<String, Integer> typed = new TypeTable2<>( String.class, Integer.class );
		typed.add( "x", 3 );
		typed.add( "y", 1 );
		typed.add( "z", 3 );
		// -2 sorts column 2 descending, then 1 orders x and z ascending; the TypeTable2 text form
		// ends every row with a newline, unlike MTable.
		typed.sort( -2, 1 );
		assertEquals( "x,3\nz,3\ny,1\n", typed.toString() );

		final KeyPotList<String, Integer> pots = new KeyPotList<>();
		pots.addAllItems( "pear", 5, 6 );
		pots.add( "apple", 1 );
		// Sorting orders the keys; get(1).o1 is the key of row 1 and o2 its list of values.
		pots.sort();
		assertEquals( "apple", pots.get( 1 ).o1 );
		assertEquals( "[5, 6]", pots.getPot( "pear" ).toString() );
		pots.sort( -1 );
		// After sort(-1) the keys run descending; get(1, 1) reads column 1, the key, of row 1.
		assertEquals( "pear", pots.get( 1, 1 ) );
		assertEquals( "[1]", pots.get( 2 ).o2.toString() );
	}

	@Test
	void typedTablesAndKeyPotsRefuseWrongData() {
		final TypeTable2<String, Integer> tab = new TypeTable2<>( String.class, Integer.class );
		tab.add( "a", 1 );
		// A null value passes the type check.
		tab.add( "b", null );
		// "3" is a String for the Integer column, and the next call lacks the second column.
		assertThrows( Err_Runtime.class, () -> tab.add( "c", "3" ) );
		assertThrows( Err_Runtime.class, () -> tab.add( "c" ) );
		assertThrows( Err_Runtime.class, () -> tab.set( 2, 1, "x" ) );
		assertThrows( Err_Runtime.class, () -> tab.replace( 1, "x", 1.5 ) );
		// Row 3 does not exist yet; the text form below shows that all refused calls left the
		// table untouched.
		assertThrows( Err_Runtime.class, () -> tab.exchange( 1, 3 ) );
		assertEquals( "a,1\nb,null\n", tab.toString() );
		// c goes in front, then the swap gives b, a, c.
		tab.insert( 1, "c", 3 );
		tab.exchange( 1, 3 );
		// getCol1 hands out a list whose change does not reach the table, as the later text form
		// shows.
		tab.getCol1().add( "not stored" );
		// remove returns the removed row as a Group2, here the a row at position 2.
		final Group2<String, Integer> removed = tab.remove( 2 );
		assertEquals( "a", removed.o1 );
		assertEquals( "b,null\nc,3\n", tab.toString() );
		// knows matches a whole row, so both values must be equal.
		assertTrue( tab.knows( "c", 3 ) );
		assertFalse( tab.knows( "c", 4 ) );

		final TypeTable3<Integer, String, Boolean> t3 = new TypeTable3<>( Integer.class, String.class, Boolean.class );
		t3.add( 1, "one", true );
		t3.add( 2, "two", false );
		assertThrows( Err_Runtime.class, () -> t3.add( 3, "three", "no" ) );
		// Old row 2 comes first.
		t3.sortLike( new int[]{ 2, 1 } );
		assertEquals( "2,two,false\n1,one,true\n", t3.toString() );
		assertEquals( "one", t3.removeLast().o2 );
		assertEquals( 1, t3.size() );

		final KeyPotList<String, String> pots = new KeyPotList<>();
		pots.add( "fruit", "apple" );
		pots.add( "veg", "leek" );
		// addAllItems appends to the existing fruit pot and keeps duplicates; the key count stays
		// 2.
		pots.addAllItems( "fruit", "pear", "apple" );
		assertEquals( 2, pots.size() );
		assertEquals( "[apple, pear, apple]", pots.getPot( "fruit" ).toString() );
		// Removing by value takes out only the first equal item and returns it.
		assertEquals( "apple", pots.remove( "fruit", "apple" ) );
		assertEquals( "[pear]", pots.getPot( "fruit" ).toString() );
		assertThrows( Err_Runtime.class, () -> pots.remove( "fruit", "kiwi" ) );
		assertThrows( Err_Runtime.class, () -> pots.remove( "meat" ) );
		assertThrows( Err_Runtime.class, () -> pots.getPot( "meat" ) );
		// The two-argument getPot returns the given default instead of throwing for a missing key.
		assertEquals( 0, pots.getPot( "meat", new MList<>() ).size() );
		// removeAllItems empties the pot but keeps the key, so remove("veg") below still succeeds.
		assertEquals( "[leek]", pots.removeAllItems( "veg" ).toString() );
		assertEquals( 0, pots.getPot( "veg" ).size() );
		pots.remove( "veg" );
		assertEquals( "[fruit]", pots.getKeys().toString() );
	}

}
