package de.mn77.base.data.type;

/**
 * Base of the immutable value types; T is the type a value is compared with.
 */
public abstract class A_DataType<T> {

}
