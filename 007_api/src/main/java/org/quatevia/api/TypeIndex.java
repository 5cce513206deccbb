package org.quatevia.api;

/**
 * Informs available types in the implementing class.
 */
public interface TypeIndex {

	/**
	 * Get types offered by this class.
	 * 
	 * @return Provided types.
	 */
	public Class<? extends JMoObject>[] types();

}
