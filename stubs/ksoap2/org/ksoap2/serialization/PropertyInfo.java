// Stand-in for ksoap2's PropertyInfo: only the members this app calls.
package org.ksoap2.serialization;

/**
 * The name and type of one property, filled in by KvmSerializable.getPropertyInfo.
 */
public class PropertyInfo {

    public static final Class STRING_CLASS = String.class;

    public String name;

    public Object type;
}
