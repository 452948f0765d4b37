// Stand-in for ksoap2's KvmSerializable: only the members this app calls.
package org.ksoap2.serialization;

import java.util.Hashtable;

/**
 * An object that exposes its fields as indexed properties.
 */
public interface KvmSerializable {

    Object getProperty(int index);

    int getPropertyCount();

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

    void setProperty(int index, Object value);
}
